/*
 * Write side of the login state, used to request a screen change.
 */
package com.ralrivio.android.login

interface LoginStateListener {

    fun setLoginState(state: LoginState)
}
