/*
 * Dagger component for the login screen, scoped to LoginLoginScope, combining the parent's
 * bindings with LoginLoginModule's presenter.
 */
package com.ralrivio.android.login.login

import com.ralrivio.components.InteractorComponent
import dagger.Component

@LoginLoginScope
@Component(dependencies = [LoginLoginBuilder.ParentComponent::class], modules = [LoginLoginModule::class])
interface LoginLoginComponent : InteractorComponent<LoginLoginRouter, LoginLoginComponent, LoginLoginInteractor>
