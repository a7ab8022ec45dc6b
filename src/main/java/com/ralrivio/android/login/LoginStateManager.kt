/*
 * Stores the current LoginState, starting at LOGIN, and streams its changes.
 */
package com.ralrivio.android.login

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

class LoginStateManager : LoginStateListener, LoginStateStream {

    private val stateRelay = BehaviorRelay.createDefault(LoginState.LOGIN)

    override fun setLoginState(state: LoginState) = stateRelay.accept(state)

    /**
     * Each new subscriber first gets the latest state. hide() keeps callers from casting back to
     * the relay.
     */
    override fun loginState(): Observable<LoginState> = stateRelay.replay(1).refCount().hide()
}
