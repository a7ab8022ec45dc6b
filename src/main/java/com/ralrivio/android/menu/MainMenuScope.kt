/*
 * Declares a custom javax.inject scope, retained at runtime so reflection can see it.
 */
package com.ralrivio.android.menu

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class MainMenuScope
