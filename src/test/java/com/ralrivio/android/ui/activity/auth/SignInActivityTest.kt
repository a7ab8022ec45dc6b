/*
 * Checks the e-mail sign-in screen against one backend shared by the whole class, while JUnit's
 * fresh instance per test gives each test a newly built activity through the instance fields. The
 * tests cover a successful sign-in with the seeded account, the rule that enables the button, and
 * a server error shown as a toast.
 */
package com.ralrivio.android.ui.activity.auth

import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import com.ralrivio.android.R
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.stubs.server.BackendServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** E-mail sign-in (POST /v1/login/email) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInActivityTest {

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
     * Built during construction, so the views below are looked up on this test's own activity; the
     * field order matters because they read it.
     */
    private val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
    private val email = activity.findViewById<TextInputEditText>(R.id.sign_in_activity_email_text_input_edit_text)
    private val password = activity.findViewById<TextInputEditText>(R.id.sign_in_activity_password_text_input_edit_text)
    /**
     * The sign-in button has an id named sign_up in this layout.
     */
    private val button = activity.findViewById<Button>(R.id.sign_in_activity_sign_up_button)

    @Test
    fun signsInWithTheSeedAccount() {
        email.setText(SignInTesting.SAM_EMAIL)
        password.setText(SignInTesting.SAM_PASSWORD)
        assertTrue(button.isEnabled)

        button.performClick()

        // The login call is asynchronous; the latest toast stays null until the result is shown.
        SignInTesting.waitUntil("the sign-in toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Log in success!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun buttonNeedsAnEmailAddressAndAPassword() {
        email.setText("sam.reyes")
        password.setText(SignInTesting.SAM_PASSWORD)
        // An address without @ keeps the button disabled even with a valid password.
        assertFalse("not an e-mail address", button.isEnabled)

        email.setText(SignInTesting.SAM_EMAIL)
        password.setText("")
        assertFalse("empty password", button.isEnabled)

        password.setText(SignInTesting.SAM_PASSWORD)
        assertTrue(button.isEnabled)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        email.setText(SignInTesting.SAM_EMAIL)
        password.setText("not-sams-pass")

        button.performClick()

        SignInTesting.waitUntil("the error toast") { ShadowToast.getTextOfLatestToast() != null }
        // The toast shows the server's error message as given, not text of the app's own.
        assertEquals("The email or password is incorrect.", ShadowToast.getTextOfLatestToast())
    }
}
