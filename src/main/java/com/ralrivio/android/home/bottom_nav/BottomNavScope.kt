/*
 * Runtime-retained Dagger scope shared by BottomNavComponent and its scoped provisions.
 */
package com.ralrivio.android.home.bottom_nav

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class BottomNavScope
