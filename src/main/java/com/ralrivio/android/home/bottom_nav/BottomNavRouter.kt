/*
 * Router holding the bottom nav's view, component and interactor for the ViewRouter base.
 */
package com.ralrivio.android.home.bottom_nav

import com.ralrivio.components.ViewRouter

class BottomNavRouter(view: BottomNavView,
                      component: BottomNavComponent,
                      interactor: BottomNavInteractor) : ViewRouter<BottomNavRouter,
        BottomNavComponent,
        BottomNavInteractor,
        BottomNavView>(view, component, interactor) {
    /**
     * Gives the generic base a correctly typed self reference.
     */
    override fun getThis(): BottomNavRouter = this
}
