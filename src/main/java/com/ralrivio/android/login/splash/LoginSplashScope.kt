/*
 * Dagger scope; bindings marked with it are created once per LoginSplashComponent.
 */
package com.ralrivio.android.login.splash

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class LoginSplashScope
