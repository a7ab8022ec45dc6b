package com.ralrivio.android.recyclerviewcallbacks;

/**
 * Interface to notify an adapter of relevant callbacks from {@link
 * androidx.recyclerview.widget.ItemTouchHelper.Callback}.
 */
public interface ItemTouchHelperAdapter {

  /**
   * Called when an item has been dragged far enough to trigger a move. This is called every time an
   * item is shifted, and <strong>not</strong> at the end of a "drop" event.<br>
   *
   * <p><i>Implementations should call {@link
   * androidx.recyclerview.widget.RecyclerView.Adapter#notifyItemMoved(int, int)} after
   * adjusting the underlying data to reflect this move.</i>
   *
   * @return True if the item was moved to the new adapter position.
   */
  boolean onItemMove(int fromPosition, int toPosition);

  /**
   * Called when an item has been dismissed by a swipe.<br>
   *
   * <p><i>Implementations should call {@link
   * androidx.recyclerview.widget.RecyclerView.Adapter#notifyItemRemoved(int)} after
   * adjusting the underlying data to reflect this removal.</i>
   */
  void onItemDismiss(int position);
}
