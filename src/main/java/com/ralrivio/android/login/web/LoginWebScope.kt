/*
 * Declares a javax.inject scope annotation that is kept until runtime.
 */
package com.ralrivio.android.login.web

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class LoginWebScope
