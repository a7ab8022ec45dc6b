/*
 * Qualifier annotation, kept at runtime, for telling apart same-typed bindings.
 */
package com.ralrivio.android.grid

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class GridMainInternal
