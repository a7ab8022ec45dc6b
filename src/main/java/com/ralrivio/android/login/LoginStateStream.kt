/*
 * Read side of the login state, exposed as an Observable of LoginState.
 */
package com.ralrivio.android.login

import io.reactivex.Observable

interface LoginStateStream {

    fun loginState(): Observable<LoginState>
}
