package com.ralrivio.android.helper;

import java.util.ArrayList;

/**
 * Receives the paths picked in a gallery opened for an album.
 */
public interface GalleryAlbumCallback {
    void addImageToAlbum(ArrayList<String> images);
}
