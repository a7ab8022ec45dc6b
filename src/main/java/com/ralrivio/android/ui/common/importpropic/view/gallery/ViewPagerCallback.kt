/*
 * Lets a gallery page report a storage-permission grant upward.
 */
package com.ralrivio.android.ui.common.importpropic.view.gallery

interface ViewPagerCallback {
    fun onStoragePermissionGranted()
}
