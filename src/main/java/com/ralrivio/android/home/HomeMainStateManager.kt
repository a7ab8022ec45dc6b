/*
 * Holds the current home state in a single relay, acting both as the writer and as the stream that
 * readers subscribe to.
 */
package com.ralrivio.android.home

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

class HomeMainStateManager : HomeMainStateListener, HomeMainStateStream {
    private val relay: BehaviorRelay<HomeMainState> = BehaviorRelay.createDefault(HomeMainState.GRID)

    override fun setState(state: HomeMainState) {
        relay.accept(state)
    }

    /**
     * hide stops callers from pushing into the relay. replay(1).refCount shares one upstream
     * subscription and gives new subscribers the latest state, which is GRID until something else
     * is set.
     */
    override fun state(): Observable<HomeMainState> {
        return relay.hide().replay(1).refCount()
    }
}
