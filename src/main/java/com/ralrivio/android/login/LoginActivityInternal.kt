/*
 * Declares a Dagger qualifier for bindings internal to the login activity.
 */
package com.ralrivio.android.login

import javax.inject.Qualifier

@Qualifier
annotation class LoginActivityInternal
