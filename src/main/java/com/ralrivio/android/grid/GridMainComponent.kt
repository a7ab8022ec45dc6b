/*
 * Dagger component for this scope, fed by the parent's dependencies and GridMainModule, and
 * serving as parent for child grid builders.
 */
package com.ralrivio.android.grid

import com.ralrivio.android.grid.grid.GridBuilder
import com.ralrivio.components.InteractorComponent

import dagger.Component

@GridMainScope
@Component(dependencies = arrayOf(GridMainBuilder.ParentComponent::class), modules = arrayOf(GridMainModule::class))
interface GridMainComponent : InteractorComponent<GridMainRouter, GridMainComponent, GridMainInteractor>, GridBuilder.ParentComponent {
}
