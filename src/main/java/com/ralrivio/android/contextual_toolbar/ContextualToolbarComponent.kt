/*
 * Dagger component in ContextualToolbarScope that takes dependencies from the builder's
 * ParentComponent and bindings from ContextualToolbarModule.
 */
package com.ralrivio.android.contextual_toolbar

import com.ralrivio.components.InteractorComponent

import dagger.Component

@ContextualToolbarScope
@Component(dependencies = [(ContextualToolbarBuilder.ParentComponent::class)], modules = [(ContextualToolbarModule::class)])
interface ContextualToolbarComponent : InteractorComponent<ContextualToolbarRouter, ContextualToolbarComponent, ContextualToolbarInteractor>
