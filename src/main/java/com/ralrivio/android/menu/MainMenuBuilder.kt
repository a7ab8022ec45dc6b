/*
 * Wires the main menu together. It creates the interactor, inflates the view, builds the Dagger
 * component from the parent's dependencies and a module holding the interactor and view, and
 * returns a router wrapping all three. ParentComponent lists everything the host must supply.
 */
package com.ralrivio.android.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.features.FeatureManager
import com.ralrivio.components.Builder
import com.ralrivio.components.android.ComponentActivity

class MainMenuBuilder(dependency: ParentComponent, private val parentView: ViewGroup)
    : Builder<MainMenuRouter, MainMenuBuilder.ParentComponent>(dependency) {

    fun build(): MainMenuRouter {
        val interactor = MainMenuInteractor()

        // The view is inflated with parentView's layout params but is not attached to it. The cast
        // throws ClassCastException unless the layout's root is a MainMenuView.
        val view = LayoutInflater.from(dependency.componentActivity())
            .inflate(R.layout.main_menu_view, parentView, false) as MainMenuView

        val component = DaggerMainMenuComponent.builder()
            .parentComponent(dependency)
            .mainMenuModule(MainMenuModule(interactor, view))
            .build()

        return MainMenuRouter(view, component, interactor)
    }

    interface ParentComponent {
        fun componentActivity(): ComponentActivity<*, *>
        fun navigator(): Navigator
        fun firebaseAnalytics(): FirebaseAnalytics
        fun featureManager(): FeatureManager
        fun menuDrawerListener(): MainMenuInteractor.DrawerListener
    }

}
