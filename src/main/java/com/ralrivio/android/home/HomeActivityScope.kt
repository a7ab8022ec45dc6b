/*
 * Runtime-retained Dagger scope annotation that HomeComponent is bound to.
 */
package com.ralrivio.android.home

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class HomeActivityScope
