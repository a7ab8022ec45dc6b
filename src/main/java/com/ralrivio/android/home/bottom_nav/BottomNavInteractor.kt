/*
 * Drives the bottom bar. It shows or hides the bar as scroll and home-screen state change, and
 * acts as the presenter's Listener for button taps. Grid and analytics taps are forwarded to the
 * injected NavigationListener. Add and schedule taps go through the Navigator. All subscriptions
 * are bound to the interactor's lifecycle with AutoDispose.
 */
package com.ralrivio.android.home.bottom_nav

import com.uber.autodispose.AutoDispose
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.home.HomeMainState
import com.ralrivio.android.home.HomeMainStateStream
import com.ralrivio.android.home.ScrollState
import com.ralrivio.android.home.ScrollStream
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.components.ViewInteractor
import com.ralrivio.components.android.ComponentActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class BottomNavInteractor : ViewInteractor<BottomNavRouter,
        BottomNavComponent,
        BottomNavInteractor,
        BottomNavPresenter>(), BottomNavPresenter.Listener {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var componentActivity: ComponentActivity<*, *>

    @Inject
    lateinit var listener: NavigationListener

    @Inject
    lateinit var session: Session

    @Inject
    lateinit var scrollStream: ScrollStream

    @Inject
    lateinit var homeMainStateStream: HomeMainStateStream

    @Inject
    lateinit var gridStateStream: GridStateStream

    @Inject
    lateinit var unumRoomDatabase: UnumRoomDatabase

    override fun didBecomeActive() {
        super.didBecomeActive()

        // Show the bottom nav when scrolling up, hide it when scrolling down
        Observable.combineLatest(scrollStream.scrollState().distinctUntilChanged(),
                homeMainStateStream.state().distinctUntilChanged(),
                BiFunction<ScrollState, HomeMainState, Pair<ScrollState, HomeMainState>> { scrollState, homeMainState ->
                    return@BiFunction scrollState to homeMainState
                })
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe { scrollStatePair ->
                    when (scrollStatePair?.first) {
                        ScrollState.DOWN -> {
                            presenter.hide()
                        }

                        ScrollState.UP -> {
                            presenter.show(scrollStatePair.second == HomeMainState.GRID)
                        }
                    }
                }
    }

    override fun onGridClicked() {
        listener.routeToGrid()
    }

    override fun onAnalyticsClicked() {
        listener.routeToAnalytics()
    }

    /**
     * Reads only the current page once, counts its draft media off the main thread, then opens the
     * import screen with the tiles still free. Example: numTiles 9 with 3 drafts passes 6.
     * Failures are only logged, and if currentPage never emits nothing happens.
     */
    override fun addMedia() {
        gridStateStream.currentPage()
                .take(1)
                .flatMapSingle {
                    unumRoomDatabase.mediaDao().draftMediaCount(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe({
                    navigator.goToImportDrafts(componentActivity, session.currentUser.numTiles - it)
                }, {
                    Timber.e(it)
                })
    }

    override fun showSchedule() {
        navigator.goToSchedule(componentActivity)
    }

    /**
     * Implemented by the parent to switch between the grid and analytics screens.
     */
    interface NavigationListener {
        fun routeToGrid()

        fun routeToAnalytics()
    }
}
