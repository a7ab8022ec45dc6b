package com.ralrivio.android.helper;

/**
 * The drag listener of recyclerviewcallbacks, with the end of a drag reported as well.
 */
public interface OnStartDragListener extends com.ralrivio.android.recyclerviewcallbacks.OnStartDragListener {
    void onEndDrag();
}
