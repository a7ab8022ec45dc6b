/*
 * Fragment that builds and owns the HomeComponent for the home activity, wiring it to the
 * application's main component and to a HomeModule made from the activity.
 */
package com.ralrivio.android.home

import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.base.BaseApplication
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.features.FeatureManager
import com.ralrivio.android.network.InstagramRetrofit
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.components.android.ComponentActivity
import com.ralrivio.components.android.DependencyFragment

class HomeDependencyFragment : DependencyFragment<HomeDependencyFragment,
                                                  HomeComponent>() {

    /**
     * The application's main component must implement this; Dagger uses these methods as the only
     * bindings HomeComponent receives from it.
     */
    interface ParentComponent {
        fun navigator(): Navigator
        fun session(): Session
        fun unumDatabase(): UnumRoomDatabase
        fun featureManager(): FeatureManager
        fun firebaseAnalytics(): FirebaseAnalytics
        fun unumRetrofit(): UnumRetrofit
        fun instagramRetrofit(): InstagramRetrofit
    }

    override fun createComponent(componentActivity: ComponentActivity<*, *>): HomeComponent {
        return DaggerHomeComponent.builder()
                .parentComponent(activity?.application.let {
                    // The fragment must be attached to an activity whose application is a
                    // BaseApplication, and that application's main component must implement
                    // ParentComponent; otherwise the casts throw.
                    it as BaseApplication
                }.mainApplicationComponent() as ParentComponent)
                .homeModule(HomeModule(componentActivity))
                .build()
    }
}
