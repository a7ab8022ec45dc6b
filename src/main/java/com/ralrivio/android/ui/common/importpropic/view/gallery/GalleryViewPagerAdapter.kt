/*
 * Supplies a three-page pager holding an image gallery, a video gallery and a camera fragment,
 * each built lazily once and then reused by getItem. The adapter registers itself as the
 * photo-source callback of each page and relays every selection to the optional callback field, so
 * one listener gets results from all pages. A storage-permission grant goes up through
 * viewPagerCallback and comes back down to reload both galleries. The host should call
 * updatePosition on every page change so the camera runs only on its page, and updateMediaBucket
 * to filter both galleries.
 */
package com.ralrivio.android.ui.common.importpropic.view.gallery

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ralrivio.android.UnumApplication
import com.ralrivio.android.ui.common.importpropic.view.PhotoSourceCallback
import com.ralrivio.android.ui.common.importpropic.view.camera.CameraFragment
import com.ralrivio.android.ui.common.importpropic.view.camera.CameraFragmentV2

class GalleryViewPagerAdapter(
    fm: FragmentManager, private val viewPagerCallback: ViewPagerCallback
) : FragmentStatePagerAdapter(fm),
    PhotoSourceCallback, ViewPagerCallback {

    companion object {
        /**
         * Matches the three cases in getItem and getPageTitle; raising it without new cases sends
         * the extra pages to the else branches.
         */
        private const val NUM_PAGES = 3
    }

    /**
     * Receives every relayed selection; while it is null, selections are dropped.
     */
    var callback: PhotoSourceCallback? = null

    private val galleryFragment by lazy {
        GalleryFragment.newInstance(GalleryFragment.GALLERY.IMAGES, true).apply {
            this.photoSourceCallback = this@GalleryViewPagerAdapter
            this.viewPagerCallback = this@GalleryViewPagerAdapter
        }
    }
    private val videoFragment by lazy {
        GalleryFragment.newInstance(GalleryFragment.GALLERY.VIDEO, false).apply {
            this.photoSourceCallback = this@GalleryViewPagerAdapter
        }
    }
    private val cameraFragment by lazy {
        CameraFragment.newInstance().apply {
            this.setPhotoSourceCallback(this@GalleryViewPagerAdapter)
        }
    }
    private val cameraFragmentV2 by lazy {
        CameraFragmentV2.newInstance().apply {
            this.setPhotoSourceCallback(this@GalleryViewPagerAdapter)
        }
    }
    /**
     * Read once on first use, so a later feature change is not seen by this adapter; it picks
     * which camera fragment position 2 shows and drives.
     */
    private val isCameraV2Enabled by lazy {
        UnumApplication.instance.mainApplicationComponent().cachedFeatures().isEnabled("camera_v2")
    }

    fun updateMediaBucket(bucket: String) {
        galleryFragment.getImagesOrVideosByBucket(bucket)
        videoFragment.getImagesOrVideosByBucket(bucket)
    }

    /**
     * Notifies the outer callback first, then reloads both galleries, not only the one that asked.
     */
    override fun onStoragePermissionGranted() {
        viewPagerCallback.onStoragePermissionGranted()
        galleryFragment.loadGalleryWhenPermissionIsGranted()
        videoFragment.loadGalleryWhenPermissionIsGranted()
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> galleryFragment
            1 -> videoFragment
            2 -> if (isCameraV2Enabled) cameraFragmentV2 else cameraFragment
            else -> {
                GalleryFragment.newInstance(GalleryFragment.GALLERY.IMAGES, false)
            }
        }
    }

    override fun getCount(): Int = NUM_PAGES

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "Camera Roll"
            1 -> "Videos"
            2 -> "Camera"
            else -> ""
        }
    }

    override fun onPhotoSelected(bitmap: Bitmap) {
        callback?.onPhotoSelected(bitmap)
    }

    override fun onPhotoSelectedFromCamera(url: String) {
        callback?.onPhotoSelectedFromCamera(url)
    }

    override fun onPhotosSelected(urlArray: ArrayList<String>) {
        callback?.onPhotosSelected(urlArray)
    }

    override fun onVideosSelected(urlArray: ArrayList<String>) {
        callback?.onVideosSelected(urlArray)
    }

    /**
     * On either gallery page it rebinds the permission callback, checks permission, loads, and
     * shuts the active camera down; on page 2 it starts or resumes the camera; other positions do
     * nothing.
     */
    fun updatePosition(position: Int) {
        when (position) {
            0 -> {
                galleryFragment.viewPagerCallback = this
                galleryFragment.checkPermissionsAndLoadGallery()
                if (!isCameraV2Enabled) {
                    cameraFragment.stopCamera()
                } else {
                    cameraFragmentV2.pauseCamera()
                }
            }
            1 -> {
                videoFragment.viewPagerCallback = this
                videoFragment.checkPermissionsAndLoadGallery()
                if (!isCameraV2Enabled) {
                    cameraFragment.stopCamera()
                } else {
                    cameraFragmentV2.pauseCamera()
                }
            }
            2 -> {
                cameraFragment.checkPermissionWhenVisible()
                if (!isCameraV2Enabled) {
                    cameraFragment.startCamera()
                } else {
                    cameraFragmentV2.resumeCamera()
                }
            }
        }
    }
}
