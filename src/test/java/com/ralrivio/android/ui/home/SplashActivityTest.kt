/*
 * Checks that SplashActivity opens the home that the grid_refactor flag picks, reading the flag
 * from the backend. Two backends are started once for the class, one seeded with the flag off and
 * one with it on; the unum.api.url system property chooses which one the app calls. homeOpened
 * builds the splash, waits for it to start the next screen and returns that screen's class name.
 */
package com.ralrivio.android.ui.home

import com.ralrivio.android.login.SignInTesting
import com.ralrivio.stubs.server.BackendServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** SplashActivity refreshes the flags and opens the home the flag grid_refactor picks. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    companion object {
        private lateinit var flagOn: String
        private lateinit var flagOff: String

        @JvmStatic @BeforeClass
        fun startBackends() {
            flagOff = BackendServer.start(SignInTesting.seedWithGridRefactor(false))
            flagOn = SignInTesting.startBackend()   // the seed has grid_refactor on
        }

        @JvmStatic @AfterClass
        fun stopBackends() {
            BackendServer.stop(flagOn)
            BackendServer.stop(flagOff)
        }
    }

    /**
     * The splash must finish itself after starting the home; nextStartedActivity takes the intent
     * off the queue.
     */
    private fun homeOpened(): String? {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        SignInTesting.waitUntil("home to open") { shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity.component?.className
    }

    @Test
    fun gridRefactorOnOpensHomeActivity() {
        assertEquals("com.ralrivio.android.home.HomeActivity", homeOpened())
    }

    @Test
    fun gridRefactorOffOpensLegacyHome() {
        // the flags come from the backend's /v1/config (the Remote Config stand-in reads the setting)
        System.setProperty("unum.api.url", flagOff)
        try {
            assertEquals("com.ralrivio.android.ui.home.LegacyHomeActivity", homeOpened())
        } finally {
            // Restored in finally so the later tests keep calling the backend with the flag on,
            // even when the assert fails.
            System.setProperty("unum.api.url", flagOn)
        }
    }
}
