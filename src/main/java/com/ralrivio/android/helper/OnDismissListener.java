package com.ralrivio.android.helper;

import com.ralrivio.android.ui.fragments.ImageGallery;

/**
 * Told when the image gallery dialog has been dismissed.
 */
public interface OnDismissListener {
    void onDismiss(ImageGallery gallery);
}
