package com.ralrivio.android.home

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jaredrummler.materialspinner.MaterialSpinner
import com.ralrivio.android.R
import com.ralrivio.android.login.LoginActivity
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.network.session.Session
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** H2 the account switcher in the top nav: the accounts of this device (SQLite accounts), switch, add account. */
@RunWith(RobolectricTestRunner::class)
class TopNavTest {

    private lateinit var backend: String
    private lateinit var oluId: String
    private lateinit var home: HomeActivity
    private lateinit var spinner: MaterialSpinner

    /** olu signed in on this device earlier (a user on the server, a row in accounts); mara is signed in now. */
    @Before
    fun twoAccountsOnTheDevice() {
        backend = SignInTesting.startBackend()
        val (status, olu) = SignInTesting.call("POST", "/v1/users",
                """{"instagramId":"1784140000000002","instagramToken":"IGTOKEN1784140000000002olu"}""")
        assertEquals(200, status)
        oluId = olu!!.get("_id").asString
        Session.MultiUser.addMultiUser(ApplicationProvider.getApplicationContext(), Session.MultiUser().apply {
            basicAuthUsername = oluId
            basicAuthPassword = olu.getAsJsonArray("sessions")[0].asJsonObject.get("_id").asString
            username = SignInTesting.OLU_USERNAME
        })
        home = HomeTesting.startHome()
        spinner = home.findViewById(R.id.top_nav_toolbar_spinner)
        assertEquals(listOf("@mara.lindqvist", "@olu.adeyemi", "Add account"), spinner.getItems<String>())
        assertEquals(0, spinner.selectedIndex)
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
        pick(0)

        HomeTesting.follow(home, HomeActivity::class.java)
        assertTrue(home.isFinishing)
        val prefs = home.getSharedPreferences("unum_session", Context.MODE_PRIVATE)
        assertEquals(oluId, prefs.getString("basicAuthUsername", null))
        assertEquals(SignInTesting.OLU_USERNAME, Session.getCurrentUser(home).username)
    }

    @Test
    fun addAccountOpensTheSignInPage() {
        pick(1)

        val login = HomeTesting.follow(home, LoginActivity::class.java)
        assertTrue(login.getBooleanExtra(LoginActivity.SKIP_LOGIN, false))
    }
}
