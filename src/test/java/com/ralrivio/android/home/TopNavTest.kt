package com.ralrivio.android.home

import android.content.Context
import android.os.Looper
import com.jaredrummler.materialspinner.MaterialSpinner
import com.ralrivio.android.R
import com.ralrivio.android.login.LoginActivity
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.network.ThemeChanger
import com.ralrivio.android.network.session.Session
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The account switcher in the top nav: the accounts of this device (SQLite accounts), switch, add account. */
@RunWith(RobolectricTestRunner::class)
class TopNavTest {

    private lateinit var backend: String
    private lateinit var oluId: String
    private lateinit var home: HomeActivity
    private lateinit var spinner: MaterialSpinner

    /** olu signed in on this device earlier, and an account the server no longer has; mara is signed in now. */
    @Before
    fun threeAccountsOnTheDevice() {
        backend = SignInTesting.startBackend()
        oluId = HomeTesting.oluOnThisDevice()
        HomeTesting.addAccount("5f1a0000000000000000dead", "5f1a0000000000000000beef", "gone.account")
        home = HomeTesting.startHome()
        spinner = home.findViewById(R.id.top_nav_toolbar_spinner)
        assertEquals(listOf("@gone.account", "@mara.lindqvist", "@olu.adeyemi", "Add account"), spinner.getItems<String>())
        assertEquals(1, spinner.selectedIndex)
    }

    @After
    fun stopBackend() = BackendServer.stop(backend)

    /** The drop-down lists the entries other than the selected one. */
    private fun pick(dropDownPosition: Int) {
        spinner.listView.performItemClick(null, dropDownPosition, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pickingAnotherAccountSwitchesTheSessionAndRestartsHome() {
        pick(1)

        HomeTesting.follow(home, HomeActivity::class.java)
        assertTrue(home.isFinishing)
        val prefs = home.getSharedPreferences("unum_session", Context.MODE_PRIVATE)
        assertEquals(oluId, prefs.getString("basicAuthUsername", null))
        assertEquals(SignInTesting.OLU_USERNAME, Session.getCurrentUser(home).username)
    }

    @Test
    fun addAccountOpensTheSignInPage() {
        pick(2)

        val login = HomeTesting.follow(home, LoginActivity::class.java)
        assertTrue(login.getBooleanExtra(LoginActivity.SKIP_LOGIN, false))
    }

    @Test
    fun anAccountTheServerNoLongerHasIsNotSwitchedTo() {
        pick(0)   // GET /v1/users/{id} answers 404

        SignInTesting.waitUntil("the error") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Could not switch accounts. Please try again.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)
    }

    /** Dark mode: back on the home, the account title stays readable in the spinner's white box. */
    @Test
    fun darkModeKeepsTheAccountTitleReadable() {
        Session.setDefaulTheme(home, ThemeChanger.ROSE_DARK)

        val dark = HomeTesting.startHome().findViewById<MaterialSpinner>(R.id.top_nav_toolbar_spinner)
        assertEquals(0xFF212121.toInt(), dark.currentTextColor)
    }
}
