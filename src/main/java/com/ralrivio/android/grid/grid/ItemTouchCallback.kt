package com.ralrivio.android.grid.grid

/**
 * Receives drag events for grid items: each move step, drag toggling and the finished move.
 */
interface ItemTouchCallback {
    // callback invoked when an item is moved to another location
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    // callback invoked whether draggable or not
    fun onDrag(isDragEnable: Boolean)

    // callback invoked when the move operation is complete
    fun completeMove(start: Int, end: Int)
}
