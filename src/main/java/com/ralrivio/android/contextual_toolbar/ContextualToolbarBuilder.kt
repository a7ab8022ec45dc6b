/*
 * Assembles the contextual toolbar unit. The build step creates the interactor and inflates the
 * toolbar view with the activity's inflater. It then creates a Dagger component from the parent
 * dependency and a module holding the interactor and view, and wraps all three in a router.
 */
package com.ralrivio.android.contextual_toolbar

import android.view.LayoutInflater
import android.view.ViewGroup

import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.components.Builder
import com.ralrivio.components.android.ComponentActivity

class ContextualToolbarBuilder(
        dependency: ParentComponent,
        private val parentView: ViewGroup)
    : Builder<ContextualToolbarRouter, ContextualToolbarBuilder.ParentComponent>(dependency) {

    fun build(): ContextualToolbarRouter {
        val interactor = ContextualToolbarInteractor()
        // Passing parentView with attachToRoot false gives the layout the parent's layout params
        // but leaves attaching the view to the caller; the cast fails if the layout root is not a
        // ContextualToolbarView.
        val view = LayoutInflater.from(dependency.componentActivity())
                .inflate(R.layout.contextual_toolbar_view, parentView, false) as ContextualToolbarView
        val component = DaggerContextualToolbarComponent.builder()
                .parentComponent(dependency)
                .contextualToolbarModule(ContextualToolbarModule(interactor, view))
                .build()
        return ContextualToolbarRouter(view, component, interactor)
    }

    /**
     * What the enclosing scope must supply; the component exposes these for injection, including
     * the database, selection stream and clear listener that the interactor receives.
     */
    interface ParentComponent {

        fun unumRetrofit(): UnumRetrofit

        fun unumRoomDatabase(): UnumRoomDatabase

        fun componentActivity(): ComponentActivity<*, *>

        fun contextualToolbarGridSelectionStream(): GridSelectionStream

        fun firebaseAnalytics(): FirebaseAnalytics

        fun selectionClearListener(): SelectionClearListener

    }
}
