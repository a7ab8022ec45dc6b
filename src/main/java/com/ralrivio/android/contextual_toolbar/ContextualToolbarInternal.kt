/*
 * Runtime-retained javax.inject qualifier for telling apart contextual toolbar bindings of the
 * same type.
 */
package com.ralrivio.android.contextual_toolbar

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ContextualToolbarInternal
