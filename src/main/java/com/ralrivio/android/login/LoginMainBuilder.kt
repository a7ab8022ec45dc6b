/*
 * Assembles the root login unit. It creates the interactor, builds a LoginMainComponent from the
 * parent dependencies plus a module that holds that interactor, and returns a router attached to
 * the given parent view group. ParentComponent lists what the caller's component must provide.
 */
package com.ralrivio.android.login

import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.features.FeatureManager
import com.ralrivio.android.network.InstagramRetrofit
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.components.Builder
import com.ralrivio.components.android.ComponentActivity

class LoginMainBuilder(
        dependency: LoginMainBuilder.ParentComponent,
        val parentViewGroup: ViewGroup) : Builder<LoginMainRouter, LoginMainBuilder.ParentComponent>(dependency) {

    fun build(): LoginMainRouter {
        // The interactor is created first so the module and the router both receive this same
        // instance.
        val interactor = LoginMainInteractor()
        val component =
                DaggerLoginMainComponent.builder()
                        .parentComponent(dependency)
                        .loginMainModule(LoginMainModule(interactor))
                        .build()
        return LoginMainRouter(component, interactor, parentViewGroup)
    }

    interface ParentComponent {
        fun unumRetrofit(): UnumRetrofit
        fun instagramRetrofit(): InstagramRetrofit
        fun navigator(): Navigator
        fun componentActivity(): ComponentActivity<*, *>
        fun featureManager(): FeatureManager
        fun firebaseAnalytics(): FirebaseAnalytics
    }
}
