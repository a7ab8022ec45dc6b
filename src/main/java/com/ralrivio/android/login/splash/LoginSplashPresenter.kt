package com.ralrivio.android.login.splash

import com.ralrivio.components.Presenter

/**
 * Presenter for [LoginSplashView].
 */
class LoginSplashPresenter constructor(view: LoginSplashView) :
    Presenter<LoginSplashView>(view)
