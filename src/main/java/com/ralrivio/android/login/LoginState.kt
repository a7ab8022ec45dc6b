/*
 * Screens the login flow can be in; LoginStateManager starts at LOGIN.
 */
package com.ralrivio.android.login

enum class LoginState {

    LOGIN, WEB, SPLASH
}
