/*
 * Declares a Dagger qualifier for bindings internal to the root login unit.
 */
package com.ralrivio.android.login

import javax.inject.Qualifier

@Qualifier
annotation class LoginMainInternal
