/*
 * Launches MainActivity with no stored session and checks that the intent it starts targets
 * LoginActivity. It then launches that intent and checks that the login_login_connect_to_insta
 * view is present and visible.
 */
package com.ralrivio.android

import android.os.Looper
import android.view.View
import androidx.test.core.app.ActivityScenario
import com.ralrivio.android.login.LoginActivity
import com.ralrivio.android.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start with no saved session ends on the LOGIN screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startWithoutSessionShowsLoginScreen() {
        // The started intent is read inside use and returned from it, so the first scenario is
        // closed before the second launch.
        val next = ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            var started: android.content.Intent? = null
            // nextStartedActivity is null if nothing was started, and the !! on the next check
            // then throws.
            scenario.onActivity { started = shadowOf(it).nextStartedActivity }
            started
        }
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)
        ActivityScenario.launch<LoginActivity>(next).use { scenario ->
            shadowOf(Looper.getMainLooper()).idle()
            scenario.onActivity { login ->
                val connect = login.findViewById<View>(com.ralrivio.android.login.R.id.login_login_connect_to_insta)
                assertNotNull(connect)
                assertEquals(View.VISIBLE, connect.visibility)
            }
        }
    }
}
