/*
 * Dagger module that builds the home activity's shared managers and publishes each one under the
 * interfaces other features depend on. Three concrete objects are created here: GridStateManager,
 * ScrollManager and HomeMainStateManager. Each is tagged @HomeActivityInternal and
 * @HomeActivityScope, so within a scope a single instance backs every listener and stream bound to
 * it. Writers (listeners) and readers (streams) therefore meet on the same object, which lets a
 * selection, page or scroll reported by one view reach its observers elsewhere.
 */
package com.ralrivio.android.home

import com.ralrivio.android.contextual_toolbar.GridPageStream
import com.ralrivio.android.contextual_toolbar.GridSelectionStream
import com.ralrivio.android.contextual_toolbar.SelectionClearListener
import com.ralrivio.android.grid.GridPageListener
import com.ralrivio.android.grid.GridScrollListener
import com.ralrivio.android.grid.grid.GridSelectionListener
import com.ralrivio.android.home.bottom_nav.GridStateStream
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.post_analytics.PostAnalyticsScrollListener
import com.ralrivio.components.android.ComponentActivity
import dagger.Module
import dagger.Provides

@Module
class HomeModule(val componentActivity: ComponentActivity<*, *>) {

    @HomeActivityScope
    @Provides
    fun componentActivity(): ComponentActivity<*, *> = componentActivity

    @HomeActivityInternal
    @HomeActivityScope
    @Provides
    fun gridStateManager(session: Session): GridStateManager {
        return GridStateManager(
            if (session.currentUser.isDraftEnabled) {
                listOf(
                    session.currentUser.draftIdMain,
                    session.currentUser.draftIdSecondary
                )
            }
            else {
                listOf(session.currentUser.draftIdMain)
            }
        )
    }

    @HomeActivityScope
    @Provides
    fun gridSelectionListener(@HomeActivityInternal gridStateManger: GridStateManager):
            GridSelectionListener {
        return gridStateManger
    }

    @HomeActivityScope
    @Provides
    fun contextualToolbarGridSelectionStream(@HomeActivityInternal gridStateManger: GridStateManager):
            GridSelectionStream {
        return gridStateManger
    }

    /**
     * Two different GridSelectionStream interfaces, one from contextual_toolbar and one from
     * grid.grid, are both satisfied by the same manager, so the toolbar and the grid observe
     * identical selection state.
     */
    @HomeActivityScope
    @Provides
    fun gridSelectionStream(@HomeActivityInternal gridStateManger: GridStateManager):
            com.ralrivio.android.grid.grid.GridSelectionStream {
        return gridStateManger
    }

    @HomeActivityScope
    @Provides
    fun selectionClearListener(@HomeActivityInternal gridStateManger: GridStateManager):
            SelectionClearListener {
        return gridStateManger
    }

    /**
     * A single ScrollManager receives scroll direction from both the grid and post analytics, and
     * serves it as ScrollStream.
     */
    @HomeActivityInternal
    @HomeActivityScope
    @Provides
    fun scrollManager(): ScrollManager {
        return ScrollManager()
    }

    @HomeActivityScope
    @Provides
    fun gridScrollListener(@HomeActivityInternal scrollManager: ScrollManager): GridScrollListener {
        return scrollManager
    }

    @HomeActivityScope
    @Provides
    fun postAnalyticsScrollListener(@HomeActivityInternal scrollManager: ScrollManager): PostAnalyticsScrollListener {
        return scrollManager
    }

    @HomeActivityScope
    @Provides
    fun scrollStream(@HomeActivityInternal scrollManager: ScrollManager): ScrollStream {
        return scrollManager
    }

    /**
     * HomeMainStateManager pairs HomeMainStateListener with HomeMainStateStream on one instance.
     */
    @HomeActivityInternal
    @HomeActivityScope
    @Provides
    fun stateManager(): HomeMainStateManager {
        return HomeMainStateManager()
    }

    @HomeActivityScope
    @Provides
    fun stateListener(@HomeActivityInternal stateManager: HomeMainStateManager): HomeMainStateListener {
        return stateManager
    }

    @HomeActivityScope
    @Provides
    fun stateStream(@HomeActivityInternal stateManager: HomeMainStateManager): HomeMainStateStream {
        return stateManager
    }

    @HomeActivityScope
    @Provides
    fun gridPageListener(@HomeActivityInternal gridStateManger: GridStateManager): GridPageListener {
        return gridStateManger
    }

    @HomeActivityScope
    @Provides
    fun gridPageStream(@HomeActivityInternal gridStateManger: GridStateManager): GridPageStream {
        return gridStateManger
    }

    @HomeActivityScope
    @Provides
    fun gridStateStream(@HomeActivityInternal gridStateManger: GridStateManager): GridStateStream {
        return gridStateManger
    }
}
