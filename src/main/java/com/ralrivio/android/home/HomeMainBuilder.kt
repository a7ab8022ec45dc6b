/*
 * Builds the home screen unit: it creates the interactor, inflates the home view and wires both
 * into a Dagger component whose outside dependencies come from the parent. ParentComponent lists
 * what the enclosing scope must supply. build then hands the view, component and interactor to a
 * new HomeMainRouter.
 */
package com.ralrivio.android.home

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.contextual_toolbar.GridPageStream
import com.ralrivio.android.contextual_toolbar.GridSelectionStream
import com.ralrivio.android.contextual_toolbar.SelectionClearListener
import com.ralrivio.android.features.FeatureManager
import com.ralrivio.android.grid.GridPageListener
import com.ralrivio.android.grid.GridScrollListener
import com.ralrivio.android.grid.grid.GridSelectionListener
import com.ralrivio.android.home.bottom_nav.GridStateStream
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.post_analytics.PostAnalyticsScrollListener
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.components.Builder
import com.ralrivio.components.android.ComponentActivity

class HomeMainBuilder(
        dependency: ParentComponent,
        private val parentView: ViewGroup
) : Builder<HomeMainRouter, HomeMainBuilder.ParentComponent>(dependency) {

    /**
     * The generated HomeMainComponent reads these accessors through its dependencies list, so each
     * type returned here becomes injectable inside the home scope.
     */
    interface ParentComponent {
        fun componentActivity(): ComponentActivity<*, *>
        fun session(): Session
        fun unumRetrofit(): UnumRetrofit
        fun navigator(): Navigator
        fun unumRoomDatabase(): UnumRoomDatabase
        fun gridPageListener(): GridPageListener
        fun gridPageStream(): GridPageStream
        fun gridScrollListener(): GridScrollListener
        fun gridPageStreamBottom(): GridStateStream
        fun selectionClearListener(): SelectionClearListener
        fun stateStream(): HomeMainStateStream
        fun contextualToolbarGridSelectionStream(): GridSelectionStream
        /**
         * Fully qualified because the imported contextual_toolbar GridSelectionStream has the same
         * simple name; these are two distinct types.
         */
        fun gridSelectionStream(): com.ralrivio.android.grid.grid.GridSelectionStream
        fun gridSelectionListener(): GridSelectionListener
        fun scrollStream(): ScrollStream
        fun stateListener(): HomeMainStateListener
        fun firebaseAnalytics(): FirebaseAnalytics
        fun postAnalayticsScrollListener(): PostAnalyticsScrollListener
        fun featureManager(): FeatureManager
    }

    fun build(): HomeMainRouter {
        val interactor = HomeMainInteractor()
        // attachToRoot is false, so parentView only supplies layout params and the view is not
        // added to it here. The cast fails if the layout root is not a HomeMainView.
        val view = LayoutInflater.from(dependency.componentActivity())
                .inflate(R.layout.home_main_view, parentView, false) as HomeMainView

        // The module receives this exact interactor and view, so the presenter and listeners
        // created in the graph refer to the same instances that the router gets.
        val component: HomeMainComponent = DaggerHomeMainComponent.builder()
                .parentComponent(dependency)
                .homeMainModule(HomeMainModule(interactor, view))
                .build()

        return HomeMainRouter(view, component, interactor)
    }
}
