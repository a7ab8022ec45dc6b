/*
 * Runtime-retained javax.inject qualifier annotation with no members, declared in the splash
 * package.
 */
package com.ralrivio.android.login.splash

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LoginSplashInternal
