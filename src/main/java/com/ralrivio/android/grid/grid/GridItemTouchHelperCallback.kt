/*
 * Connects ItemTouchHelper gestures to an ItemTouchCallback. getMovementFlags decides per holder
 * whether dragging is allowed. onMove forwards each swap step and records the first source and
 * latest target position. clearView runs when the gesture ends: it restores the view and reports
 * the whole move once through completeMove. dragFrom and dragTo are shared by onMove and clearView
 * and are reset to -1 after every gesture.
 */
package com.ralrivio.android.grid.grid

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.ralrivio.android.base.AppConstants

class GridItemTouchHelperCallback(private val itemTouchCallback: ItemTouchCallback) : ItemTouchHelper.Callback() {
    /**
     * Added to AppConstants.NUMBER_OF_TILES to set the position bound in onMove; it stays 0 unless
     * set from outside.
     */
    var emptyTileCount = 0
    /**
     * First source position of the current drag; -1 until the first accepted step.
     */
    private var dragFrom = -1
    private var dragTo = -1
    /**
     * Read by isLongPressDragEnabled, and rewritten by getMovementFlags each time that method is
     * queried.
     */
    var isDraggable = true

    override fun isLongPressDragEnabled() = isDraggable

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags: Int
        // Grid layouts can be dragged in all four directions with no swipe; other layouts drag
        // vertically and swipe toward start or end.
        dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        } else {
            ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
        }
        // Runs only for holders that fail the check below: it turns dragging off, notifies the
        // callback, and returns flags that allow neither dragging nor swiping.
        val dragDisabled = {
            isDraggable = false
            itemTouchCallback.onDrag(isDragEnable = false)
            ItemTouchHelper.Callback.makeMovementFlags(0, 0)
        }

        if (recyclerView.adapter is GridAdapter && viewHolder is GridAdapter.ViewHolder) {
            isDraggable = true
        } else {
            return dragDisabled()
        }
        return dragFlags
    }

    override fun onMove(recyclerView: RecyclerView,
                        source: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean {
        // Both positions must be below NUMBER_OF_TILES + emptyTileCount; returning false rejects
        // the step.
        if ((source.adapterPosition < (AppConstants.NUMBER_OF_TILES + emptyTileCount))
                .and(target.adapterPosition < (AppConstants.NUMBER_OF_TILES + emptyTileCount))) {
            val fromPosition = source.adapterPosition
            val toPosition = target.adapterPosition
            // Only the first step sets dragFrom, so a drag through 3 to 4 to 5 keeps 3 while
            // dragTo ends at 5.
            if (dragFrom == -1) {
                dragFrom = fromPosition
            }
            dragTo = toPosition

            itemTouchCallback.onItemMove(fromPosition, toPosition)
            return true
        }
        return false
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with distance; a 150 px swipe on a 300 px item gives 1.0 - 0.5
            // = 0.5.
            val alpha = (ALPHA_FULL - Math.abs(dX) / viewHolder.itemView.width)
            viewHolder.itemView.alpha = alpha
            viewHolder.itemView.translationX = dX
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isItemViewSwipeEnabled() = true

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        when {
            // Only drag selections scale the view; all other states go straight to super.
            actionState != ItemTouchHelper.ACTION_STATE_DRAG -> {
            }
            else -> {
                itemTouchCallback.onDrag(isDragEnable = true)
                viewHolder?.run {
                    scaleViewForDrag(itemView, SCALE_UP_FACTOR)
                    itemView.isEnabled = false
                }
            }
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        scaleViewForDrag(viewHolder.itemView, ORIGINAL_SCALE_FACTOR)
        viewHolder.itemView.isEnabled = true
        viewHolder.itemView.alpha = ALPHA_FULL

        // A drag that never moved, or that ended where it began, sends nothing.
        if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
            itemTouchCallback.completeMove(dragFrom, dragTo)
        }
        // dragTo is reset first so that dragFrom can copy its -1.
        dragTo = -1
        dragFrom = dragTo
    }

    /**
     * Animates scaleX and scaleY together over 250 ms toward the factor, so 1.0 undoes the 1.2 set
     * on selection.
     */
    private fun scaleViewForDrag(view: View, scaleFactor: Float) {
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", scaleFactor).apply {
            duration = 250L
        }
        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", scaleFactor).apply {
            duration = 250L
        }
        AnimatorSet().apply {
            play(animatorX).with(animatorY)
            start()
        }
    }

    companion object {
        const val ALPHA_FULL = 1.0f
        private const val ORIGINAL_SCALE_FACTOR = 1.0f
        private const val SCALE_UP_FACTOR = 1.2f
    }
}
