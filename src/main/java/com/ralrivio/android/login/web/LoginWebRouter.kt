/*
 * Binds the generic ViewRouter base to this screen's view, component and interactor types.
 */
package com.ralrivio.android.login.web

import com.ralrivio.components.ViewRouter

class LoginWebRouter constructor(view: LoginStateWebView,
                                 component: LoginWebComponent,
                                 interactor: LoginWebInteractor) : ViewRouter<LoginWebRouter, LoginWebComponent, LoginWebInteractor, LoginStateWebView>(view, component, interactor) {

    override fun getThis() = this
}
