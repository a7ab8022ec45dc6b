/*
 * Drives drag-and-drop and swipe for a RecyclerView backed by GridAdapter. Each drag step goes to
 * the adapter's onItemMove, while dragFrom and dragTo keep the first source and the latest target
 * of the gesture. When ItemTouchHelper calls clearView at the end, a single completeMove reports
 * the whole move and the pair is reset. Swipes are offered only outside grid layouts, and the item
 * fades as it travels.
 */
package com.ralrivio.android.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivio.android.adapter.GridAdapter;
import com.ralrivio.android.base.AppConstants;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Both fields hold -1 between gestures, and -1 means no drag step has been seen yet.
     */
    int dragFrom = -1;
    int dragTo = -1;
    private final GridAdapter mAdapter;
    public static final float ALPHA_FULL = 1.0f;

    public SimpleItemTouchHelperCallback(GridAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid layouts can drag in all four directions and cannot swipe, because 0 is passed as
        // the swipe flags. Other layouts drag vertically and swipe horizontally.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Only positions below NUMBER_OF_TILES + 1 may move. If the source is in range but the
        // target is not, the method returns true, calls no adapter method and leaves dragTo
        // unchanged.
        if (source.getAdapterPosition() < AppConstants.NUMBER_OF_TILES + 1) {
            if (target.getAdapterPosition() < AppConstants.NUMBER_OF_TILES + 1) {
                final int fromPosition = source.getAdapterPosition();
                final int toPosition = target.getAdapterPosition();
                // Keeps the first source of the gesture. Dragging 2 through 3 and 4 to 5 gives
                // onMove(2,3), (3,4) and (4,5), which leaves dragFrom at 2 and dragTo at 5.
                if (dragFrom == -1) {
                    dragFrom = fromPosition;
                }
                dragTo = toPosition;
                mAdapter.onItemMove(fromPosition, toPosition);
            }

            return true;
        } else {
            return false;
        }


    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // With a 200 px wide item and a dX of -50, alpha is 1 - 50/200 = 0.75, and it reaches
            // 0 after a full width.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);

        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    public void reallyMoved(int from, int to) {
        mAdapter.completeMove(from, to);
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores the opacity that a swipe may have lowered in onChildDraw, because the view can
        // be recycled for another item.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        // Dragging an item back to its starting position makes dragFrom equal dragTo, so no
        // completeMove is sent.
        if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
            reallyMoved(dragFrom, dragTo);
        }

        // The reset must come after the check so that the next gesture records its own first
        // source.
        dragFrom = dragTo = -1;

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
