/*
 * Dagger component for the root login unit, built from LoginMainModule and the builder's parent
 * dependencies. It extends the child builders' ParentComponent interfaces so it can serve the
 * login, web and splash screens.
 */
package com.ralrivio.android.login

import com.ralrivio.android.login.login.LoginLoginBuilder
import com.ralrivio.android.login.splash.LoginSplashBuilder
import com.ralrivio.android.login.web.LoginWebBuilder
import com.ralrivio.components.InteractorComponent
import dagger.Component

@LoginMainScope
@Component(
        modules = [LoginMainModule::class],
        dependencies = [LoginMainBuilder.ParentComponent::class])
interface LoginMainComponent : InteractorComponent<LoginMainRouter, LoginMainComponent, LoginMainInteractor>,
        LoginLoginBuilder.ParentComponent,
        LoginWebBuilder.ParentComponent,
        LoginSplashBuilder.ParentComponent
