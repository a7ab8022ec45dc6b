/*
 * Implements FollowersByInteractor by forwarding the day count, graph type and time zone unchanged
 * to the repository's getFollowersByDay; its body matches the week implementation exactly.
 */
package com.ralrivio.android.ui.analytics.followers.interactor

import com.ralrivio.android.model.FollowersByTime
import com.ralrivio.android.ui.analytics.followers.repository.FollowersRepository

import io.reactivex.Maybe

class MonthFollowersByInteractorImpl(private val followersRepository: FollowersRepository) : FollowersByInteractor {

    override fun getFollowersBy(numberOfDays: Int, graphType: String, tz: String): Maybe<List<FollowersByTime>> {
        return followersRepository.getFollowersByDay(numberOfDays, graphType, tz)
    }
}
