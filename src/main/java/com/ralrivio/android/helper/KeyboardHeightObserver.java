package com.ralrivio.android.helper;

/**
 * Told the soft keyboard's height in pixels (0 when it is closed) and the screen orientation.
 */
public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int orientation);
}
