package com.ralrivio.android.helper;

import java.util.ArrayList;

/**
 * Hands the paths picked in a gallery to the screen that opened it.
 */
public interface GetSelectedImage {
    void selectedImage(ArrayList<String> images);
}
