package com.ralrivio.android.helper;

/**
 * The same view holder callbacks as recyclerviewcallbacks.ItemTouchHelperViewHolder, so a holder
 * implementing this one is also seen by the touch callbacks of that package.
 */
public interface ItemTouchHelperViewHolder extends com.ralrivio.android.recyclerviewcallbacks.ItemTouchHelperViewHolder {
}
