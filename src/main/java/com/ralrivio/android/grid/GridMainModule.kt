/*
 * Provides the presenter, built from the builder's interactor and view, once per scoped component.
 */
package com.ralrivio.android.grid

import dagger.Module
import dagger.Provides

@Module
class GridMainModule(val interactor: GridMainInteractor, val view: GridMainView) {

    @GridMainScope
    @Provides
    fun GridMainPresenter(): GridMainPresenter = GridMainPresenter(view, interactor)
}
