/*
 * Implements FollowersByInteractor by forwarding the day count, graph type and time zone unchanged
 * to getFollowersByDay, the same repository call the month implementation makes.
 */
package com.ralrivio.android.ui.analytics.followers.interactor

import com.ralrivio.android.model.FollowersByTime
import com.ralrivio.android.ui.analytics.followers.repository.FollowersRepository

import io.reactivex.Maybe

class WeekFollowersByInteractorImpl(private val followersRepository: FollowersRepository) : FollowersByInteractor {

    override fun getFollowersBy(numberOfDays: Int, graphType: String, tz: String): Maybe<List<FollowersByTime>> {

        return followersRepository.getFollowersByDay(numberOfDays, graphType, tz)
    }
}
