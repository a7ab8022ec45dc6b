/*
 * Runtime-retained Dagger qualifier annotation for telling apart bindings of the same type.
 */
package com.ralrivio.android.home

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class HomeActivityInternal
