/*
 * Declares a javax.inject scope annotation that is kept at runtime and shown in generated docs.
 */
package com.ralrivio.android.base.di

import javax.inject.Scope
import kotlin.annotation.MustBeDocumented

@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
