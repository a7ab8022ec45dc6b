package com.ralrivio.android.login.web

import javax.inject.Qualifier

/**
 * Annotate login package injected items with this
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LoginWebInternal
