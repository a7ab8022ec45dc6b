/*
 * Builds the bottom navigation unit on demand. build() creates the interactor first, since the
 * module needs it to make the presenter. It then inflates the view against the parent container
 * without attaching it, and builds the Dagger component from the parent's dependencies and that
 * module. It returns a router that ties the view, component and interactor together.
 * ParentComponent lists everything the enclosing screen must supply for the component's
 * dependencies.
 */
package com.ralrivio.android.home.bottom_nav

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.home.HomeMainStateStream
import com.ralrivio.android.home.R
import com.ralrivio.android.home.ScrollStream
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.components.Builder
import com.ralrivio.components.android.ComponentActivity

class BottomNavBuilder(parent: ParentComponent, private val parentView: ViewGroup) :
        Builder<BottomNavRouter, BottomNavBuilder.ParentComponent>(parent) {

    fun build(): BottomNavRouter {
        val interactor = BottomNavInteractor()

        // The parent is passed so the layout's params resolve against it, but attachToRoot is
        // false, so adding the view to the hierarchy is left to the caller; the cast throws if the
        // layout root is not a BottomNavView.
        val view = LayoutInflater.from(dependency.componentActivity())
                .inflate(R.layout.bottom_nav_view,
                        parentView,
                        false) as BottomNavView

        val component = DaggerBottomNavComponent
                .builder()
                .parentComponent(dependency)
                .bottomNavModule(BottomNavModule(interactor, view))
                .build()

        return BottomNavRouter(view, component, interactor)
    }

    /**
     * Each method here becomes a binding the bottom nav component can inject, such as the
     * interactor's lateinit fields.
     */
    interface ParentComponent {
        fun componentActivity(): ComponentActivity<*, *>

        fun navigator(): Navigator

        fun session(): Session

        fun bottomNavNavigationListener(): BottomNavInteractor.NavigationListener

        fun scrollStream(): ScrollStream

        fun homeMainStateStream(): HomeMainStateStream

        fun gridPageStream(): GridStateStream

        fun unumDatabase(): UnumRoomDatabase

        fun firebaseAnalytics(): FirebaseAnalytics
    }
}
