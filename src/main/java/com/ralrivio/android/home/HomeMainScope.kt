/*
 * Dagger scope giving bindings marked with it one instance per HomeMainComponent.
 */
package com.ralrivio.android.home

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class HomeMainScope
