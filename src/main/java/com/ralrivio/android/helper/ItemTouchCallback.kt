/*
 * Declares callbacks for item moves, drag toggling and move completion in touch handling.
 */
package com.ralrivio.android.helper

interface ItemTouchCallback {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    fun onDrag(isDragEnable: Boolean)

    fun completeMove(start: Int, end: Int)
}
