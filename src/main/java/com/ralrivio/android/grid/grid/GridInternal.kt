/*
 * Qualifier annotation, kept at runtime, marking grid-internal injected dependencies.
 */
package com.ralrivio.android.grid.grid

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class GridInternal
