/*
 * Drives the home screen logic: when it becomes active, it shows the grid and keeps the contextual
 * toolbar in step with the current grid selections. Its inner listener classes reach child units
 * through HomeMainModule. They let the menu close the drawer and the bottom navigation switch
 * between grid and analytics content while recording the state.
 */
package com.ralrivio.android.home

import com.uber.autodispose.AutoDispose
import com.ralrivio.android.base.data.model.GridSelections
import com.ralrivio.android.base.utils.Optional
import com.ralrivio.android.contextual_toolbar.GridSelectionStream
import com.ralrivio.android.home.bottom_nav.BottomNavInteractor
import com.ralrivio.android.menu.MainMenuInteractor
import com.ralrivio.components.ViewInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class HomeMainInteractor
    : ViewInteractor<HomeMainRouter, HomeMainComponent, HomeMainInteractor, HomeMainPresenter>() {

    @Inject
    lateinit var gridSelectionStream: GridSelectionStream

    @Inject
    lateinit var homeMainStateListener: HomeMainStateListener

    override fun didBecomeActive() {
        super.didBecomeActive()
        router.routeToGrid()
        // Present, non-empty selections attach the toolbar, and an absent Optional or empty
        // selections remove it. The stream is observed on the main thread because the router
        // changes views, and AutoDispose ends the subscription with this interactor's lifecycle.
        gridSelectionStream.currentSelections()
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<Optional<GridSelections>>(this))
                .subscribe { optional ->
                    if (optional.isPresent() && !optional.getValue().isEmpty()) {
                        router.routeToContextualToolbar()
                    } else {
                        router.routeAwayFromContextualToolbar()
                    }
                }
    }

    inner class DrawerListener : MainMenuInteractor.DrawerListener {
        fun openDrawer() = presenter.openDrawer()
        override fun closeDrawer() = presenter.closeDrawer()
    }

    inner class NavigationListener : BottomNavInteractor.NavigationListener {
        override fun routeToGrid() {
            router.routeToGrid()
            homeMainStateListener.setState(HomeMainState.GRID)
        }

        override fun routeToAnalytics() {
            // The toolbar is removed first so that selection tools are not left over the analytics
            // content.
            router.routeAwayFromContextualToolbar()
            router.routeToAnalytics()
            homeMainStateListener.setState(HomeMainState.ANALYTICS)
        }
    }
}
