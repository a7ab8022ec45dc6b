/*
 * Robolectric tests that drive LoginActivity through a real sign-in against a stub backend server.
 * The server is started once for the whole class and the app is pointed at it. Each test starts
 * with the static session cleared. The helpers launch the activity, wait on the main looper for
 * the web view, and check that the loaded page is the backend's authorize URL. They then pass a
 * redirect to the app's WebViewClient, as a browser host would, and take the home intent the
 * activity starts. The tests cover a known user, a new user created on first sign-in, and a
 * rejected token.
 */
package com.ralrivio.android.login

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.ralrivio.android.R
import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.login.web.LoginWebView
import com.ralrivio.stubs.server.BackendServer
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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

/**
 * LOGIN -> connect -> WEB (sign-in page, token, users/self, POST /v1/login/instagram, on 404
 * POST /v1/users) -> session saved -> SPLASH -> home; errors show the dialog and go back to LOGIN.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * The backend lives for the whole class, so all three tests talk to the same server process
     * rather than one restarted per test.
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
     * Session and Instagram hold the signed-in user in statics that outlive a single test in the
     * same process. Clearing them here stops one test's sign-in from carrying into the next.
     */
    @Before
    fun signedOut() = SignInTesting.signOutStatics()

    /**
     * setup() runs create, start and resume, so the activity is fully shown. With skipLogin false
     * the intent carries no extra, and the activity starts in the LOGIN state with its connect
     * button.
     */
    private fun launch(skipLogin: Boolean): LoginActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java)
        if (skipLogin) intent.putExtra(LoginActivity.SKIP_LOGIN, true)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun webView(activity: LoginActivity): LoginWebView {
        // The web view is added after a state change that can wait on the network, so this polls
        // the main looper until it exists or waitUntil's timeout fails the test.
        SignInTesting.waitUntil("the WEB state") { activity.findViewById<View>(R.id.login_web_view) != null }
        return activity.findViewById(R.id.login_web_view)
    }

    /** The sign-in page the web view loaded: it is the stand-in's. */
    private fun signInPage(webView: LoginWebView): String {
        val page = shadowOf(webView).lastLoadedUrl
        // The URL is passed as the assertion message, so a failure shows which page was loaded.
        // The prefix check proves the app built the authorize URL on the BASE_URL that
        // startBackend pointed it at.
        assertTrue(page, page.startsWith(ApiUtils.BASE_URL + "/oauth/authorize/"))
        return page
    }

    /** The host's part: the page's redirect reaches the app's WebViewClient. */
    private fun redirect(webView: LoginWebView, url: String) {
        // Robolectric does not navigate web views, so the test calls the client's String overload
        // directly with the Location the server answered. That is where the app reads the token
        // from.
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)
    }

    private fun awaitHome(activity: LoginActivity): Intent {
        // peek waits without consuming; nextStartedActivity then takes the intent, so each started
        // activity is returned once.
        SignInTesting.waitUntil("home to open") { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun connectSignsInSavesTheSessionAndOpensHome() {
        val activity = launch(skipLogin = false)
        SignInTesting.waitUntil("the LOGIN state") { activity.findViewById<View>(R.id.login_login_connect_to_insta) != null }
        activity.findViewById<View>(R.id.login_login_connect_to_insta).performClick()
        val webView = webView(activity)

        // The form is sent without following redirects, and the 302's Location comes back. The !!
        // fails the test right here if the server did not redirect, for example on wrong
        // credentials.
        val location = SignInTesting.submitSignInPage(signInPage(webView),
                SignInTesting.MARA_USERNAME, SignInTesting.MARA_PASSWORD)!!
        redirect(webView, location)

        assertEquals("com.ralrivio.android.home.HomeActivity", awaitHome(activity).component?.className)
        // LoginActivity finishes itself once home is started, so back does not return to it.
        assertTrue(activity.isFinishing)
        // The session keys are basicAuthUsername (the user id), basicAuthPassword (the session id)
        // and current_user (the cached user JSON).
        val prefs = activity.getSharedPreferences("unum_session", Context.MODE_PRIVATE)
        assertEquals(SignInTesting.MARA_USER_ID, prefs.getString("basicAuthUsername", null))
        assertEquals(SignInTesting.MARA_USERNAME, JSONObject(prefs.getString("current_user", null)!!).getString("username"))
        // the saved session is one the server knows
        val (status, _) = SignInTesting.call("GET", "/v1/self",
                userId = SignInTesting.MARA_USER_ID, sessionId = prefs.getString("basicAuthPassword", null))
        // A 200 from /v1/self with the saved id and session proves the app stored a session the
        // server accepts.
        assertEquals(200, status)
    }

    @Test
    fun skipLoginStartsAtWebAndCreatesAnUnknownAccount() {
        val activity = launch(skipLogin = true)
        val webView = webView(activity)
        // With SKIP_LOGIN the connect button is never shown, which proves the LOGIN state was
        // skipped.
        assertNull(activity.findViewById<View>(R.id.login_login_connect_to_insta))

        // olu has no user yet: POST /v1/login/instagram answers 404, so the app creates one
        val location = SignInTesting.submitSignInPage(signInPage(webView),
                SignInTesting.OLU_USERNAME, SignInTesting.OLU_PASSWORD)!!
        redirect(webView, location)

        awaitHome(activity)
        val prefs = activity.getSharedPreferences("unum_session", Context.MODE_PRIVATE)
        val userId = prefs.getString("basicAuthUsername", null)
        // An id other than mara's shows that a new user was created rather than an existing one
        // reused.
        assertNotEquals(SignInTesting.MARA_USER_ID, userId)
        val (status, self) = SignInTesting.call("GET", "/v1/self",
                userId = userId, sessionId = prefs.getString("basicAuthPassword", null))
        assertEquals(200, status)
        assertEquals(SignInTesting.OLU_USERNAME, self!!.get("username").asString)
    }

    @Test
    fun wrongTokenShowsTheDialogAndGoesBackToLogin() {
        val activity = launch(skipLogin = true)
        val webView = webView(activity)
        // The redirect_uri comes from the authorize URL, so the fake redirect targets exactly the
        // URI the app's client watches for.
        val redirectUri = Uri.parse(signInPage(webView)).getQueryParameter("redirect_uri")

        // The token goes in the URL fragment. NOT-A-TOKEN is unknown to the backend, so the
        // sign-in that follows fails.
        redirect(webView, "$redirectUri#access_token=NOT-A-TOKEN")

        SignInTesting.waitUntil("the error dialog") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Pressing the dialog's positive button returns the activity to the LOGIN state.
        SignInTesting.waitUntil("the LOGIN state") { activity.findViewById<View>(R.id.login_login_connect_to_insta) != null }
        // No home intent and a live activity show that the failure neither opened home nor closed
        // the login screen.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        assertFalse(activity.isFinishing)
    }
}
