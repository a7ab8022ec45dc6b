package com.ralrivio.android.grid.grid

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Scope for creating a scoped component.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class GridScope
