/*
 * Robolectric tests of the "post to Instagram" screen opened for the user's second post on the
 * legacy grid. One backend serves the whole class, and before each test openPostScreen selects the
 * post, taps the toolbar's Instagram icon and checks the header and caption. With the Instagram
 * package installed the post is shared through a chooser, with its image in the app cache and its
 * caption on the clipboard; without the package a popup appears and no activity starts.
 */
package com.ralrivio.android.ui.fragments

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ralrivio.android.R
import com.ralrivio.android.adapter.ShareBroadcastReceiver
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.home.LegacyHomeActivity
import com.ralrivio.android.ui.home.LegacyTesting
import com.ralrivio.stubs.server.BackendServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** "post to Instagram" for a selected tile of the legacy grid. */
@RunWith(RobolectricTestRunner::class)
class PostInstagramFragmentTest {

    /**
     * One backend for all tests, since the tests here only read the post and do not change it on
     * the server.
     */
    companion object {
        private lateinit var backend: String

        @JvmStatic @BeforeClass
        fun startBackend() {
            backend = SignInTesting.startBackend()
        }

        @JvmStatic @AfterClass
        fun stopBackend() {
            BackendServer.stop(backend)
        }
    }

    /**
     * The home activity opened fresh for each test by openPostScreen.
     */
    private lateinit var host: LegacyHomeActivity

    /** mara selects her second post and taps the grid toolbar's Instagram icon. */
    @Before
    fun openPostScreen() {
        host = LegacyTesting.homeWithGrid()
        LegacyTesting.tapTile(host, LegacyTesting.MARA_POST_2)
        host.findViewById<View>(R.id.grid_toolbar_view_add_insta_ic).performClick()
        // The post screen is shown through the main looper, so it is idled before the header is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // The header shows the user's handle with a leading @.
        assertEquals("@" + SignInTesting.MARA_USERNAME, host.findViewById<TextView>(R.id.common_toolbar_header).text.toString())
        assertEquals("Harbour at noon #coast", host.findViewById<TextView>(R.id.message).text.toString())
    }

    @Test
    fun sharesTheImageWithItsCaptionThenOffersToDeleteThePost() {
        // The package manager now reports the Instagram package as installed, which is what takes
        // the share path.
        shadowOf(host.packageManager).installPackage(PackageInfo().apply { packageName = "com.instagram.android" })

        host.findViewById<View>(R.id.postInstagram).performClick()

        // peek leaves the intent in place while waiting; nextStartedActivity then takes it.
        SignInTesting.waitUntil("the share chooser") { shadowOf(host).peekNextStartedActivity() != null }
        val chooser = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/*", share.type)
        @Suppress("DEPRECATION")
        val image = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The image is passed as a content URI through the app's file provider.
        assertEquals("content://com.ralrivio.android.fileprovider/images/shared_image.png", image.toString())
        // The file behind that URI is in the cache directory and is not empty.
        assertTrue(java.io.File(host.cacheDir, "images/shared_image.png").length() > 0)   // the post's picture
        val clipboard = host.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The caption is placed on the clipboard as the first item of the primary clip.
        assertEquals("Harbour at noon #coast", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // the chooser reports the picked app to ShareBroadcastReceiver, which offers the delete
        ShareBroadcastReceiver().onReceive(host, Intent(host, ShareBroadcastReceiver::class.java))
        // The cast is to the framework AlertDialog, not the imported androidx one; a dialog of the
        // other type would fail it.
        val offer = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(offer.isShowing)
        // The dialog's title says the post will be deleted from the grid.
        assertEquals("This post will be deleted from your grid", shadowOf(offer).title.toString())
    }

    @Test
    fun withoutInstagramThePopupSaysSo() {
        // No Instagram package is installed in this test.
        host.findViewById<View>(R.id.postInstagram).performClick()

        val popup = shadowOf(host.application).latestPopupWindow
        assertTrue(popup.isShowing)
        // The popup is recognised by its title text.
        assertEquals(host.getString(R.string.popup_title), popup.contentView.findViewById<TextView>(R.id.title).text.toString())
        val draftsText = ArrayList<View>()
        // findViewsWithText adds every view in the popup that shows the draft plan message; none
        // may match.
        popup.contentView.findViewsWithText(draftsText, host.getString(R.string.draft_plan_message), View.FIND_VIEWS_WITH_TEXT)
        assertEquals(emptyList<View>(), draftsText)
        // No activity is started when Instagram is missing.
        assertEquals(null, shadowOf(host).peekNextStartedActivity())
    }
}
