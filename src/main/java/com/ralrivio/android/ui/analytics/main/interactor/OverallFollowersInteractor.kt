/*
 * Passes the time zone id straight to the followers repository and returns its Maybe of follower
 * totals unchanged.
 */
package com.ralrivio.android.ui.analytics.main.interactor

import com.ralrivio.android.model.OverallFollowers
import com.ralrivio.android.ui.analytics.followers.repository.FollowersRepository
import io.reactivex.Maybe

class OverallFollowersInteractor (private val followerRepository : FollowersRepository){

  fun buildOverallFollowers(timeZoneId: String): Maybe<OverallFollowers> {
    return followerRepository.getOverallFollowers(timeZoneId)
  }
}
