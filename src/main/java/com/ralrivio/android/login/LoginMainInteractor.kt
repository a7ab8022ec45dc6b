/*
 * Decides which login screen is shown. On activation it can force the web state from the launching
 * intent, then routes to the login, splash or web screen each time the login state stream emits.
 * Its fields are injected, so they must be set before didBecomeActive runs.
 */
package com.ralrivio.android.login

import com.uber.autodispose.AutoDispose
import com.ralrivio.components.Interactor
import com.ralrivio.components.android.ComponentActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class LoginMainInteractor : Interactor<LoginMainRouter, LoginMainComponent, LoginMainInteractor>() {

    @Inject
    internal lateinit var loginStateListener: LoginStateListener

    @Inject
    internal lateinit var loginStateStream: LoginStateStream

    @Inject
    internal lateinit var componentActivity: ComponentActivity<*, *>

    override fun didBecomeActive() {
        super.didBecomeActive()

        if (componentActivity.intent.hasExtra(LoginActivity.SKIP_LOGIN)) {
            // Only a SKIP_LOGIN extra set to true switches straight to WEB; a false or missing
            // extra leaves the state unchanged.
            if (componentActivity.intent.getBooleanExtra(LoginActivity.SKIP_LOGIN, false)) {
                loginStateListener.setLoginState(LoginState.WEB)
            }
        }

        // Events are handled on the main thread because routing changes views, and the
        // subscription is disposed along with this interactor's lifecycle.
        loginStateStream.loginState()
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { state ->
                    when (state) {
                        LoginState.LOGIN -> router.routeToLogin()
                        LoginState.SPLASH -> router.routeToSplash()
                        LoginState.WEB -> router.routeToWeb()
                    }
                }

    }

}
