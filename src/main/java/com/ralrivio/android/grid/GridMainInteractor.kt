/*
 * Fills the pager from the current user's session. On activation it asks the router for one grid
 * per draft id and hands their views to the presenter. Afterwards it turns page positions back
 * into draft ids for GridPageListener.
 */
package com.ralrivio.android.grid

import com.ralrivio.android.network.session.Session
import com.ralrivio.components.ViewInteractor
import com.ralrivio.components.android.ComponentActivity

import javax.inject.Inject

class GridMainInteractor : ViewInteractor<GridMainRouter, GridMainComponent, GridMainInteractor, GridMainPresenter>(), GridMainPresenter.Listener {
    @Inject
    lateinit var componentActivity: ComponentActivity<*, *>

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var gridPageListener: GridPageListener

    override fun didBecomeActive() {
        super.didBecomeActive()
        // With draft enabled there are two pages, main then secondary; otherwise there is only the
        // main page.
        presenter.setGridViewList(router.getGrids(if(session.currentUser.isDraftEnabled) listOf(session.currentUser.draftIdMain, session.currentUser.draftIdSecondary) else listOf(session.currentUser.draftIdMain)))
        // Reports the main draft at once, because the pager starts on page 0.
        gridPageListener.onPageSelected(session.currentUser.draftIdMain)
    }

    override fun onPageSelected(position: Int) {
        // Any position other than 0 maps to the secondary draft, since at most two pages are
        // built.
        if (position == 0) gridPageListener.onPageSelected(session.currentUser.draftIdMain) else gridPageListener.onPageSelected(session.currentUser.draftIdSecondary)
    }
}
