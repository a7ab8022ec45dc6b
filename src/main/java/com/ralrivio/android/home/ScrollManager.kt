/*
 * Merges the scroll direction reported by the grid and by post analytics into one ScrollState
 * relay. Both setState overloads map their own enum onto ScrollState and push it into the relay.
 * The last value wins regardless of its source, and scrollState exposes that value to readers.
 */
package com.ralrivio.android.home

import com.jakewharton.rxrelay2.BehaviorRelay
import com.ralrivio.android.grid.GridScrollListener
import com.ralrivio.android.grid.GridScrollState
import com.ralrivio.android.post_analytics.PostAnalyticsScrollListener
import com.ralrivio.android.post_analytics.PostAnalyticsScrollState
import io.reactivex.Observable

class ScrollManager : GridScrollListener, PostAnalyticsScrollListener, ScrollStream {
    /**
     * Starts at UP so a subscriber receives a value at once, before any scroll is reported.
     */
    private val relay = BehaviorRelay.createDefault(ScrollState.UP)

    override fun setState(state: GridScrollState) {
        relay.accept(mapGridScrollStateToScrollState(state))
    }

    override fun setState(state: PostAnalyticsScrollState) {
        relay.accept(mapPostAnalyticsScrollStateToScrollState(state))
    }

    override fun scrollState(): Observable<ScrollState> {
        // hide() keeps callers from casting back to the relay. replay(1).refCount() shares one
        // relay subscription among the subscribers of the returned Observable and replays the
        // latest state, but each call builds a separate shared chain.
        return relay.hide().replay(1).refCount()
    }

    private fun mapGridScrollStateToScrollState(state: GridScrollState): ScrollState {
        return when (state) {
            GridScrollState.UP -> ScrollState.UP
            GridScrollState.DOWN -> ScrollState.DOWN
        }
    }

    private fun mapPostAnalyticsScrollStateToScrollState(state: PostAnalyticsScrollState): ScrollState {
        return when (state) {
            PostAnalyticsScrollState.UP -> ScrollState.UP
            PostAnalyticsScrollState.DOWN -> ScrollState.DOWN
        }
    }
}
