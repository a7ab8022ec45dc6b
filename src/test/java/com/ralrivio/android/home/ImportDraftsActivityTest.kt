/*
 * Robolectric tests for the photo picker: the device's photos come from a content provider
 * registered under the media authority and backed by a shared list. Before each test the backend
 * is started, that provider is registered, storage permissions are granted, and two photo files
 * are written into the list. openAndPick opens the picker, waits for the gallery to list every
 * photo, and taps the first photos in order. done then taps the toolbar's done button. Each test
 * checks either the result the picker returns or the toast it shows when too many photos are
 * picked.
 */
package com.ralrivio.android.home

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.ralrivio.android.R
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.activity.ImportDraftsActivity
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The import screen: the device's photos (camera roll), picked up to the limit, returned under import_drafts_result_data. */
@RunWith(RobolectricTestRunner::class)
class ImportDraftsActivityTest {

    /** The device's media store (Robolectric has none): photos as MediaStore.Images answers for them, newest first. */
    class MediaStoreStandIn : ContentProvider() {
        /**
         * Returning true tells the framework the provider started; it has no state of its own to
         * set up.
         */
        override fun onCreate() = true

        /**
         * Answers image queries from the shared photos list and returns an empty cursor for any
         * other URI.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                           sortOrder: String?): Cursor {
            // The cursor's columns are exactly the projection the caller asked for, so each row
            // below is built in that order.
            val cursor = MatrixCursor(projection)
            if (uri.pathSegments.contains("images")) {
                // A non-null selection is treated as a bucket filter on its first argument. For
                // example, with "Camera" both setup photos match, and with any other bucket none
                // match.
                photos.filter { selection == null || it.second == selectionArgs!![0] }.forEach { (file, bucket) ->
                    cursor.addRow(projection!!.map {
                        // _data gives the file path and bucket_display_name gives the bucket;
                        // every other requested column gets the file's lastModified time.
                        when (it) {
                            "_data" -> file.path
                            "bucket_display_name" -> bucket
                            else -> file.lastModified()
                        }
                    })
                }
            }
            return cursor
        }

        /**
         * Writes and type lookups do nothing; the picker only reads.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    companion object {
        /**
         * Robolectric builds the provider from its class, so the provider reads the photos from
         * this companion list, which setup clears before each test.
         */
        val photos = mutableListOf<Pair<File, String>>()
    }

    private lateinit var backend: String
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun photosOnTheDevice() {
        backend = SignInTesting.startBackend()
        Robolectric.setupContentProvider(MediaStoreStandIn::class.java, "media")
        // Without these grants the picker would have no storage permission and would list no
        // photos.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        photos.clear()
        for (name in listOf("dunes", "pier")) {
            // Writing content makes each file exist on disk. The order puts dunes.png at index 0
            // and pier.png at index 1, both in the Camera bucket.
            photos.add(File(app.cacheDir, "$name.png").apply { writeText(name) } to "Camera")
        }
    }

    @After
    fun stopBackend() = BackendServer.stop(backend)

    /**
     * Advances the main looper's clock by one second, running every task posted in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun openAndPick(intent: Intent, count: Int): ImportDraftsActivity {
        val activity = Robolectric.buildActivity(ImportDraftsActivity::class.java, intent).setup().get()
        val gallery = activity.findViewById<RecyclerView>(R.id.fragment_gallery_recyclerview)
        // Waits until the gallery adapter has one item per photo, two after setup.
        SignInTesting.waitUntil("the camera roll") { gallery.adapter?.itemCount == photos.size }
        for (i in 0 until count) {
            // Idles before each tap so the previous tap's work has run first.
            idle()
            gallery.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        idle()
        return activity
    }

    private fun done(activity: Activity) {
        activity.findViewById<View>(R.id.import_toolbar_done_button).performClick()
        idle()
    }

    @Test
    fun pickedPhotoReturnsToTheHomeThatAskedForIt() {
        val home = HomeTesting.startHome()
        HomeTesting.awaitPosts(home, 3)
        val activity = openAndPick(HomeTesting.addMedia(home).intent, 1)
        // The counter reads picked over allowed: one photo picked, with the limit of 15 coming
        // from the home's request.
        assertEquals("1/15", activity.findViewById<TextView>(R.id.import_draft_menu_counter_text_view).text.toString())

        done(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result is the list of picked paths; with one tap that is photos[0], dunes.png.
        assertEquals(listOf(photos[0].first.path),
                shadowOf(activity).resultIntent.getSerializableExtra("import_drafts_result_data"))
    }

    @Test
    fun moreThanTheLimitIsRefused() {
        // a draft with one free tile
        val activity = openAndPick(Intent(app, ImportDraftsActivity::class.java).putExtra(ImportDraftsActivity.IMPORT_LIMIT, 1), 2)

        done(activity)
        // A refused done leaves the picker open rather than finishing it.
        assertFalse(activity.isFinishing)
        assertEquals("You can select at most 1 items.", ShadowToast.getTextOfLatestToast())
    }
}
