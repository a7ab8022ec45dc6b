/*
 * Supports drag-to-reorder in a RecyclerView through ItemTouchHelper: drags start on a long press,
 * getMovementFlags picks the allowed directions for each layout, and onMove forwards each swap to
 * the ItemTouchHelperAdapter passed to the constructor. Pick-up and release are relayed to holders
 * that implement ItemTouchHelperViewHolder, and clearView restores the opacity that onChildDraw
 * lowers during a swipe.
 */
package com.ralrivio.android.recyclerviewcallbacks;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An implementation of {@link ItemTouchHelper.Callback} that enables basic drag & drop.
 * Drag events are automatically started by an item long-press.<br/> <br/>
 * Expects the <code>RecyclerView.Adapter</code> to react to {@link ItemTouchHelperAdapter}
 * callbacks and the <code>RecyclerView.ViewHolder</code> to implement {@link ItemTouchHelperViewHolder}.
 */
public class RecyclerViewTouchCallback extends ItemTouchHelper.Callback {

  public static final float ALPHA_FULL = 1.0f;

  private final ItemTouchHelperAdapter mAdapter;

  public RecyclerViewTouchCallback( ItemTouchHelperAdapter adapter ) {
    mAdapter = adapter;
  }

  @Override
  public boolean isLongPressDragEnabled() {

    return true;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {

    return false;
  }

  @Override
  public int getMovementFlags( RecyclerView recyclerView,
                               RecyclerView.ViewHolder viewHolder ) {

    // Grid items have neighbours on every side, so all four drag directions are allowed and
    // swiping is off.
    if ( recyclerView.getLayoutManager() instanceof GridLayoutManager ) {
      final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
          | ItemTouchHelper.RIGHT;
      final int swipeFlags = 0;

      return makeMovementFlags( dragFlags, swipeFlags );
    }

    else {
      return makeMovementFlags( 3, 48 );
    }
  }

  @Override
  public boolean onMove( RecyclerView recyclerView, RecyclerView.ViewHolder source,
                         RecyclerView.ViewHolder target ) {

    // A held item only trades places with items of its own view type; any other move is refused.
    if ( source.getItemViewType() != target.getItemViewType() ) {
      return false;
    }

    // The adapter's boolean result is ignored; once the view types match, the move is always
    // reported as done.
    mAdapter.onItemMove( source.getAdapterPosition(), target.getAdapterPosition() );

    return true;
  }

  @Override
  public void onSwiped( RecyclerView.ViewHolder viewHolder, int direction ) {
  }

  @Override
  public void onChildDraw( Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder
      , float dX, float dY, int actionState, boolean isCurrentlyActive ) {

    if ( actionState == ItemTouchHelper.ACTION_STATE_SWIPE ) {
      // Fade out the view as it is swiped out of the parent's bounds
      final float alpha = ALPHA_FULL - Math.abs( dX ) / viewHolder.itemView.getWidth();
      // Example: a 600-pixel-wide item swiped to dX = -150 gets alpha 1 - 150/600 = 0.75, and it
      // becomes fully transparent at a full width.
      viewHolder.itemView.setAlpha( alpha );
      viewHolder.itemView.setTranslationX( dX );
    }

    else {
      super.onChildDraw( c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive );
    }
  }

  @Override
  public void onSelectedChanged( RecyclerView.ViewHolder viewHolder, int actionState ) {

    // We only want the active item
    if ( actionState != ItemTouchHelper.ACTION_STATE_IDLE ) {
      // Only a pick-up, meaning any non-idle state, reaches the holder here; the release is passed
      // to the holder by clearView instead.
      if ( viewHolder instanceof ItemTouchHelperViewHolder ) {
        ItemTouchHelperViewHolder itemViewHolder = ( ItemTouchHelperViewHolder ) viewHolder;
        itemViewHolder.onItemSelected();
      }
    }

    super.onSelectedChanged( viewHolder, actionState );
  }

  @Override
  public void clearView( RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder ) {

    super.clearView( recyclerView, viewHolder );

    // Undoes any swipe fade, so a reused view is not left partly transparent.
    viewHolder.itemView.setAlpha( ALPHA_FULL );

    if ( viewHolder instanceof ItemTouchHelperViewHolder ) {
      ItemTouchHelperViewHolder itemViewHolder = ( ItemTouchHelperViewHolder ) viewHolder;
      itemViewHolder.onItemClear();
    }
  }
}
