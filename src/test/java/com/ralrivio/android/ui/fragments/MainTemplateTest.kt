/*
 * Robolectric tests of the caption screen opened for the user's first post on the legacy grid:
 * editing and saving the caption, saving after the activity is recreated, listing, editing and
 * deleting saved captions, adding a recent hashtag, and a save the server refuses. Each test
 * starts its own backend in @Before and stops it in @After, because the tests change the post's
 * caption, delete saved captions or delete the post itself. The screen's state is read partly
 * through static fields on CaptionTabFragment and HashTagCloudFragment, and the bottom navigation
 * bar's visibility shows whether the caption screen is still open.
 */
package com.ralrivio.android.ui.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrivio.android.R
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.activity.TagCloudActivity
import com.ralrivio.android.ui.home.LegacyHomeActivity
import com.ralrivio.android.ui.home.LegacyTesting
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The caption screen (MainTemplate "caption") opened from a selected tile of the legacy grid. */
@RunWith(RobolectricTestRunner::class)
class MainTemplateTest {

    /**
     * Set in openCaptionOfFirstPost and stopped after each test.
     */
    private lateinit var backend: String

    @After
    fun stopBackend() {
        BackendServer.stop(backend)
    }

    /**
     * Reassigned after a recreate, because the recreated home is a new activity instance.
     */
    private lateinit var host: LegacyHomeActivity

    /** mara selects her first post on the legacy grid and taps the caption icon. */
    @Before
    fun openCaptionOfFirstPost() {
        backend = SignInTesting.startBackend()   // each test starts from the seed's posts and captions
        host = LegacyTesting.homeWithGrid()
        LegacyTesting.openCaptionScreen(host, LegacyTesting.MARA_POST_1)
    }

    @Test
    fun editedCaptionIsSavedToThePost() {
        // The editor is read through a static field on CaptionTabFragment, not found in the view
        // tree.
        val editor = CaptionTabFragment.editText
        assertEquals("Glaze tests, batch two #ceramics", editor.text.toString())
        // The bottom navigation bar stays hidden while the caption screen is open; its return is
        // what marks the screen as closed below.
        assertEquals(View.GONE, host.findViewById<View>(R.id.home_activity_bottom_nav_bar).visibility)

        editor.setText("Glaze tests, batch three #ceramics #kiln")
        // The new text holds two hashtags, counted against a limit of 30.
        assertEquals("2/30 tags", host.findViewById<TextView>(R.id.tag_number).text.toString())

        host.findViewById<View>(R.id.caption_save).performClick()   // "Done"

        SignInTesting.waitUntil("the caption screen to close") {
            host.findViewById<View>(R.id.home_activity_bottom_nav_bar).visibility == View.VISIBLE
        }
        // The caption is checked on the server's copy of the post, not in the app.
        assertEquals("Glaze tests, batch three #ceramics #kiln",
                LegacyTesting.serverPost(LegacyTesting.MARA_POST_1)!!.get("message").asString)
    }

    @Test
    fun afterARestartDoneStillSavesTheCaptionToThePost() {
        LegacyTesting.home.recreate()   // a rotation
        // After recreate the controller returns the new activity; the old reference would point at
        // the destroyed one.
        host = LegacyTesting.home.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The views are idled and laid out before any is found or clicked on the recreated screen.
        LegacyTesting.layOut(host)
        // The static field is read again, so it refers to the editor of the recreated screen.
        CaptionTabFragment.editText.setText("Glaze tests, batch three")
        host.findViewById<View>(R.id.caption_save).performClick()   // "Done"

        // Only the server's caption is awaited here; the state of the screen is not checked.
        SignInTesting.waitUntil("the caption on the server") {
            LegacyTesting.serverPost(LegacyTesting.MARA_POST_1)!!.get("message").asString == "Glaze tests, batch three"
        }
    }

    @Test
    fun savedCaptionsAreListedEditedAndDeleted() {
        val list = LegacyTesting.savedCaptionsTab(host)
        // The seed's two saved captions are listed in this order.
        assertEquals(listOf("Studio days", "Coast"), (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.hashtag_cloud_title).text.toString()
        })

        // select "Coast", edit: the saved caption editor opens on it
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_hashtag_cloud).performClick()
        // Tapping a saved caption selects it, and the counter shows the number selected.
        assertEquals("Tags Selected (1)", HashTagCloudFragment.hashTagsSelected.text.toString())
        host.findViewById<View>(R.id.hashtag_btn_edit).performClick()
        val editor = shadowOf(host).nextStartedActivity
        assertEquals(TagCloudActivity::class.java.name, editor.component!!.className)
        // The editor is started with the extra 1, the same as the tapped adapter position.
        assertEquals(1, editor.getIntExtra(TagCloudActivity.HASH_TAG_MODEL_ARG, -1))

        // select "Studio days" too, delete both on the caption host
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_hashtag_cloud).performClick()
        // Both captions are selected at this point, so one delete removes both.
        host.findViewById<View>(R.id.img_delete_hashtags).performClick()
        // First the server must have no saved captions left, then the screen must show its empty
        // view.
        SignInTesting.waitUntil("the delete") { LegacyTesting.serverCaptions().isEmpty() }
        SignInTesting.waitUntil("the empty list") {
            host.findViewById<View>(R.id.empty_hash_cloud).visibility == View.VISIBLE
        }
    }

    @Test
    fun aRecentHashtagIsAddedToTheCaption() {
        // The caption is kept so the expected text after the tag is added can be built from it.
        val caption = CaptionTabFragment.editText.text.toString()
        host.findViewById<View>(R.id.ll_hash_selected).performClick()   // the recent tags panel
        shadowOf(Looper.getMainLooper()).idle()
        // The panel opens through the main looper, so it is idled and laid out before its views
        // are used.
        LegacyTesting.layOut(host)
        // GET /v1/recenttags: mara's Instagram tags, newest media first
        SignInTesting.waitUntil("recent tags") { CaptionTabFragment.recentTagsDownloaded != null }
        // The recent tags arrive with their # and in the order the server returns them.
        assertEquals(listOf("#ceramics", "#studio", "#coast", "#morning", "#pottery"),
                CaptionTabFragment.recentTagsDownloaded.hashtags)
        host.findViewById<View>(R.id.recent_hashtag_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tags are drawn into the flexbox only after this idle and layout.
        LegacyTesting.layOut(host)

        val tags = host.findViewById<ViewGroup>(R.id.flexbox)
        // first throws if no TextView in the flexbox shows #coast, which fails the test.
        val coast = LegacyTesting.allViews(tags).filterIsInstance<TextView>().first { it.text.toString() == "#coast" }
        coast.performClick()

        // The tag is added after a space and followed by a space, ready for the next one.
        assertEquals("$caption #coast ", CaptionTabFragment.editText.text.toString())
    }

    @Test
    fun aRefusedSaveKeepsTheScreenOpenWithTheAppsToast() {
        // the post is gone on the server meanwhile (deleted on another device): the save is refused
        val (userId, sessionId) = LegacyTesting.savedAuth()
        // The post is deleted straight on the server with the saved credentials, so the app still
        // shows it when Done is tapped.
        SignInTesting.call("DELETE", "/v2/posts/", """{"deleteArray":["${LegacyTesting.MARA_POST_1}"]}""", userId, sessionId)

        host.findViewById<View>(R.id.caption_save).performClick()

        SignInTesting.waitUntil("the error toast") {
            // The toast's text must match exactly.
            ShadowToast.getTextOfLatestToast() == "There was an error saving your caption. Try again :)"
        }
        // The screen stays open after the refusal: the bottom navigation bar is still hidden.
        assertEquals(View.GONE, host.findViewById<View>(R.id.home_activity_bottom_nav_bar).visibility)
    }
}
