/*
 * Router for the login screen with no children. It only ties the view, component and interactor
 * together.
 */
package com.ralrivio.android.login.login

import com.ralrivio.components.ViewRouter

class LoginLoginRouter(view: LoginLoginView, component: LoginLoginComponent, interactor: LoginLoginInteractor) : ViewRouter<LoginLoginRouter, LoginLoginComponent, LoginLoginInteractor, LoginLoginView>(view, component, interactor) {

    override fun getThis() = this
}
