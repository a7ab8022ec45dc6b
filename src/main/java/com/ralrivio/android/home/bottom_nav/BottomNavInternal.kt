/*
 * Runtime-retained Dagger qualifier for bindings internal to the bottom nav.
 */
package com.ralrivio.android.home.bottom_nav

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BottomNavInternal
