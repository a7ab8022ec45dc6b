/*
 * Assembles the splash screen: it creates the interactor, inflates the splash view with the parent
 * activity as context, and builds the Dagger component from the parent dependencies plus a module
 * holding that interactor and view. It then returns a router wrapping the view, component and
 * interactor. The parent component must supply navigation, the activity and feature flags.
 */
package com.ralrivio.android.login.splash

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.features.FeatureManager
import com.ralrivio.android.login.R
import com.ralrivio.components.Builder
import com.ralrivio.components.android.ComponentActivity

class LoginSplashBuilder constructor(dependency: ParentComponent, private val parentView: ViewGroup) :
    Builder<LoginSplashRouter, LoginSplashBuilder.ParentComponent>(
        dependency
    ) {
    /**
     * Downstream component dependencies required by [LoginSplashInteractor]
     * in the [LoginSplashComponent].
     */
    interface ParentComponent {
        fun navigator(): Navigator
        fun componentActivity(): ComponentActivity<*, *>
        fun featureManager(): FeatureManager
    }

    fun build(): LoginSplashRouter {
        val interactor = LoginSplashInteractor()
        val inflater: LayoutInflater = LayoutInflater.from(dependency.componentActivity())
        // attachToRoot is false, so parentView only supplies layout params and the view is not
        // added to it here; the cast throws if the layout's root is not a LoginSplashView.
        val splashView = inflater.inflate(R.layout.login_splash_view, parentView, false) as LoginSplashView

        val component =
            DaggerLoginSplashComponent.builder()
                .parentComponent(dependency)
                .loginSplashModule(LoginSplashModule(interactor, splashView))
                .build()

        return LoginSplashRouter(
            splashView,
            component,
            interactor
        )
    }
}
