/*
 * Assembles the login screen. It creates the interactor and inflates LoginLoginView using the
 * parent's activity. It then builds the Dagger component from the parent dependency plus a module
 * holding the interactor and view, and wraps all three in a LoginLoginRouter.
 */
package com.ralrivio.android.login.login

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.login.LoginStateListener
import com.ralrivio.android.login.R
import com.ralrivio.components.Builder
import com.ralrivio.components.android.ComponentActivity

class LoginLoginBuilder(dependency: ParentComponent, private val parentView: ViewGroup) : Builder<LoginLoginRouter, LoginLoginBuilder.ParentComponent>(dependency) {

    interface ParentComponent {

        fun componentActivity(): ComponentActivity<*, *>
        fun loginStateListener(): LoginStateListener
        fun firebaseAnalytics(): FirebaseAnalytics
    }

    fun build(): LoginLoginRouter {
        val interactor = LoginLoginInteractor()
        // Inflated with attachToRoot false, because whoever attaches the router adds the view to
        // the parent itself.
        val view = LayoutInflater.from(dependency.componentActivity()).inflate(R.layout.login_login_view, parentView, false) as LoginLoginView
        val component = DaggerLoginLoginComponent.builder()
            .parentComponent(dependency)
            .loginLoginModule(LoginLoginModule(interactor, view))
            .build()
        return LoginLoginRouter(view, component, interactor)
    }
}
