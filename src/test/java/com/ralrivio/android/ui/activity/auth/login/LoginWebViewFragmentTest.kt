/*
 * Tests adding an account from the legacy home: picking Add Account in the toolbar spinner shows
 * the login web view on an OAuth authorize page. The test plays the page's part by submitting
 * credentials and feeding the resulting redirect to the app's WebViewClient. A valid token ends
 * with SplashActivity started, the home finishing and the session saved to shared preferences. An
 * unknown account is created first, and a bad token shows an error dialog with no navigation. One
 * backend serves the whole class.
 */
package com.ralrivio.android.ui.activity.auth.login

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.jaredrummler.materialspinner.MaterialSpinner
import com.ralrivio.android.HostTesting
import com.ralrivio.android.R
import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.login.web.LoginWebView
import com.ralrivio.android.ui.home.LegacyHomeActivity
import com.ralrivio.android.ui.home.SplashActivity
import com.ralrivio.stubs.server.BackendServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** "Add Account" on the legacy home opens the sign-in page (LoginWebViewFragment), then SplashActivity. */
@RunWith(RobolectricTestRunner::class)
class LoginWebViewFragmentTest {

    companion object {
        /**
         * Started once for the class; accounts created by one test stay on it for the later tests.
         */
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

    private lateinit var host: LegacyHomeActivity
    private lateinit var webView: LoginWebView

    /** mara is signed in and on the legacy home; she picks "Add Account", the spinner's last entry. */
    @Before
    fun addAccountFromTheLegacyHome() {
        // Clears the sign-in statics left by earlier tests before saving a new session, so each
        // test starts signed in as the same user.
        SignInTesting.signOutStatics()
        val app = ApplicationProvider.getApplicationContext<Context>()
        // WorkManager must be initialised before the home is built.
        HostTesting.initWorkManager(app)
        SignInTesting.saveSession(app, cacheUser = true)
        host = Robolectric.buildActivity(LegacyHomeActivity::class.java).setup().get()
        val spinner = host.findViewById<MaterialSpinner>(R.id.unum_toolbar_spinner)
        // The spinner lists the signed-in username with @ and then Add Account.
        assertEquals(listOf("@" + SignInTesting.MARA_USERNAME, "Add Account"), spinner.getItems<String>())

        // the drop-down lists the entries other than the selected one: "Add Account" alone
        spinner.listView.performItemClick(null, 0, 0)
        // Lets the click's work, which shows the login web view, run before the view is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        webView = host.findViewById(R.id.login_web_view)
    }

    private fun signInPage(): String {
        val page = shadowOf(webView).lastLoadedUrl
        // The page must be the OAuth authorize page under the app's base URL; the assertion
        // message shows the actual URL if it is not.
        assertTrue(page, page.startsWith(ApiUtils.BASE_URL + "/oauth/authorize/"))
        return page
    }

    /** The host's part: the page's redirect reaches the app's WebViewClient. */
    private fun redirect(url: String) {
        // Calls the String overload of shouldOverrideUrlLoading, which is deprecated but is the
        // one given the URL directly.
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)
    }

    /**
     * Submits the sign-in page with the given credentials and hands the returned redirect to the
     * app. It waits for SplashActivity to start and the host to finish, then returns the saved
     * basicAuthUsername and basicAuthPassword, which the tests use as user id and session id.
     */
    private fun signInAndAwaitSplash(username: String, password: String): Pair<String?, String?> {
        redirect(SignInTesting.submitSignInPage(signInPage(), username, password)!!)
        SignInTesting.waitUntil("the splash to open") { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals(SplashActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        assertTrue(host.isFinishing)
        val prefs = host.getSharedPreferences("unum_session", Context.MODE_PRIVATE)
        return Pair(prefs.getString("basicAuthUsername", null), prefs.getString("basicAuthPassword", null))
    }

    @Test
    fun knownAccountSignsInAndOpensSplash() {
        val (userId, sessionId) = signInAndAwaitSplash(SignInTesting.MARA_USERNAME, SignInTesting.MARA_PASSWORD)

        // The saved basic-auth username is the account's user id.
        assertEquals(SignInTesting.MARA_USER_ID, userId)
        // The saved pair is checked against the server, so a stored but invalid session fails
        // here.
        assertEquals(200, SignInTesting.call("GET", "/v1/self", userId = userId, sessionId = sessionId).first)
    }

    @Test
    fun unknownAccountIsCreatedThenSignedIn() {
        // olu has no user yet: POST /v1/login/instagram answers 404, so the app creates one
        val (userId, sessionId) = signInAndAwaitSplash(SignInTesting.OLU_USERNAME, SignInTesting.OLU_PASSWORD)

        val (status, self) = SignInTesting.call("GET", "/v1/self", userId = userId, sessionId = sessionId)
        assertEquals(200, status)
        // The created user carries the username from the sign-in page.
        assertEquals(SignInTesting.OLU_USERNAME, self!!.get("username").asString)
    }

    @Test
    fun wrongTokenShowsTheErrorDialog() {
        // Takes the redirect URI the page would use, so the bad token arrives on the path the app
        // handles.
        val redirectUri = Uri.parse(signInPage()).getQueryParameter("redirect_uri")

        // The token goes in the URL fragment, where the app reads access_token from.
        redirect("$redirectUri#access_token=NOT-A-TOKEN")

        SignInTesting.waitUntil("the error dialog") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true
        }
        // No activity was started and the host keeps running.
        assertNull(shadowOf(host).peekNextStartedActivity())
        assertFalse(host.isFinishing)
    }
}
