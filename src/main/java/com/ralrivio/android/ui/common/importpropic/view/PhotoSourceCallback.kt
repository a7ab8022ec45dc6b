package com.ralrivio.android.ui.common.importpropic.view

import android.graphics.Bitmap

/**
 * Told what the user picked on the import pages: the gallery pages report the whole list of
 * selected paths after each toggle, the camera pages report one captured file.
 */
interface PhotoSourceCallback {
    fun onPhotoSelected(bitmap: Bitmap)
    fun onPhotoSelectedFromCamera(url: String)
    fun onPhotosSelected(urlArray: ArrayList<String>)
    fun onVideosSelected(urlArray: ArrayList<String>)
}
