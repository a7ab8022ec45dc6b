/*
 * Dagger scope; the presenter is created once per component.
 */
package com.ralrivio.android.grid

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class GridMainScope
