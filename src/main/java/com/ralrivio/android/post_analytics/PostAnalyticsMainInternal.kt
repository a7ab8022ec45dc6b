/*
 * Qualifier annotation, kept at runtime, that lets Dagger tell apart bindings of one type.
 */
package com.ralrivio.android.post_analytics

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.RUNTIME)
@Qualifier
annotation class PostAnalyticsMainInternal
