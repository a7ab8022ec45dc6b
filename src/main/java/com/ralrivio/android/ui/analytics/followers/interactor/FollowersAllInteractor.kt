/*
 * Passes the time zone string straight to the repository and returns its Maybe of overall follower
 * totals, adding no logic of its own.
 */
package com.ralrivio.android.ui.analytics.followers.interactor

import com.ralrivio.android.model.OverallFollowers
import com.ralrivio.android.ui.analytics.followers.repository.FollowersRepository

import io.reactivex.Maybe

class FollowersAllInteractor(private val followersRepository: FollowersRepository) {

    fun getFollowersAll(tz: String): Maybe<OverallFollowers> {
        return followersRepository.getOverallFollowers(tz)
    }
}
