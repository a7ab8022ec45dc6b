/*
 * Declares the Dagger scope that LoginComponent is annotated with.
 */
package com.ralrivio.android.login

import javax.inject.Scope

@Scope
annotation class LoginActivityScope
