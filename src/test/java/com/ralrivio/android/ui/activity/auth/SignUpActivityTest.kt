/*
 * Checks the e-mail sign-up screen against one backend shared by the class, with a fresh activity
 * per test through the instance fields. Field checks run as text changes: a confirm mismatch sets
 * an error on the confirm layout, and the button is enabled only when the name, e-mail address and
 * matching passwords are all valid. A completed sign-up is verified by logging in to the server
 * with the typed credentials, and a taken address shows the server's message.
 */
package com.ralrivio.android.ui.activity.auth

import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralrivio.android.R
import com.ralrivio.android.login.SignInTesting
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
import org.robolectric.shadows.ShadowToast

/** E-mail sign-up (POST /v2/users) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest {

    /**
     * Companion-held so the backend started once serves every test instance of this class.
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
     * Built during construction; the views below depend on it, so they must stay after it.
     */
    private val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
    private val fullName = activity.findViewById<TextInputEditText>(R.id.sign_up_activity_full_name_text_input_edit_text)
    private val email = activity.findViewById<TextInputEditText>(R.id.sign_up_activity_email_text_input_edit_text)
    private val password = activity.findViewById<TextInputEditText>(R.id.sign_up_activity_password_text_input_edit_text)
    private val confirm = activity.findViewById<TextInputEditText>(R.id.sign_up_activity_password_confirm_text_input_edit_text)
    private val confirmLayout = activity.findViewById<TextInputLayout>(R.id.sign_up_activity_password_confirm_text_input_layout)
    private val button = activity.findViewById<Button>(R.id.sign_up_activity_sign_up_button)

    /**
     * Sets the confirm field last, so the match check runs against the final password.
     */
    private fun fill(name: String, address: String, pass: String, again: String) {
        fullName.setText(name)
        email.setText(address)
        password.setText(pass)
        confirm.setText(again)
    }

    @Test
    fun createsTheAccountOnTheServer() {
        fill("Ines Duarte", "ines.duarte@mail.example", "ines-pass", "ines-pass")
        assertTrue(button.isEnabled)

        button.performClick()

        SignInTesting.waitUntil("the sign-up toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Sign-in success!", ShadowToast.getTextOfLatestToast())
        // the new account signs in with what was typed
        val (status, _) = SignInTesting.call("POST", "/v1/login/email",
                """{"type":"android","email":"ines.duarte@mail.example","password":"ines-pass"}""")
        // A 200 from the login endpoint proves the account exists with the typed password, not
        // just that the toast appeared.
        assertEquals(200, status)
    }

    @Test
    fun fieldChecksKeepTheButtonOff() {
        // The confirm text is one character short, so the layout shows the mismatch error and the
        // button stays off.
        fill("Ines Duarte", "ines.duarte@mail.example", "ines-pass", "ines-pas")
        assertEquals("Your password does not match.", confirmLayout.error)
        assertFalse("passwords differ", button.isEnabled)

        confirm.setText("ines-pass")
        // The error is cleared to null, not to an empty string, once the fields match.
        assertNull(confirmLayout.error)
        assertTrue(button.isEnabled)

        email.setText("ines.duarte")
        assertFalse("not an e-mail address", button.isEnabled)

        email.setText("ines.duarte@mail.example")
        // With the address fixed again, an empty name alone is enough to disable the button.
        fullName.setText("")
        assertFalse("empty name", button.isEnabled)
    }

    @Test
    fun editingThePasswordAfterAMatchTurnsTheButtonOff() {
        fill("Ines Duarte", "ines.duarte@mail.example", "ines-pass", "ines-pass")
        assertTrue(button.isEnabled)

        // The match is rechecked when the password changes, not only when the confirm field does.
        password.setText("ines-pass-2")
        assertFalse("passwords differ", button.isEnabled)
    }

    @Test
    fun takenEmailShowsTheServersMessage() {
        // The seed already holds this address, so the server refuses the sign-up and its message
        // is shown as a toast.
        fill("Sam Again", SignInTesting.SAM_EMAIL, "other-pass", "other-pass")

        button.performClick()

        SignInTesting.waitUntil("the error toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("An account with this email already exists.", ShadowToast.getTextOfLatestToast())
    }
}
