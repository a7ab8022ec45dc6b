package com.ralrivio.android.recyclerviewcallbacks;

/**
 * Optional for view holders. RecyclerViewTouchCallback calls these only on holders that implement
 * this interface.
 */
public interface ItemTouchHelperViewHolder {

  /**
   * Called when the {@link androidx.recyclerview.widget.ItemTouchHelper.Callback} first
   * registers an item as being moved or swiped. Implementations should update the item view to
   * indicate it's active state.
   */
  void onItemSelected();

  /**
   * Called when the {@link androidx.recyclerview.widget.ItemTouchHelper.Callback} has
   * completed the move or swipe, and the active item state should be cleared.
   */
  void onItemClear();
}
