/*
 * Robolectric tests of the legacy home with the seeded user signed in: bottom tabs, drawer rows,
 * web pages, the feedback prompt, logging out and the account switcher. One backend serves every
 * test of the class, started in @BeforeClass and stopped in @AfterClass. Most tests open the home
 * through LegacyTesting.homeWithGrid; others save a session themselves and build
 * LegacyHomeActivity with Robolectric. Results are read from the next started activity through
 * nextStarted, or by polling the server until a saved session stops working.
 */
package com.ralrivio.android.ui.home

import android.content.Context
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jaredrummler.materialspinner.MaterialSpinner
import com.ralrivio.android.R
import com.ralrivio.android.login.LoginActivity
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.navigation.UnumNavigator
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.reminders.SchedulerActivity
import com.ralrivio.android.ui.activity.Settings
import com.ralrivio.android.ui.activity.Subscription
import com.ralrivio.android.ui.activity.WebViewActivity
import com.ralrivio.android.ui.analytics.main.view.AnalyticsFragment
import com.ralrivio.android.ui.creative.CreativeFragment
import com.ralrivio.android.ui.fragments.LoadWebPages
import com.ralrivio.stubs.server.BackendServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The legacy home (flag grid_refactor off) with mara signed in; its web pages. */
@RunWith(RobolectricTestRunner::class)
class LegacyHomeActivityTest {

    /**
     * Shared by the whole class, so server-side changes made by one test remain for the later
     * ones.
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
     * Clicks the drawer row by child index, so the list must be laid out first or getChildAt finds
     * no row; idling then runs the click's effects.
     */
    private fun drawerRow(host: LegacyHomeActivity, position: Int) {
        val drawer = host.findViewById<ListView>(R.id.home_activity_list_view)
        drawer.performItemClick(drawer.getChildAt(position), position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each call takes one started intent off the shadow's queue; null when none is left.
     */
    private fun nextStarted(host: LegacyHomeActivity): String? =
            shadowOf(host).nextStartedActivity?.component?.className

    @Test
    fun tabsDrawerRowsAndSchedulerOpenTheirScreens() {
        val host = LegacyTesting.homeWithGrid()
        val creative = host.supportFragmentManager.findFragmentByTag("creative_fragment_id") as CreativeFragment
        assertTrue(creative.isVisible)

        // Setting the selected item fires the same listener as a tap on the bottom bar.
        host.findViewById<BottomNavigationView>(R.id.home_activity_bottom_nav_bar).selectedItemId = R.id.bottom_nav_view_analytics
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.supportFragmentManager.findFragmentByTag("analytics_fragment_id") is AnalyticsFragment)
        // The creative page is hidden, not removed, so the same fragment instance shows again
        // below.
        assertTrue(creative.isHidden)
        host.findViewById<BottomNavigationView>(R.id.home_activity_bottom_nav_bar).selectedItemId = R.id.bottom_nav_view_creative
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(creative.isVisible)

        // Laid out so the drawer list has children for drawerRow.
        LegacyTesting.layOut(host)
        // Row 1 opens Subscription and row 2 Settings, as the asserts check.
        drawerRow(host, 1)
        assertEquals(Subscription::class.java.name, nextStarted(host))
        drawerRow(host, 2)
        assertEquals(Settings::class.java.name, nextStarted(host))
        host.findViewById<View>(R.id.unum_toolbar_reminder_icon).performClick()
        assertEquals(SchedulerActivity::class.java.name, nextStarted(host))
    }

    @Test
    fun webPagesOpenFromTheDrawer() {
        val host = LegacyTesting.homeWithGrid()
        drawerRow(host, 6)   // Terms of Service

        // The drawer row shows the page as a fragment under the tag "terms" in the home, not as a
        // new activity.
        val page = host.supportFragmentManager.findFragmentByTag("terms") as LoadWebPages
        val webView = page.requireView().findViewById<WebView>(R.id.webview_activity_webview)
        assertEquals("https://sample.example/terms-of-service/", shadowOf(webView).lastLoadedUrl)
        page.requireView().findViewById<View>(R.id.close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Close removes the fragment from the manager, so the tag finds nothing.
        assertNull(host.supportFragmentManager.findFragmentByTag("terms"))

        // the same pages as an activity, as the navigator opens them
        UnumNavigator().goToWebView(host, "privacy")
        // The activity is built from the intent goToWebView started, so it gets the same extras
        // the navigator put there.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("https://exampleco.example/privacy-policy/",
                shadowOf(web.findViewById<WebView>(R.id.webview_activity_webview)).lastLoadedUrl)
    }

    @Test
    fun feedbackPromptComesOnEveryEighthRunAfterTheFirst() {
        // Clears the signed-in state held in statics before the session is saved again.
        SignInTesting.signOutStatics()
        val app = ApplicationProvider.getApplicationContext<Context>()
        SignInTesting.saveSession(app, cacheUser = true)
        // Nine homes are created, each one run; only create is called, which is enough for the
        // prompt to show.
        val prompts = (1..9).map {
            val before = ShadowDialog.getLatestDialog()
            Robolectric.buildActivity(LegacyHomeActivity::class.java).create()
            val latest = ShadowDialog.getLatestDialog()
            // A run counts as prompting only when a new dialog appeared during it, is an
            // AlertDialog and is showing.
            latest !== before && latest is AlertDialog && latest.isShowing
        }
        // Runs 1 to 8 give no prompt and run 9 does.
        assertEquals(List(8) { false } + true, prompts)
    }

    @Test
    fun noCurrentUserLogsOutToLogin() {
        SignInTesting.signOutStatics()
        val app = ApplicationProvider.getApplicationContext<Context>()
        SignInTesting.saveSession(app, cacheUser = false)   // a session but no user
        // The credentials are read before the home starts, since the logout clears them.
        val (userId, sessionId) = LegacyTesting.savedAuth()
        Session.loadPasswordSession(app)   // as MainActivity reads the saved session at the start

        val host = Robolectric.buildActivity(LegacyHomeActivity::class.java).setup().get()

        // The switch to login is started asynchronously, so the test waits for a started activity.
        SignInTesting.waitUntil("login to open") { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, nextStarted(host))
        assertTrue(host.isFinishing)
        // The saved password is removed from the session preferences.
        assertFalse(app.getSharedPreferences("unum_session", Context.MODE_PRIVATE).contains("basicAuthPassword"))
        SignInTesting.waitUntil("the server session to end") {
            // The server answers 401 for the old credentials once their session has ended.
            SignInTesting.call("GET", "/v1/self", userId = userId, sessionId = sessionId).first == 401
        }
    }

    @Test
    fun accountSwitcherOpensTheHomeOfTheOtherAccount() {
        // olu signed in on this device earlier: a user on the server, a row in accounts
        val (status, olu) = SignInTesting.call("POST", "/v1/users",
                """{"instagramId":"1784140000000002","instagramToken":"IGTOKEN1784140000000002olu"}""")
        // The server creates the second user and answers with its first session.
        assertEquals(200, status)
        SignInTesting.signOutStatics()
        val app = ApplicationProvider.getApplicationContext<Context>()
        // The other account is stored with its user id and session id as Basic credentials, as a
        // signed-in device would have them.
        Session.MultiUser.addMultiUser(app, Session.MultiUser().apply {
            basicAuthUsername = olu!!.get("_id").asString
            basicAuthPassword = olu.getAsJsonArray("sessions")[0].asJsonObject.get("_id").asString
            username = SignInTesting.OLU_USERNAME
        })
        val host = LegacyTesting.homeWithGrid()
        val spinner = host.findViewById<MaterialSpinner>(R.id.unum_toolbar_spinner)
        val items = spinner.getItems<String>()
        assertTrue(items.contains("@" + SignInTesting.OLU_USERNAME))
        // The spinner lists accounts as "@" plus username and ends with the Add Account entry.
        assertEquals("Add Account", items.last())

        // the drop-down lists the entries other than the selected one
        val others = items.filterIndexed { i, _ -> i != spinner.selectedIndex }
        // The position is taken within the drop-down's list, which leaves out the selected entry;
        // no row view is needed for the click.
        spinner.listView.performItemClick(null, others.indexOf("@" + SignInTesting.OLU_USERNAME), 0)

        SignInTesting.waitUntil("the switch") { shadowOf(host).peekNextStartedActivity() != null }
        // The switch starts a new LegacyHomeActivity and finishes this one.
        assertEquals(LegacyHomeActivity::class.java.name, nextStarted(host))
        assertTrue(host.isFinishing)
        // The current user is now the other account.
        assertEquals(SignInTesting.OLU_USERNAME, Session.getCurrentUser(app).username)
    }

    @Test
    fun logOutOfThisAccountEndsItsSessionAndOpensLogin() {
        val host = LegacyTesting.homeWithGrid()
        // Read before the logout, which removes them.
        val (userId, sessionId) = LegacyTesting.savedAuth()
        LegacyTesting.layOut(host)
        drawerRow(host, 8)   // "Log out @mara.lindqvist"

        // The confirmation is a popup window, not a dialog, so it is read from the application's
        // shadow.
        val popup = shadowOf(host.application).latestPopupWindow
        assertEquals("Logout of " + SignInTesting.MARA_USERNAME + "?",
                popup.contentView.findViewById<TextView>(R.id.placeHolder).text.toString())
        popup.contentView.findViewById<View>(R.id.ok).performClick()

        assertEquals(LoginActivity::class.java.name, nextStarted(host))   // no other account on this device
        // The logout ends the session on the server, checked by a 401 for the old credentials.
        SignInTesting.waitUntil("the server session to end") {
            SignInTesting.call("GET", "/v1/self", userId = userId, sessionId = sessionId).first == 401
        }
    }
}
