/*
 * Robolectric tests for how MainActivity routes a launch from a saved session. One stub backend
 * serves the whole class. Each test clears the static session, writes prefs the way an earlier run
 * of the app would, and builds MainActivity as the system does. It then collects every activity
 * MainActivity started, in order, and compares the list to the one screen it should open. In some
 * tests it also checks how the cached user in prefs changed.
 */
package com.ralrivio.android.ui

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.ralrivio.android.login.LoginActivity
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.home.SplashActivity
import com.ralrivio.stubs.server.BackendServer
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** With a saved session (prefs unum_session): MainActivity -> SplashActivity, GET /v1/self refreshes the user. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The backend is shared by the three tests and stopped once after the last.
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
     * These are the same prefs the app reads and writes for its session, so the tests can seed
     * them before launch and inspect them afterwards.
     */
    private val prefs = ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("unum_session", Context.MODE_PRIVATE)

    @Before
    fun signedOut() = SignInTesting.signOutStatics()

    private fun saveSession(sessionId: String? = null): JsonObject =
            SignInTesting.saveSession(ApplicationProvider.getApplicationContext(), sessionId)

    /** The screens MainActivity opens, once it has opened one. */
    private fun launchAndCollectStarted(): List<String?> {
        // Only create runs first. The rest of the lifecycle runs only if the activity did not
        // finish during onCreate.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        // as the system does, an activity that finished in onCreate is not resumed
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        val activity = controller.get()
        // Route decisions can wait on GET /v1/self, so this polls until a start appears.
        // generateSequence then drains nextStartedActivity until null, giving all class names in
        // order. A one-element list therefore proves exactly one screen was opened.
        SignInTesting.waitUntil("the next screen") { shadowOf(activity).peekNextStartedActivity() != null }
        return generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
    }

    @Test
    fun cachedUserOpensSplashAndIsRefreshed() {
        // saveSession stores only the id and the session here; the stale user is written to
        // current_user by hand below.
        val user = saveSession()
        // the cached copy is stale: another name, and an Instagram token that no longer works
        user.addProperty("fullName", "Mara Old")
        user.addProperty("instagramToken", "EXPIRED")
        prefs.edit().putString("current_user", user.toString()).commit()

        assertEquals(listOf(SplashActivity::class.java.name), launchAndCollectStarted())
        // The launch routes straight to Splash from the cache. The refresh then writes the
        // server's user over current_user, which the server's fullName shows.
        SignInTesting.waitUntil("GET /v1/self to refresh the cached user") {
            JSONObject(prefs.getString("current_user", null)!!).optString("fullName") == "Mara Lindqvist"
        }
    }

    @Test
    fun sessionWithoutCachedUserOpensSplashAfterTheServerAnswers() {
        saveSession()

        assertEquals(listOf(SplashActivity::class.java.name), launchAndCollectStarted())
        // current_user holds mara once Splash is started, so the user was fetched and cached
        // first.
        assertEquals(SignInTesting.MARA_USERNAME,
                JSONObject(prefs.getString("current_user", null)!!).getString("username"))
    }

    @Test
    fun sessionTheServerRefusesGoesToLogin() {
        // The session id is one the server does not hold, so the Basic credentials are refused.
        saveSession(sessionId = "ended-session")   // GET /v1/self answers 401

        assertEquals(listOf(LoginActivity::class.java.name), launchAndCollectStarted())
    }
}
