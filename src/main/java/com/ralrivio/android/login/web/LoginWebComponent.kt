/*
 * Dagger component for the web login scope, fed by the builder's ParentComponent and
 * LoginWebModule.
 */
package com.ralrivio.android.login.web

import com.ralrivio.components.InteractorComponent
import dagger.Component

@Component(dependencies = [LoginWebBuilder.ParentComponent::class], modules = [LoginWebModule::class])
@LoginWebScope
interface LoginWebComponent : InteractorComponent<LoginWebRouter, LoginWebComponent, LoginWebInteractor>
