/*
 * Presents a full-screen, transparent dialog where the user picks photos and videos from device
 * image folders, shown in a tabbed ViewPager backed by GalleryViewPagerAdapter. Once the view
 * exists, it wires up the pager, the tab colours, a selected-count label and the Done/Cancel
 * toolbar, then requests storage write permission. On grant, it queries MediaStore to fill a
 * folder spinner, and choosing a folder tells the gallery adapter which bucket to show. The
 * adapter reports picks through PhotoSourceCallback, which replaces photosArray or videosArray and
 * recounts. Done checks the total against the limit given to newInstance and hands the combined
 * list to callback.
 */
package com.ralrivio.android.ui.importdrafts

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager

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
import com.ralrivio.android.ui.common.importpropic.view.gallery.GalleryViewPagerAdapter
import com.ralrivio.android.ui.common.importpropic.view.gallery.ViewPagerCallback
import com.ralrivio.android.ui.importdrafts.ImportDraftArrayAdapter.RowItem

import java.io.File


import timber.log.Timber

/**
 * Each access runs findViewById again on the receiver, so callers pass requireView() and must only
 * use these while the fragment has a view.
 */
private val View.import_drafts_view_pager get() = findViewById<ViewPager>(R.id.import_drafts_view_pager)
private val View.import_drafts_file_spinner get() = findViewById<android.widget.Spinner>(R.id.import_drafts_file_spinner)
private val View.import_draft_tab_layout get() = findViewById<com.google.android.material.tabs.TabLayout>(R.id.import_draft_tab_layout)
private val View.import_draft_tab_import_toolbar_view get() = findViewById<com.ralrivio.android.ui.common.toolbar.ImportToolbarView>(R.id.import_draft_tab_import_toolbar_view)
private val View.import_draft_menu_counter_text_view get() = findViewById<android.widget.TextView>(R.id.import_draft_menu_counter_text_view)

/**
 * Implementing ViewPagerCallback lets the gallery adapter ask the fragment to rerun the permission
 * and folder setup through onStoragePermissionGranted.
 */
class ImportDraftsFragment : DialogFragment(), ViewPagerCallback {

    // Created in onViewCreated and null before then. isGalleryLoaded makes
    // galleryAdapter.onStoragePermissionGranted run at most once per instance, even though the
    // setup can repeat. snackbar keeps the denial prompt so a later grant can dismiss it.
    internal var galleryAdapter: GalleryViewPagerAdapter? = null
    internal var isGalleryLoaded = false
    internal var snackbar: Snackbar? = null

    interface Callback {
        fun onPhotosSelected(urlArray: ArrayList<String>)
    }

    // Set by the host after newInstance. If it is null, Done and camera capture still dismiss the
    // dialog, but the selection goes nowhere.
    var callback: Callback? = null

    // Both lists are replaced wholesale by the gallery callbacks, not merged.
    var photosArray = ArrayList<String>()
    var videosArray = ArrayList<String>()

    // Cached by setMediaCounter and read by the Done listener, so it is only current after the
    // last recount.
    private var currentCount: Int = 0

    // The dialog window is available here, so the layout is forced to fill the screen and the
    // transparent background lets the inflated layout draw edge to edge.
    override fun onStart() {
        super.onStart()
        dialog?.let {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            it.window?.setLayout(width, height)
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it runs in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.TransparentDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.import_drafts_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        galleryAdapter = GalleryViewPagerAdapter(childFragmentManager, this)

        requireView().import_drafts_view_pager.addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {

                super.onPageSelected(position)
                galleryAdapter?.updatePosition(position)
                // The folder spinner is shown only for page indices 0 and 1; for example,
                // selecting page 2 hides it and returning to page 1 shows it again.
                if (position > 1) {
                    requireView().import_drafts_file_spinner.visibility = View.GONE
                } else {
                    requireView().import_drafts_file_spinner.visibility = View.VISIBLE
                }
            }
        })

        requireView().import_draft_tab_layout.setupWithViewPager(requireView().import_drafts_view_pager)
        // Keeps up to three pages on each side of the current one alive, so their child fragments
        // are not recreated while swiping.
        requireView().import_drafts_view_pager.offscreenPageLimit = 3

        setTabAccentColor()

        // Runs before any pick, so the label starts at zero over the limit.
        setMediaCounter()
        setupImportDirectories()

        // Without arguments, Done returns silently and the dialog stays open. A total above the
        // limit shows a toast and also keeps the dialog open, while a total equal to the limit
        // passes; with a limit of 10, selecting 10 items succeeds and 11 is refused.
        requireView().import_draft_tab_import_toolbar_view.doneButtonListener = setDoneButtonListener@{
            val maxPhotos = arguments?.getInt(IMPORT_LIMIT_ARG) ?: return@setDoneButtonListener
            if (currentCount > maxPhotos) {
                Toast.makeText(
                    context,
                    getString(R.string.media_select_warning, maxPhotos),
                    Toast.LENGTH_SHORT
                ).show()
                return@setDoneButtonListener
            }

            // finished is the same list object as photosArray, so the videos are appended into
            // photosArray itself before that list is passed to callback.
            val finished = photosArray
            finished.addAll(videosArray)

            callback?.onPhotosSelected(finished)

            dismiss()
        }

        requireView().import_draft_tab_import_toolbar_view.cancelButtonListener = { dismiss() }

        galleryAdapter?.callback = object : PhotoSourceCallback {
            // A camera capture skips the limit check and returns a one-item list at once.
            override fun onPhotoSelectedFromCamera(url: String) {
                val finished = arrayListOf(url)
                callback?.onPhotosSelected(finished)
                dismiss()
            }

            override fun onPhotosSelected(urlArray: ArrayList<String>) {
                // Replaces the previous photo list rather than adding to it, then refreshes the
                // count and label.
                photosArray = urlArray
                setMediaCounter()
            }

            override fun onVideosSelected(urlArray: ArrayList<String>) {
                videosArray = urlArray
                setMediaCounter()
            }

            override fun onPhotoSelected(bitmap: Bitmap) {

            }
        }

        // TabLayout linked through setupWithViewPager follows adapter changes, so the tabs fill in
        // once the adapter is attached here.
        requireView().import_drafts_view_pager.adapter = galleryAdapter
    }

    // Reads colorAccent and tagTextColor through one-entry styled attribute arrays, with a default
    // of 0 when missing, recycling each array right after reading it. The accent colours the
    // indicator and the selected tab text, and tagTextColor is used for unselected tabs. Nothing
    // is applied when context is null.
    private fun setTabAccentColor() {
        val typedValue = TypedValue()

        activity?.theme?.resolveAttribute(R.attr.themeCode, typedValue, true)

        val typedValueAccent = TypedValue()

        val a = context?.obtainStyledAttributes(typedValueAccent.data, intArrayOf(R.attr.colorAccent))

        val accentColor = a?.getColor(0, 0)

        a?.recycle()

        val typedValueTabText = TypedValue()
        val b = context?.obtainStyledAttributes(
            typedValueTabText.data,
            intArrayOf(R.attr.tagTextColor)
        )
        val tabTextColor = b?.getColor(0, 0)
        b?.recycle()

        accentColor?.let {
            requireView().import_draft_tab_layout.setSelectedTabIndicatorColor(it)
            tabTextColor?.let { textColor ->
                requireView().import_draft_tab_layout.setTabTextColors(textColor, accentColor)
            }
        }
    }

    // Only warns and never blocks. For example, 3 photos plus 2 videos with a limit of 4 gives a
    // count of 5, a toast, and a label formatted with 5 and 4. Without arguments, the count
    // updates but the label does not.
    private fun setMediaCounter() {
        currentCount = photosArray.size + videosArray.size

        arguments?.let {
            val maxPhotos = it.getInt(IMPORT_LIMIT_ARG)
            if (currentCount > maxPhotos) {
                Toast.makeText(
                    context,
                    getString(R.string.media_select_warning, maxPhotos),
                    Toast.LENGTH_SHORT
                ).show()
            }

            requireView().import_draft_menu_counter_text_view.text =
                getString(R.string.proportion, currentCount, maxPhotos)
        }
    }

    // Runs through Dexter for WRITE_EXTERNAL_STORAGE and may run again when the adapter calls
    // onStoragePermissionGranted.
    private fun setupImportDirectories() {
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : PermissionListener {
                @SuppressLint("MissingPermission")
                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    snackbar?.dismiss()

                    // Maps each bucket name to one image path from it. Because it is a HashMap,
                    // the spinner order follows hash iteration, not the query order.
                    val imageLocations: MutableMap<String, String> = HashMap()
                    val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    val projection = arrayOf(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA
                    )
                    // The query has no selection or sort order. With no context the cursor is
                    // null, the map stays empty and the spinner is empty.
                    val cursor = context?.contentResolver?.query(uri, projection, null, null, null)

                    cursor?.apply {
                        while (moveToNext()) {
                            val bucketName =
                                getString(getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                            val imagePath =
                                getString(getColumnIndex(MediaStore.Images.Media.DATA))

                            // Each row with a null or empty path shows its own toast, so several
                            // bad rows show several toasts.
                            if (imagePath != null && imagePath.isNotEmpty()) {
                                val file = File(imagePath)
                                // Only the first existing file seen for each bucket is kept, and
                                // the bucket named exactly "unum" is left out.
                                if (file.exists() && !imageLocations.containsKey(bucketName) && bucketName != "unum") {
                                    imageLocations[bucketName] = imagePath
                                }
                            } else {
                                Toast.makeText(
                                    context,
                                    "Couldn't save images",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                        close()
                    }

                    val galleryData = arrayListOf<RowItem>()
                    var count = 0
                    var cameraIndex = -1
                    // cameraIndex is the spinner position of a bucket named "camera" in any letter
                    // case; if the keys iterate as Download, Camera, Screenshots, it becomes 1.
                    for ((key, value) in imageLocations) {
                        galleryData.add(RowItem(key, value))
                        if (key.toLowerCase() == "camera") {
                            cameraIndex = count
                        }
                        count++
                    }
                    val adapter = context?.let { ImportDraftArrayAdapter(it, galleryData) }
                    val display =
                        (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    // The drop-down is 90% of the display width; on a 1080 px wide display that is
                    // 972 px.
                    val width = (size.x * 0.90).toInt()

                    requireView().import_drafts_file_spinner.dropDownWidth = width
                    requireView().import_drafts_file_spinner.adapter = adapter

                    requireView().import_drafts_file_spinner.onItemSelectedListener =
                        object : AdapterView.OnItemSelectedListener {
                            override fun onNothingSelected(parent: AdapterView<*>?) =
                                Timber.d("Nothing selected")

                            override fun onItemSelected(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                // Forwards the chosen bucket name to the gallery adapter, which
                                // decides what the pages show.
                                val name = adapter?.getItem(position) as? RowItem

                                name?.let {
                                    Timber.d("Bucket name: %s", name.bucketName)

                                    galleryAdapter?.updateMediaBucket(name.bucketName)
                                }
                            }
                        }
                    // Preselects the camera folder when one exists; setSelection leads the spinner
                    // to report the selection, which passes that bucket to the gallery adapter.
                    if (cameraIndex != -1 && cameraIndex <= galleryData.size) {
                        requireView().import_drafts_file_spinner.setSelection(cameraIndex)
                    }
                    if (!isGalleryLoaded) {
                        isGalleryLoaded = true
                        galleryAdapter?.onStoragePermissionGranted()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest?,
                    token: PermissionToken?
                ) {
                    // No rationale UI is shown; the request goes straight on to the system prompt.
                    token?.continuePermissionRequest()
                }

                // The indefinite snackbar is only built while the fragment has a view, and it is
                // stored so that a later grant dismisses it.
                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    view?.let { view ->
                        snackbar =
                            Snackbar.make(view, "Needs permission to write to disk", Snackbar.LENGTH_INDEFINITE)
                                .showAskingForPermissions(activity!!)

                        snackbar?.show()
                    }
                }
            }).onSameThread().check()
    }

    override fun onStoragePermissionGranted() {
        setupImportDirectories()
    }

    companion object {

        const val TAG = "IMPORT_DRAFTS_FRAGMENT"

        // Args
        private const val IMPORT_LIMIT_ARG = "IMPORT_LIMIT_ARG"

        /**
         * The only place the import limit is set; an instance built any other way has no
         * arguments, so its Done button does nothing.
         */
        fun newInstance(importLimit: Int) = ImportDraftsFragment().apply {
            arguments = Bundle().apply {
                putInt(IMPORT_LIMIT_ARG, importLimit)
            }
        }
    }
}
