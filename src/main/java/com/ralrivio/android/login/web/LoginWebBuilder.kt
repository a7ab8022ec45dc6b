/*
 * Assembles the web login unit and returns its router. A new interactor and a LoginStateWebView
 * inflated from the layout are handed both to the Dagger component through LoginWebModule and to
 * the router, so both hold the same two objects. ParentComponent lists what the enclosing
 * component must supply.
 */
package com.ralrivio.android.login.web

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.login.LoginStateListener
import com.ralrivio.android.login.R
import com.ralrivio.android.network.InstagramRetrofit
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.components.Builder
import com.ralrivio.components.android.ComponentActivity

class LoginWebBuilder(dependency : ParentComponent,
                      private val parentView : ViewGroup) :
        Builder<LoginWebRouter, LoginWebBuilder.ParentComponent>(dependency) {

    fun build() : LoginWebRouter {
        val interactor = LoginWebInteractor()
        // With attachToRoot false, parentView only supplies layout parameters and the view is left
        // detached; the cast throws if the layout's root is not a LoginStateWebView.
        val view = LayoutInflater.from(dependency.componentActivity())
                .inflate(R.layout.login_state_web_view, parentView, false) as LoginStateWebView
        val component = DaggerLoginWebComponent.builder()
                .parentComponent(dependency)
                .loginWebModule(LoginWebModule(interactor, view))
                .build()
        return LoginWebRouter(view, component, interactor)
    }

    /**
     * Each method becomes a provision the generated component reads from the parent.
     */
    interface ParentComponent {
        fun componentActivity() : ComponentActivity<*, *>
        fun unumRetrofit() : UnumRetrofit
        fun instagramRetrofit() : InstagramRetrofit
        fun loginStateListener() : LoginStateListener
        fun firebaseAnalytics() : FirebaseAnalytics
    }

}
