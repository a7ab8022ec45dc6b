/*
 * Qualifier that keeps marked bindings apart within the home graph.
 */
package com.ralrivio.android.home

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class HomeMainInternal
