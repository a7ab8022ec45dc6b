/*
 * Retrofit declarations for follower analytics. Both calls send the caller's time zone as the tz
 * query. The by-time call puts the day count in the path, so numberOfDays 7 requests
 * /v1/analytic/followers/day/7.
 */
package com.ralrivio.android.network.services

import com.ralrivio.android.model.FollowersByTime
import com.ralrivio.android.model.OverallFollowers
import io.reactivex.Maybe
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FollowersService {

    @GET("/v1/analytic/overall/followers")
    fun getOverallFollowers(
        @Query("tz") tz: String
    ): Maybe<OverallFollowers>

    @GET("/v1/analytic/followers/day/{numberOfDays}")
    fun getOverallFollowersByTime(
        @Path("numberOfDays") numberOfDays: Int,
        @Query("graphType") graphType: String,
        @Query("tz") tz: String
    ): Maybe<List<FollowersByTime>>
}
