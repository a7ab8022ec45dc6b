/*
 * Dagger scope for bindings kept once per LoginMainScope component.
 */
package com.ralrivio.android.login

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class LoginMainScope
