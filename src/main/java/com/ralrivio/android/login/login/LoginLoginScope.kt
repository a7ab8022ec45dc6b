/*
 * Dagger scope for bindings kept once per login-screen component.
 */
package com.ralrivio.android.login.login

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class LoginLoginScope
