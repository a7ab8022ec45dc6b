/*
 * Builds one child grid per draft id, attaches it and keeps its router. It returns the children's
 * views in id order, so pager position n shows the grid for draftIds[n].
 */
package com.ralrivio.android.grid

import com.ralrivio.android.grid.grid.GridBuilder
import com.ralrivio.android.grid.grid.GridRouter
import com.ralrivio.android.grid.grid.GridView
import com.ralrivio.components.ViewRouter

class GridMainRouter(
        view: GridMainView, component: GridMainComponent, interactor: GridMainInteractor
) : ViewRouter<GridMainRouter, GridMainComponent, GridMainInteractor, GridMainView>(view, component, interactor) {

    private val gridRouterList = mutableListOf<GridRouter>()

    override fun getThis(): GridMainRouter = this

    fun getGrids(draftIds: List<String>): List<GridView> {
        val gridViewList = mutableListOf<GridView>()
        // Each GridBuilder gets this component as its parent and this view as its parent view. The
        // child is attached before its view is handed out.
        draftIds.forEach { draftId ->
            GridBuilder(component, view, draftId).build().also { gridRouter ->
                attachChild(gridRouter)
                // Routers stay in the list for this router's lifetime, and a further call adds to
                // it.
                gridRouterList += gridRouter
                gridViewList += gridRouter.view
            }
        }
        return gridViewList
    }
}
