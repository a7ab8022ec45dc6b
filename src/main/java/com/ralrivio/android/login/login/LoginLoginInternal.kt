/*
 * Qualifier for keeping login-screen-internal bindings apart from same-typed ones.
 */
package com.ralrivio.android.login.login

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LoginLoginInternal
