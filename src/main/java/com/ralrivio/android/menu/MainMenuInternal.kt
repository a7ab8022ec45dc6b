package com.ralrivio.android.menu

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * A runtime-retained javax.inject qualifier for telling apart bindings of the same type.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class MainMenuInternal
