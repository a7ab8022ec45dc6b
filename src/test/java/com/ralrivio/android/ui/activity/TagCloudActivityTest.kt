/*
 * Tests the saved-caption editor (TagCloudActivity) started from the legacy home's caption screen.
 * Setup starts a fresh backend from the default seed, opens the caption screen for one post and
 * switches to the saved captions tab, so every test begins with the seed's two captions, Studio
 * days and Coast. Each test taps create or edit on the host and builds the editor by hand from the
 * intent the host started. It fills and saves the editor, waits for it to finish, and reads the
 * captions back from the server. One test also checks that the host still saves its own caption
 * after the editor returns.
 */
package com.ralrivio.android.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.ralrivio.android.R
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.home.LegacyHomeActivity
import com.ralrivio.android.ui.home.LegacyTesting
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The saved caption editor, opened from the caption screen's saved captions as the legacy home opens it. */
@RunWith(RobolectricTestRunner::class)
class TagCloudActivityTest {

    private lateinit var backend: String
    /**
     * The legacy home holding the caption screen; it is rebuilt in every setup, so no state
     * carries between tests.
     */
    private lateinit var host: LegacyHomeActivity

    @Before
    fun openSavedCaptions() {
        // Must run before the home is built, since the home loads its posts and captions from this
        // backend.
        backend = SignInTesting.startBackend()   // each test starts from the seed's captions
        host = LegacyTesting.homeWithGrid()
        LegacyTesting.openCaptionScreen(host, LegacyTesting.MARA_POST_1)
        LegacyTesting.savedCaptionsTab(host)
    }

    @After
    fun stopBackend() {
        BackendServer.stop(backend)
    }

    /** Starts the editor the host asked for, fills it in and taps save. */
    private fun saveInEditor(intent: Intent, title: String, message: String): TagCloudActivity {
        // Builds the editor from the host's intent, since Robolectric does not start it on its
        // own. Title and message go in before save, and the caller waits for finishing.
        val editor = Robolectric.buildActivity(TagCloudActivity::class.java, intent).setup().get()
        editor.findViewById<EditText>(R.id.et_caption_title).setText(title)
        editor.findViewById<EditText>(R.id.caption_edit_text).setText(message)
        editor.findViewById<View>(R.id.caption_save).performClick()
        return editor
    }

    @Test
    fun createSavesANewCaption() {
        // On the saved captions tab the caption_save button acts as Create.
        host.findViewById<View>(R.id.caption_save).performClick()   // "Create" on the saved captions tab
        // nextStartedActivity consumes the recorded intent; a second call would return a different
        // one or null.
        val intent = shadowOf(host).nextStartedActivity

        val editor = saveInEditor(intent, "Market", "#market #saturday")

        SignInTesting.waitUntil("the editor to close") { editor.isFinishing }
        // Compared as a set, so the server's ordering of the two seeded captions plus the new one
        // does not matter.
        assertEquals(setOf("Studio days", "Coast", "Market"), LegacyTesting.serverCaptions().map { it.second }.toSet())
    }

    @Test
    fun afterTheEditorClosesDoneSavesTheCaptionTypedOnTheHost() {
        host.findViewById<View>(R.id.caption_save).performClick()   // "Create" on the saved captions tab
        val intent = shadowOf(host).nextStartedActivity
        // Pauses and stops the home as if the editor covered it, then restarts and resumes it once
        // the editor closes. This checks that the host survives that lifecycle round trip.
        LegacyTesting.home.pause().stop()   // the editor covers the caption host
        val editor = saveInEditor(intent, "Market", "#market #saturday")
        SignInTesting.waitUntil("the editor to close") { editor.isFinishing }
        LegacyTesting.home.restart().resume()

        // Tab 0 holds the post's own caption text; idling the main looper lets the tab switch
        // finish before the field is found.
        host.findViewById<TabLayout>(R.id.main_template_tab).getTabAt(0)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        host.findViewById<EditText>(R.id.caption_edit_text).setText("Glaze tests, batch three")
        // The same button id now acts as Done, saving the typed text as the post's message.
        host.findViewById<View>(R.id.caption_save).performClick()   // "Done"

        // The save is asynchronous, so this polls the server's post until its message matches.
        SignInTesting.waitUntil("the caption on the server") {
            LegacyTesting.serverPost(LegacyTesting.MARA_POST_1)!!.get("message").asString == "Glaze tests, batch three"
        }
    }

    @Test
    fun editUpdatesTheSelectedCaption() {
        val list = host.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_hashtag_cloud)
        // Position 1 is the second seeded caption, Coast; selecting its row is what makes the edit
        // button open it.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ll_hashtag_cloud).performClick()
        host.findViewById<View>(R.id.hashtag_btn_edit).performClick()
        val intent = shadowOf(host).nextStartedActivity
        val editor = Robolectric.buildActivity(TagCloudActivity::class.java, intent).setup().get()
        assertEquals("Coast", editor.findViewById<EditText>(R.id.et_caption_title).text.toString())
        // Opened for an existing caption, the editor prefills the title and labels its save button
        // Update.
        assertEquals("Update", editor.findViewById<TextView>(R.id.caption_save).text.toString())

        editor.findViewById<EditText>(R.id.caption_edit_text).setText("#coast #tide")
        editor.findViewById<View>(R.id.caption_save).performClick()

        SignInTesting.waitUntil("the editor to close") { editor.isFinishing }
        // Index 1 still holds the same caption id with the new message, so an edit updates in
        // place rather than adding a caption.
        assertEquals(Triple(LegacyTesting.MARA_CAPTION_COAST, "Coast", "#coast #tide"), LegacyTesting.serverCaptions()[1])
    }

    @Test
    fun emptyTitleIsRefused() {
        host.findViewById<View>(R.id.caption_save).performClick()
        val editor = saveInEditor(shadowOf(host).nextStartedActivity, "", "#market")
        // Idles the main looper so the toast posted by the refusal is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(editor.getString(R.string.please_enter_title), ShadowToast.getTextOfLatestToast())
        assertTrue(!editor.isFinishing)
        // Still the seed's two captions: nothing reached the server.
        assertEquals(2, LegacyTesting.serverCaptions().size)
    }
}
