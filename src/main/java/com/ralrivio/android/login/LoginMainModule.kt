/*
 * Creates one LoginStateManager per LoginMainScope under the LoginMainInternal qualifier, then
 * hands that same instance out as both LoginStateListener and LoginStateStream, so writers and
 * readers share one state.
 */
package com.ralrivio.android.login

import dagger.Module
import dagger.Provides

@Module
class LoginMainModule(val interactor: LoginMainInteractor) {

    @Provides
    @LoginMainInternal
    @LoginMainScope
    fun loginStateManager() = LoginStateManager()

    @Provides
    @LoginMainScope
    fun loginStateListener(@LoginMainInternal loginStateManager: LoginStateManager): LoginStateListener =
        loginStateManager

    @Provides
    @LoginMainScope
    fun loginStateStream(@LoginMainInternal loginStateManager: LoginStateManager): LoginStateStream =
        loginStateManager
}
