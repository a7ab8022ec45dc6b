/*
 * Splash-scoped Dagger component that takes its parent dependencies from
 * LoginSplashBuilder.ParentComponent and its presenter from LoginSplashModule.
 */
package com.ralrivio.android.login.splash

import com.ralrivio.components.InteractorComponent
import dagger.Component

@LoginSplashScope
@Component(dependencies = [LoginSplashBuilder.ParentComponent::class], modules = [LoginSplashModule::class])
interface LoginSplashComponent : InteractorComponent<LoginSplashRouter, LoginSplashComponent, LoginSplashInteractor>
