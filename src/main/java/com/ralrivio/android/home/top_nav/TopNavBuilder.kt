/*
 * Assembles the top navigation unit. build creates the interactor, inflates the view with the
 * activity taken from the parent, and wires both into a Dagger component that draws its navigator,
 * analytics, activity and drawer listener from the parent. The returned router holds the view, the
 * component and the interactor.
 */
package com.ralrivio.android.home.top_nav

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.home.HomeMainInteractor
import com.ralrivio.android.home.R
import com.ralrivio.components.Builder
import com.ralrivio.components.android.ComponentActivity

class TopNavBuilder(dependency: ParentComponent, private val parentView: ViewGroup) : Builder<TopNavRouter, TopNavBuilder.ParentComponent>(dependency) {

    interface ParentComponent {
        fun navigator(): Navigator
        fun firebaseAnalytics(): FirebaseAnalytics
        fun componentActivity(): ComponentActivity<*, *>
        fun drawerListener(): HomeMainInteractor.DrawerListener
    }

    fun build(): TopNavRouter {
        val interactor = TopNavInteractor()
        // Passing false means parentView only supplies layout parameters and the view is not added
        // to it here; the cast fails if the layout root is not a TopNavView.
        val child = LayoutInflater.from(dependency.componentActivity()).inflate(R.layout.top_nav_view, parentView, false) as TopNavView
        val component = DaggerTopNavComponent.builder().parentComponent(dependency).topNavModule(TopNavModule(interactor, child)).build()
        return TopNavRouter(child, component, interactor)
    }
}
