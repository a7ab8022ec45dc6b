package com.ralrivio.android.ui.analytics.followers.interactor

import com.ralrivio.android.model.FollowersByTime

import io.reactivex.Maybe

/**
 * Implementations share one signature, so callers choose one and supply the day count.
 */
interface FollowersByInteractor {

    /**
     * The [numberOfDays] will be used to help determine how far back in time the graph needs to state
     */
    fun getFollowersBy(numberOfDays: Int, graphType: String, tz: String) : Maybe<List<FollowersByTime>>
}
