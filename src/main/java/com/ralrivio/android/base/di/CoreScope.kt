/*
 * Declares the runtime-retained javax.inject scope that CoreComponent carries.
 */
package com.ralrivio.android.base.di

import javax.inject.Scope
import kotlin.annotation.MustBeDocumented

@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class CoreScope
