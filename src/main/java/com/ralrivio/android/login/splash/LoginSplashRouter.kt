/*
 * Router passing the splash view, component and interactor to ViewRouter; getThis hands the
 * generic base this instance typed as LoginSplashRouter.
 */
package com.ralrivio.android.login.splash

import com.ralrivio.components.ViewRouter

class LoginSplashRouter constructor(view: LoginSplashView, component: LoginSplashComponent, interactor: LoginSplashInteractor) : ViewRouter<LoginSplashRouter, LoginSplashComponent, LoginSplashInteractor, LoginSplashView>(view, component, interactor) {

    override fun getThis(): LoginSplashRouter {
        return this
    }

}
