/*
 * Assembles the grid feature from its parent's dependencies. build first creates the interactor,
 * because GridModule needs it along with the view and draftId. It then inflates grid_view without
 * attaching it to parentView, builds the Dagger component and returns a GridRouter holding the
 * view, the component and the interactor.
 */
package com.ralrivio.android.grid.grid

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.grid.GridScrollListener
import com.ralrivio.android.grid.R
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.components.Builder
import com.ralrivio.components.android.ComponentActivity

class GridBuilder(
    dependency: GridBuilder.ParentComponent,
    private val parentView: ViewGroup,
    private val draftId: String
) : Builder<GridRouter, GridBuilder.ParentComponent>(dependency) {

    fun build(): GridRouter {
        val interactor = GridInteractor()

        // parentView supplies layout parameters only, and the cast fails unless the layout root is
        // a GridView.
        val view =
            LayoutInflater.from(dependency.componentActivity() as Context?).inflate(
                R.layout.grid_view,
                parentView,
                false
            ) as GridView

        val component = DaggerGridComponent.builder()
            .parentComponent(dependency)
            .gridModule(GridModule(interactor, view, draftId))
            .build()

        return GridRouter(view, component, interactor)
    }

    /**
     * Everything the parent component must provide, because GridComponent declares this interface
     * as its dependency.
     */
    interface ParentComponent {

        fun componentActivity(): ComponentActivity<*, *>

        fun unumRetrofit(): UnumRetrofit

        fun unumRoomDatabase(): UnumRoomDatabase

        fun session(): Session

        fun firebaseAnalytics(): FirebaseAnalytics

        fun gridSelectionStream(): GridSelectionStream

        fun gridSelectionListener(): GridSelectionListener

        fun gridScrollListener(): GridScrollListener
    }
}
