/*
 * Supplies the presenter, built from the view and the interactor handed in by the builder.
 */
package com.ralrivio.android.home.bottom_nav

import dagger.Module
import dagger.Provides

@Module
class BottomNavModule(val interactor: BottomNavInteractor,
                      val view: BottomNavView) {

    /**
     * Scoped, so each component instance reuses one presenter; the interactor serves as its
     * Listener.
     */
    @BottomNavScope
    @Provides
    fun BottomNavPresenter(): BottomNavPresenter = BottomNavPresenter(view, interactor)
}
