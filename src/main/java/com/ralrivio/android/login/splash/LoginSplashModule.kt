/*
 * Dagger module holding the builder-created interactor and view; it provides one scoped presenter
 * wrapping that view.
 */
package com.ralrivio.android.login.splash

import dagger.Module
import dagger.Provides

@Module
class LoginSplashModule(val interactor: LoginSplashInteractor, val view: LoginSplashView) {

    @Provides
    @LoginSplashScope
    fun LoginSplashPresenter() = LoginSplashPresenter(view)
}
