/*
 * Implements drag-to-reorder and swipe handling for a tile list on top of ItemTouchHelper, passing
 * each step to an ItemTouchCallback. getMovementFlags decides per item whether it may move, onMove
 * forwards each hop and records the first source and latest target, and clearView reports one
 * completeMove for the whole gesture. onSelectedChanged and clearView form a pair: the first
 * scales the view up and disables it when a drag starts, and the second undoes that and resets the
 * drag state.
 */
package com.ralrivio.android.ui.grid.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.ralrivio.android.base.AppConstants
import com.ralrivio.android.helper.ItemTouchCallback
import com.ralrivio.android.recyclerviewcallbacks.ItemTouchHelperViewHolder

import kotlin.math.abs

class GridItemTouchHelperCallback(private val itemTouchCallback: ItemTouchCallback) : ItemTouchHelper.Callback() {

    /**
     * Extra slots added to the movable range in onMove. With emptyTileCount 2, positions below
     * NUMBER_OF_TILES + 2 can be moved.
     */
    var emptyTileCount: Int = 0

    /**
     * Shared by all items and returned by isLongPressDragEnabled. One non-draggable holder turns
     * long-press drag off until a draggable holder's flags are requested again.
     */
    var isDraggable = true

    /**
     * -1 means no drag is in progress. Both fields are reset to -1 in clearView.
     */
    private var dragFrom: Int = -1
    private var dragTo: Int = -1

    override fun isLongPressDragEnabled() = isDraggable

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // A grid gets drag in four directions and no swipe. Other layouts get vertical drag with
        // start/end swipe, so the swipe drawing in onChildDraw applies only to them.
        var dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
                0
            )
        } else {
            makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                ItemTouchHelper.START or ItemTouchHelper.END
            )
        }

        // Turns off dragging for items that must stay in place
        fun disableDrag() {
            isDraggable = false
            itemTouchCallback.onDrag(false)
            dragFlags = makeMovementFlags(0, 0)
        }
        (recyclerView.adapter as? GridAdapter)?.let {
            // A local adapter locks every item. Otherwise the view holder's own isDraggable flag
            // decides.
            if (it.isLocal) disableDrag()
            else {
                (viewHolder as? GridAdapter.GridViewHolder)?.let {
                    if (it.isDraggable) isDraggable = true
                    else disableDrag()
                }
            }
        }

        return dragFlags
    }

    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {

        // Rejects a move if either end is outside the movable range, so fixed trailing items never
        // trade places.
        if (source.adapterPosition >= AppConstants.NUMBER_OF_TILES + emptyTileCount
            || target.adapterPosition >= AppConstants.NUMBER_OF_TILES + emptyTileCount
        ) {
            return false
        }

        val sourcePosition = source.adapterPosition
        val targetPosition = target.adapterPosition
        // Only the first hop sets dragFrom, while dragTo follows each hop. A drag 1→2→3 leaves
        // dragFrom 1 and dragTo 3.
        if (dragFrom == -1) {
            dragFrom = sourcePosition
        }
        dragTo = targetPosition

        itemTouchCallback.onItemMove(sourcePosition, targetPosition)

        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // We don't need this. But we need to override.
    }

    override fun isItemViewSwipeEnabled() = true

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades the item as it travels. With a width of 400 and dX of -100, alpha is 1 -
            // 100/400 = 0.75.
            val alpha = ALPHA_FULL - abs(dX) / viewHolder.itemView.width.toFloat()
            viewHolder.itemView.alpha = alpha
            viewHolder.itemView.translationX = dX
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder is ItemTouchHelperViewHolder) {
                viewHolder.onItemSelected()
            }
        }
        // Disabling the view while it is lifted keeps it from taking clicks until clearView
        // enables it again.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            itemTouchCallback.onDrag(true)
            viewHolder?.itemView?.let {
                scaleViewForDrag(it, SCALE_UP_FACTOR)
                it.isEnabled = false
            }
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        scaleViewForDrag(viewHolder.itemView, ORIGINAL_SCALE_FACTOR)
        viewHolder.itemView.isEnabled = true
        viewHolder.itemView.alpha = ALPHA_FULL

        // Reports one move per gesture, and only if the item ended somewhere new. A drag that
        // returns to its start sends nothing.
        if (dragTo != -1 && dragFrom != -1 && dragFrom != dragTo) {
            itemTouchCallback.completeMove(dragFrom, dragTo)
        }
        dragTo = -1
        dragFrom = dragTo

        if (viewHolder is ItemTouchHelperViewHolder) {
            viewHolder.onItemClear()
        }
    }

    /**
     * Animates scaleX and scaleY together over 250 ms toward the given factor.
     */
    private fun scaleViewForDrag(view: View, scaleFactor: Float) {
        val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", scaleFactor)
        scaleXAnim.duration = 250
        val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", scaleFactor)
        scaleYAnim.duration = 250
        val animSetXY = AnimatorSet()
        animSetXY.play(scaleXAnim).with(scaleYAnim)
        animSetXY.start()
    }

    companion object {
        const val ALPHA_FULL = 1.0f
        private const val ORIGINAL_SCALE_FACTOR = 1.0f
        private const val SCALE_UP_FACTOR = 1.2f
    }
}
