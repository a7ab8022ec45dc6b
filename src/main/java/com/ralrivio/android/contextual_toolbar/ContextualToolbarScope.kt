/*
 * Runtime-retained Dagger scope; bindings marked with it exist once per
 * ContextualToolbarComponent.
 */
package com.ralrivio.android.contextual_toolbar

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ContextualToolbarScope
