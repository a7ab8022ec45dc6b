/*
 * Assembles the grid pager unit. It creates the interactor and inflates the pager layout using the
 * parent activity, without attaching the layout to parentView. It then builds the Dagger component
 * from the parent's dependencies plus a module carrying that interactor and view, and returns a
 * router wrapping all three. ParentComponent lists what the enclosing component must expose.
 */
package com.ralrivio.android.grid

import android.view.LayoutInflater
import android.view.ViewGroup

import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.grid.grid.GridSelectionListener
import com.ralrivio.android.grid.grid.GridSelectionStream
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.components.Builder
import com.ralrivio.components.android.ComponentActivity

class GridMainBuilder(dependency: ParentComponent, private val parentView: ViewGroup) : Builder<GridMainRouter, GridMainBuilder.ParentComponent>(dependency) {

    interface ParentComponent {
        fun componentActivity(): ComponentActivity<*, *>

        fun firebaseAnalytics(): FirebaseAnalytics

        fun gridSelectionStream(): GridSelectionStream

        fun gridSelectionListener(): GridSelectionListener

        fun gridPageListener(): GridPageListener

        fun gridScrollListener(): GridScrollListener

        fun session(): Session

        fun unumRetrofit(): UnumRetrofit

        fun unumRoomDatabase(): UnumRoomDatabase
    }

    fun build(): GridMainRouter {
        val interactor = GridMainInteractor()
        // Passing false means parentView only supplies layout params, and the caller decides when
        // to add the view. The cast fails if the layout's root is not a GridMainView.
        val view = LayoutInflater.from(dependency.componentActivity()).inflate(R.layout.grid_main_view, parentView, false) as GridMainView
        val component = DaggerGridMainComponent
                .builder()
                .parentComponent(dependency)
                .gridMainModule(GridMainModule(interactor, view))
                .build()

        return GridMainRouter(view, component, interactor)
    }
}
