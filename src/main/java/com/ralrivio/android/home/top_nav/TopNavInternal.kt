/*
 * Declares a javax.inject qualifier, kept at runtime by Kotlin's default retention.
 */
package com.ralrivio.android.home.top_nav

import javax.inject.Qualifier

@Qualifier
@Retention
annotation class TopNavInternal
