/*
 * Provides one presenter per scope, tying the view to the interactor as its listener.
 */
package com.ralrivio.android.login.login

import dagger.Module
import dagger.Provides

@Module
class LoginLoginModule(val interactor: LoginLoginInteractor, val view: LoginLoginView) {

    @Provides
    @LoginLoginScope
    fun loginLoginPresenter() = LoginLoginPresenter(view, interactor)
}
