/*
 * Runs the login screen's logic. It logs a screen-view analytics event when the screen becomes
 * active. When the presenter reports a connect-button click, it sets the shared login state to
 * WEB.
 */
package com.ralrivio.android.login.login

import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.login.LoginState
import com.ralrivio.android.login.LoginStateListener
import com.ralrivio.components.ViewInteractor
import javax.inject.Inject

class LoginLoginInteractor : ViewInteractor<LoginLoginRouter, LoginLoginComponent, LoginLoginInteractor, LoginLoginPresenter>(), LoginLoginPresenter.Listener {

    @Inject
    internal lateinit var loginStateListener: LoginStateListener

    @Inject
    internal lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun didBecomeActive() {
        super.didBecomeActive()
        // The null bundle means the event carries no extra parameters.
        firebaseAnalytics.logEvent("login_screen_viewed", null)
    }

    override fun onConnectInstagram() {
        loginStateListener.setLoginState(LoginState.WEB)
    }
}
