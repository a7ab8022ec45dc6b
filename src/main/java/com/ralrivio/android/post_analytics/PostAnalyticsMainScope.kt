/*
 * Scope annotation, kept at runtime, that marks one-per-component bindings.
 */
package com.ralrivio.android.post_analytics

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PostAnalyticsMainScope
