/*
 * Holds the error text used as the error type of UnumLoginApi responses.
 */
package com.ralrivio.android.login.web

data class UnumLoginError( val text: String )
