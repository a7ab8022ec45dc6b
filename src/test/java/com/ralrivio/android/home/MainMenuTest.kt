/*
 * Robolectric tests for the drawer menu of the home screen. Each test starts the backend, then
 * starts the home, which captures the DrawerLayout and the current session id. The test opens the
 * drawer from the top nav icon and taps a row, and the drawer closes again after the tap. It then
 * reads the Intent that row started, or checks the logout effects on the server, Room and the
 * accounts list.
 */
package com.ralrivio.android.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.android.R
import com.ralrivio.android.login.LoginActivity
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.android.ui.activity.Settings
import com.ralrivio.android.ui.activity.Subscription
import com.ralrivio.android.ui.activity.WebViewActivity
import com.ralrivio.stubs.server.BackendServer
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The drawer menu: rows 1-10 of R.array.drawer_menu. */
@RunWith(RobolectricTestRunner::class)
class MainMenuTest {

    private lateinit var backend: String
    private lateinit var home: HomeActivity
    private lateinit var drawer: DrawerLayout
    private lateinit var session: String

    @Before
    fun startBackend() {
        backend = SignInTesting.startBackend()
    }

    private fun startHome() {
        home = HomeTesting.startHome()
        HomeTesting.awaitPosts(home, 3)
        // The home's content root is the DrawerLayout that tap opens and closes.
        drawer = home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as DrawerLayout
        // The session id is captured now, because logout replaces it; serverKnowsSession needs the
        // old id.
        session = HomeTesting.sessionId(home)
    }

    @After
    fun stopBackend() = BackendServer.stop(backend)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The drawer slides as frames are drawn, which Robolectric does not do: its scroll steps are run here. */
    private fun settle() = repeat(20) {
        // Twenty 50 ms steps advance one simulated second in total, and after each step
        // computeScroll moves the drawer's scroller forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        drawer.computeScroll()
    }

    private fun row(index: Int): View {
        val menu = home.findViewById<ViewGroup>(R.id.home_main_drawer_frame).getChildAt(0) as RecyclerView
        // Scrolling and idling lay the row out, so a ViewHolder exists at that position.
        menu.scrollToPosition(index)
        idle()
        return menu.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Opens the drawer from the top nav's menu icon and taps a row; the drawer closes after every row. */
    private fun tap(index: Int) {
        home.findViewById<View>(R.id.top_nav_menu_icon).performClick()
        settle()
        // The open check runs before the tap, so a drawer that never opened fails here and not at
        // the row lookup.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        row(index).findViewById<View>(R.id.menu_item_layout).performClick()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    /**
     * Each call pops one queued Intent, so each assertion reads the Intent started by the tap just
     * before it.
     */
    private fun started(): Intent = shadowOf(home).nextStartedActivity

    @Test
    fun rowsOpenTheirScreens() {
        startHome()
        // Counts the local "tips" broadcasts, which row 3 sends instead of starting a screen.
        var tips = 0
        LocalBroadcastManager.getInstance(home).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { tips++ }
        }, IntentFilter("tips"))

        tap(1)
        assertEquals(Subscription::class.java.name, started().component?.className)
        tap(2)
        assertEquals(Settings::class.java.name, started().component?.className)
        tap(3)
        assertEquals(1, tips)
        tap(4)
        // Row 4 opens a dialog, and its facebook button starts the web view with that extra.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.social_dialog_facebook).performClick()
        assertEquals("facebook", started().getStringExtra("web_view_activity"))
        tap(5)   // Intercom's messenger (stand-in: no messenger on this host)
        tap(6)
        assertEquals("terms", started().getStringExtra("web_view_activity"))
        tap(7)
        started().let {
            assertEquals(WebViewActivity::class.java.name, it.component?.className)
            assertEquals("privacy", it.getStringExtra("web_view_activity"))
        }
        tap(10)   // flag overrides: nothing in this build
        // Null means the queue is empty, so row 10 started nothing.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    /**
     * The server answers 200 only while the captured session is valid, so waitUntil polls until
     * logout ends it.
     */
    private fun serverKnowsSession() = SignInTesting.call("GET", "/v1/self",
            userId = SignInTesting.MARA_USER_ID, sessionId = session).first == 200

    @Test
    fun logOutOfTheOnlyAccountEndsItsSessionAndOpensLogin() {
        startHome()
        // Row 8's title names the signed-in account with an @.
        assertEquals("Log out @mara.lindqvist", row(8).findViewById<TextView>(R.id.menu_item_title).text.toString())
        tap(8)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()

        val login = HomeTesting.follow(home, LoginActivity::class.java)
        // The fallback value is true, so a missing extra would also fail this check.
        assertFalse(login.getBooleanExtra(LoginActivity.SKIP_LOGIN, true))
        SignInTesting.waitUntil("GET /v1/logout") { !serverKnowsSession() }
        SignInTesting.waitUntil("Room to be cleared") {
            // The count runs on the io scheduler and blocks for its result; 0 means the main
            // draft's media is gone from Room.
            UnumRoomDatabase.getDatabase(home).mediaDao().draftMediaCount(HomeTesting.MAIN_DRAFT)
                    .subscribeOn(Schedulers.io()).blockingGet() == 0
        }
        // No accounts are left on the device after logging out of the only one.
        assertTrue(Session.MultiUser.getAllConnectedAccounts(home).isEmpty())
    }

    @Test
    fun logOutOfAllAccountsEndsTheSessionAndOpensLogin() {
        startHome()
        tap(9)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()

        // after Room is cleared and 2 s
        HomeTesting.follow(home, LoginActivity::class.java)
        SignInTesting.waitUntil("GET /v1/logout") { !serverKnowsSession() }
        assertTrue(Session.MultiUser.getAllConnectedAccounts(home).isEmpty())
    }

    @Test
    fun logOutOfThisAccountSwitchesToTheNextOne() {
        // Adds a second account before the home starts, so logging out of the current one has
        // another account to switch to.
        val oluId = HomeTesting.oluOnThisDevice()
        startHome()
        tap(8)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()

        // The home restarts itself for the next account instead of opening login.
        HomeTesting.follow(home, HomeActivity::class.java)
        assertTrue(home.isFinishing)
        assertEquals(oluId, home.getSharedPreferences("unum_session", Context.MODE_PRIVATE).getString("basicAuthUsername", null))
        SignInTesting.waitUntil("GET /v1/logout") { !serverKnowsSession() }
        // Only the other account remains on the device.
        assertEquals(listOf(SignInTesting.OLU_USERNAME), Session.MultiUser.getAllConnectedAccounts(home).map { it.username })
    }
}
