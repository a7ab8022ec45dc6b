package com.ralrivio.android.views.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves an even gap between the cells of a grid: every column gets the same share of the gaps
 * beside it, and every row but the first gets a gap above it.
 */
class GridViewDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount

        outRect.left = column * SPACE_PX / spanCount
        outRect.right = SPACE_PX - (column + 1) * SPACE_PX / spanCount
        if (position >= spanCount) {
            outRect.top = SPACE_PX
        }
    }

    companion object {
        private const val SPACE_PX = 4
    }
}
