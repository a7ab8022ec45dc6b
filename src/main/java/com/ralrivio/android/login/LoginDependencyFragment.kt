/*
 * Creates the login activity's Dagger component. It takes shared services from the
 * application-wide component and activity-specific bindings from a LoginModule built around the
 * given activity. ParentComponent lists the services that the application component has to expose.
 */
package com.ralrivio.android.login

import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.base.BaseApplication
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.features.FeatureManager
import com.ralrivio.android.network.InstagramRetrofit
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.components.android.ComponentActivity
import com.ralrivio.components.android.DependencyFragment

class LoginDependencyFragment : DependencyFragment<LoginDependencyFragment, LoginComponent>() {

    override fun createComponent(componentActivity: ComponentActivity<*, *>): LoginComponent =
            DaggerLoginComponent.builder()
                    .parentComponent((activity?.application as BaseApplication).mainApplicationComponent() as LoginDependencyFragment.ParentComponent)
                    .loginModule(LoginModule(componentActivity))
                    .build()

    interface ParentComponent {
        fun unumRetrofit(): UnumRetrofit
        fun instagramRetrofit(): InstagramRetrofit
        fun navigator(): Navigator
        fun featureManager(): FeatureManager
        fun firebaseAnalytics(): FirebaseAnalytics
    }
}
