/*
 * Checks a string against Android's built-in email address pattern.
 */
package com.ralrivio.android.utils

import android.util.Patterns

object ValidationUtil {

    @JvmStatic
    fun isEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
