/*
 * Robolectric tests for the Settings screen, reached from the legacy home's drawer. Each test
 * calls openSettings, which starts a stub backend from a seed and signs mara in on the home. It
 * then follows the Settings start the drawer row asks for. Changes that restart the screen are
 * followed the same way. Server-side effects are checked with direct API calls using mara's saved
 * session, and local ones through Session, ImageUploadQuality or a freshly built Settings. @After
 * stops the backend for each test.
 */
package com.ralrivio.android.ui.activity

import android.app.Application
import android.os.Looper
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ralrivio.android.R
import com.ralrivio.android.base.ImageUploadQuality
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.network.session.Session
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The Settings screen, opened from the home's drawer (row 2). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private lateinit var backend: String

    @After
    fun stopBackend() {
        BackendServer.stop(backend)
    }

    /**
     * A custom seed lets a test put mara on another plan. performItemClick on position 2 opens the
     * drawer row that starts Settings.
     */
    private fun openSettings(seed: String = SignInTesting.SEED): Settings {
        backend = SignInTesting.startBackend(seed)
        val home = PlanTesting.signedInHome()
        home.findViewById<ListView>(R.id.home_activity_list_view).performItemClick(null, 2, 2)
        return PlanTesting.follow(home, Settings::class.java)
    }

    @Test
    fun accentAndDarkModeAreSavedAndTheScreenReopensInThem() {
        val settings = openSettings()
        // Rose is the accent checked on a fresh session.
        assertTrue(settings.findViewById<RadioButton>(R.id.radio_rose).isChecked)

        settings.findViewById<RadioButton>(R.id.radio_mint).performClick()
        // Picking mint stores theme value 5 and finishes the screen. The new Settings the old one
        // started is then built by follow.
        assertEquals(5, Session.getUNUM_DEFAULT_THEME(settings))
        assertTrue(settings.isFinishing)
        val mint = PlanTesting.follow(settings, Settings::class.java)
        assertTrue(mint.findViewById<RadioButton>(R.id.radio_mint).isChecked)

        mint.findViewById<Switch>(R.id.switch_color_mode).performClick()
        // Turning on the colour-mode switch stores 13 and restarts again. The reopened screen
        // shows both the switch on and mint still checked.
        assertEquals(13, Session.getUNUM_DEFAULT_THEME(mint))
        val dark = PlanTesting.follow(mint, Settings::class.java)
        assertTrue(dark.findViewById<Switch>(R.id.switch_color_mode).isChecked)
        assertTrue(dark.findViewById<RadioButton>(R.id.radio_mint).isChecked)
    }

    /** On a 360dp-wide phone every colour theme's name reads whole, on one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun everyThemeNameReadsWholeOnAPhone() {
        val settings = openSettings()
        // NATIVE graphics mode with a fixed 360dp-wide qualifier makes text layout real. Idling
        // lets layout finish, so each button's layout has a line count, and each theme's text is
        // the assertion message on failure.
        shadowOf(Looper.getMainLooper()).idle()
        for (group in listOf(R.id.color_accent_radioGroup1, R.id.color_accent_radioGroup2).map { settings.findViewById<RadioGroup>(it) }) {
            for (i in 0 until group.childCount) {
                val theme = group.getChildAt(i) as RadioButton
                assertEquals(theme.text.toString(), 1, theme.layout.lineCount)
            }
        }
    }

    @Test
    fun draftsAreRefusedOnTheFreePlan() {
        val settings = openSettings()
        val drafts = settings.findViewById<Switch>(R.id.switch_enable_draft)

        // On the seed's free plan, the click leaves the switch off and shows a popup with an ok
        // button and the draft_plan_title title.
        drafts.performClick()

        assertFalse(drafts.isChecked)
        val popup = shadowOf(ApplicationProvider.getApplicationContext<Application>()).latestPopupWindow
        assertNotNull(popup.contentView.findViewById(R.id.ok))
        assertEquals(settings.getString(R.string.draft_plan_title), popup.contentView.findViewById<TextView>(R.id.title).text.toString())
        // nothing was sent, and the server holds the same gate
        val (userId, sessionId) = PlanTesting.maraSession()
        // A direct update with mara's session gets 403 and /v1/self still reports drafts off, so
        // the server enforces the plan gate too.
        assertEquals(403, SignInTesting.call("PUT", "/v1/users/$userId", """{"isDraftEnabled":true}""", userId, sessionId).first)
        assertFalse(SignInTesting.call("GET", "/v1/self", null, userId, sessionId).second!!.get("isDraftEnabled").asBoolean)
    }

    @Test
    fun draftsAreTurnedOnForAPaidPlan() {
        // The seed puts mara on the paid plan "select" with 36 tiles.
        val settings = openSettings(PlanTesting.seedWithMaraOn("select", 36))

        settings.findViewById<Switch>(R.id.switch_enable_draft).performClick()

        val (userId, sessionId) = PlanTesting.maraSession()
        // The toggle is sent to the server; this waits until the cached user reports drafts on.
        SignInTesting.waitUntil("the user update") { Session.getCurrentUser(settings).isDraftEnabled }
        val self = SignInTesting.call("GET", "/v1/self", null, userId, sessionId).second!!
        assertTrue(self.get("isDraftEnabled").asBoolean)
        // The server reports drafts on and holds two drafts for mara.
        assertEquals(2, self.getAsJsonArray("drafts").size())
        // reopened, the live-mode switch shows the user's live grid (off), not the drafts
        val reopened = Robolectric.buildActivity(Settings::class.java).setup().get()
        assertTrue(reopened.findViewById<Switch>(R.id.switch_enable_draft).isChecked)
        assertFalse(reopened.findViewById<Switch>(R.id.switch_live_mode).isChecked)
    }

    @Test
    fun liveModeIsSavedAndTheScreenReopensWithIt() {
        val settings = openSettings()

        // Live mode is not plan-gated here: on the free seed the click is sent and the server
        // stores liveGridEnabled true.
        settings.findViewById<Switch>(R.id.switch_live_mode).performClick()

        SignInTesting.waitUntil("the user update") { Session.getCurrentUser(settings).liveGridEnabled }
        val (userId, sessionId) = PlanTesting.maraSession()
        assertTrue(SignInTesting.call("GET", "/v1/self", null, userId, sessionId).second!!.get("liveGridEnabled").asBoolean)
        val reopened = Robolectric.buildActivity(Settings::class.java).setup().get()
        assertTrue(reopened.findViewById<Switch>(R.id.switch_live_mode).isChecked)
    }

    @Test
    fun uploadQualityIsSaved() {
        val settings = openSettings()
        val quality = settings.findViewById<Switch>(R.id.switch_upload_quality)
        // The quality switch starts off. Turning it on saves HIGH, and turning it off again saves
        // GOOD, each read back through ImageUploadQuality.
        assertFalse(quality.isChecked)

        quality.performClick()
        assertEquals(ImageUploadQuality.Quality.HIGH, ImageUploadQuality.getQuality(settings))
        quality.performClick()
        assertEquals(ImageUploadQuality.Quality.GOOD, ImageUploadQuality.getQuality(settings))
    }
}
