/*
 * Shows a three-column grid of either images or videos from device storage, chosen by the GALLERY
 * argument, and records which file paths the user has selected. Once the view exists, setupGallery
 * wires GalleryAdapter and a Glide preloader to the grid. Only the primary instance asks for
 * storage permission through Dexter on creation; onResume loads the full list the first time
 * permission is held, and isGalleryLoaded keeps that to one load. getImagesOrVideosByBucket
 * replaces the grid with one bucket's files, marking those already chosen. Taps arrive through
 * onImageSelected, which toggles the path in imageList or videoList and passes that whole list to
 * photoSourceCallback.
 */
package com.ralrivio.android.ui.common.importpropic.view.gallery

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.FixedPreloadSizeProvider
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.ralrivio.android.R
import com.ralrivio.android.base.extensions.android.showAskingForPermissions
import com.ralrivio.android.ui.common.importpropic.view.PhotoSourceCallback
import com.ralrivio.android.utils.getListOfImages
import com.ralrivio.android.utils.getListOfVideos
import com.ralrivio.android.views.common.GridViewDecoration
import java.io.File
import timber.log.Timber

/**
 * Looks the grid up on every access; requireView throws when the fragment has no view, so this
 * form only works while the view exists.
 */
private val Fragment.fragment_gallery_recyclerview get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fragment_gallery_recyclerview)
/**
 * View form, used through view?. inside callbacks so that a missing view gives null instead of
 * throwing.
 */
private val View.fragment_gallery_recyclerview get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fragment_gallery_recyclerview)

class GalleryFragment : Fragment(), GalleryAdapter.Callback {

    // Selected paths in tap order; the same lists are handed to photoSourceCallback and consulted
    // when a bucket is shown.
    private val imageList = ArrayList<String>()
    private val videoList = ArrayList<String>()
    private var galleryAdapter: GalleryAdapter? = null
    var photoSourceCallback: PhotoSourceCallback? = null
    var viewPagerCallback: ViewPagerCallback? = null
    // Set once storage permission is seen, by the grant callback or onResume; it stops both from
    // loading or notifying again.
    private var isGalleryLoaded = false
    // Kept so a later grant can dismiss the denial message.
    private var snackbar: Snackbar? = null

    companion object {
        private const val GALLERY_FRAGMENT_ARG = "GALLERY_FRAGMENT_ARG"
        private const val IS_PRIMARY_ARG = "IS_PRIMARY_ARG"
        /**
         * Square size in pixels at which Glide preloads each cell.
         */
        private const val imageDim = 768

        /**
         * Options go into the arguments Bundle so they survive fragment recreation.
         */
        fun newInstance(gallery: GALLERY, isPrimary: Boolean): GalleryFragment = GalleryFragment().apply {
            arguments = Bundle().apply {
                putSerializable(GALLERY_FRAGMENT_ARG, gallery)
                putBoolean(IS_PRIMARY_ARG, isPrimary)
            }
        }

    }

    enum class GALLERY {
        VIDEO,
        IMAGES
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_gallery, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupGallery()
        // Non-primary instances wait for onResume or an outside call to
        // checkPermissionsAndLoadGallery.
        arguments?.let {
            if (it.getBoolean(IS_PRIMARY_ARG)) {
                checkPermissionsAndLoadGallery()
            }
        }
    }

    private fun setupGallery() {
        fragment_gallery_recyclerview.layoutManager = GridLayoutManager(context, 3)
        // Without a context no adapter is created, so later setGalleryItems calls do nothing.
        context?.let {
            galleryAdapter = GalleryAdapter(it)
            galleryAdapter?.setCallback(this)
            fragment_gallery_recyclerview.adapter = galleryAdapter

            val sizeProvider =
                FixedPreloadSizeProvider<GalleryItem>(imageDim, imageDim)

            // Preloads up to 20 items ahead of the scroll position, using the adapter as the model
            // provider.
            val preloader: RecyclerViewPreloader<GalleryItem> = RecyclerViewPreloader(
                Glide.with(this),
                galleryAdapter!!,
                sizeProvider,
                20
            )
            fragment_gallery_recyclerview.addItemDecoration(GridViewDecoration())
            fragment_gallery_recyclerview.addOnScrollListener(preloader)
        }
    }

    fun checkPermissionsAndLoadGallery() {
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            .withListener(object : PermissionListener {
                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    // Continues the request without showing any rationale.
                    token?.continuePermissionRequest()
                }

                @SuppressLint("MissingPermission")
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    // Undoes what the denial path set up: the snackbar and the touch-swallowing
                    // listener.
                    snackbar?.dismiss()
                    view?.fragment_gallery_recyclerview?.setOnTouchListener(null)
                    // The grant path only notifies viewPagerCallback and does not load the list
                    // itself.
                    if(!isGalleryLoaded) {
                        viewPagerCallback?.onStoragePermissionGranted()
                    }
                    isGalleryLoaded = true
                }

                // While denied, the grid ignores touches and an indefinite snackbar stays up until
                // a grant dismisses it.
                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    // Swallow all touches on the grid while permission is missing
                    view?.fragment_gallery_recyclerview?.setOnTouchListener { _, _ ->
                        true
                    }
                    view?.let { view ->
                        snackbar = Snackbar.make(
                            view,
                            "Needs permission to write to disk",
                            Snackbar.LENGTH_INDEFINITE)

                        // The extension's returned Snackbar replaces the stored one, so dismiss
                        // and show act on that instance.
                        snackbar = snackbar?.showAskingForPermissions(activity!!)
                        snackbar?.show()
                    }
                }
            })
            .onSameThread()
            .check()
    }

    // Does nothing if the context, the arguments or a valid GALLERY value is missing.
    fun loadGalleryWhenPermissionIsGranted() {
        context?.let { context ->
            arguments?.let {
                val galleryToShow = it.getSerializable(GALLERY_FRAGMENT_ARG) as? GALLERY
                galleryToShow?.let { galleryChoice ->
                    when (galleryChoice) {
                        GALLERY.VIDEO -> setupVideoGalleryWithCaching(context)
                        GALLERY.IMAGES -> setupImageGalleryWithCaching(context)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            view?.fragment_gallery_recyclerview?.setOnTouchListener(null)
            // Runs only while isGalleryLoaded is false, so the first resume with permission loads
            // and notifies, and later resumes do nothing.
            if (context != null && !isGalleryLoaded) {
                loadGalleryWhenPermissionIsGranted()
                viewPagerCallback?.onStoragePermissionGranted()
                isGalleryLoaded = true
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun setupImageGalleryWithCaching(context: Context) {
        // Indexes are positions in the returned list, and every item starts unselected, so earlier
        // selections are not shown.
        val imagesList = ArrayList<GalleryItem>()
        context.getListOfImages().forEachIndexed { index, url ->
            val galleryItem = GalleryItem(index, url, false)
            imagesList.add(galleryItem)
        }
        galleryAdapter?.setGalleryItems(imagesList)
    }

    @SuppressLint("MissingPermission")
    private fun setupVideoGalleryWithCaching(context: Context) {
        val videos = ArrayList<GalleryItem>()
        context.getListOfVideos().forEachIndexed { index, url ->
            val galleryItem = GalleryItem(index, url, false)
            videos.add(galleryItem)
        }
        galleryAdapter?.setGalleryItems(videos)
    }

    // bucketPath is matched against bucket_display_name, and the result replaces whatever the grid
    // showed before.
    fun getImagesOrVideosByBucket(bucketPath: String) {
        var uri: Uri? = null
        val galleryToShow = (arguments?.getSerializable(GALLERY_FRAGMENT_ARG) as? GALLERY) ?: return

        when (galleryToShow) {
            GALLERY.VIDEO -> uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            GALLERY.IMAGES -> uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        // DATA holds the file path for both images and videos, so one projection serves both
        // tables.
        val projection = arrayOf(MediaStore.Video.Media.DATA)
        var cursor: Cursor? = null
        val addedList = ArrayList<String>()
        val galleryList = ArrayList<GalleryItem>()
        // Rows come newest first by DATE_ADDED.
        cursor = context?.contentResolver?.query(
            uri!!, projection, "bucket_display_name =?", arrayOf(bucketPath),
            MediaStore.Video.Media.DATE_ADDED + " DESC"
        )

        cursor?.let {
            // index counts every row, skipped ones included, so indexes can have gaps: rows A, a
            // missing file B, then C give indexes 0 and 2.
            var index = 0
            while (it.moveToNext()) {
                val videoUrl = it.getString(it.getColumnIndex(projection[0]))
                val file = File(videoUrl)
                // Skips files no longer on disk and paths already added from an earlier row.
                if (file.exists() && !addedList.contains(videoUrl)) {
                    addedList.add(videoUrl)
                    val isSelected = checkIfImageOrVideoIsSelected(galleryToShow, videoUrl)
                    val galleryVideoItem = GalleryItem(index, videoUrl, isSelected)
                    galleryList.add(galleryVideoItem)
                }
                index++
            }
            cursor.close()
            // If the query returns no cursor, the grid keeps its current items.
            galleryAdapter?.setGalleryItems(galleryList)
        }
    }

    // Checks videoList for the video gallery and imageList for the image gallery.
    private fun checkIfImageOrVideoIsSelected(
        gallery: GALLERY,
        mediaPath: String
    ): Boolean {
        when (gallery) {
            GALLERY.VIDEO -> {
                if (videoList.contains(mediaPath))
                    return true
            }
            GALLERY.IMAGES -> {
                if (imageList.contains(mediaPath))
                    return true
            }
        }
        return false
    }

    // galleryItem.isSelected is read as the item's new state, and the full updated list is
    // reported on every tap.
    override fun onImageSelected(galleryItem: GalleryItem) {
        Timber.d("The url of the gallery item was %s", galleryItem.url)
        // Items from the video gallery count as videos. Any other item goes to imageList.
        if ((arguments?.getSerializable(GALLERY_FRAGMENT_ARG) as? GALLERY) == GALLERY.VIDEO) {
            Timber.d("Video was selected")
            toggleList(galleryItem, videoList)
            photoSourceCallback?.onVideosSelected(videoList)
        } else {
            toggleList(galleryItem, imageList)
            photoSourceCallback?.onPhotosSelected(imageList)
        }
    }

    // Adds without checking whether the path is already there, and on deselect removes only the
    // first matching entry.
    private fun toggleList(galleryItem: GalleryItem, galleryList: ArrayList<String>) {
        if (!galleryItem.isSelected) {
            val indexOfItemToRemove =
                galleryList.indexOfFirst { photoUrl -> galleryItem.url == photoUrl }
            if (indexOfItemToRemove != -1) {
                galleryList.removeAt(indexOfItemToRemove)
            }
        } else {
            galleryList.add(galleryItem.url)
        }
    }

}
