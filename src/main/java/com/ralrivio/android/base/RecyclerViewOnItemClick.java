/*
 * Listener for a list row being selected, by position and optionally with text.
 */
package com.ralrivio.android.base;

public interface RecyclerViewOnItemClick {

    void positionSelected(int position);
    void positionSelected(int position, String data);

}
