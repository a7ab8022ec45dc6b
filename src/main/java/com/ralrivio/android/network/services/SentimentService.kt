/*
 * Two Retrofit GETs without parameters: one returns a list of Sentiment entries, the other returns
 * UserAnalytics.
 */
package com.ralrivio.android.network.services

import com.ralrivio.android.model.Sentiment
import com.ralrivio.android.model.analytics.UserAnalytics
import io.reactivex.Maybe
import retrofit2.http.GET

interface SentimentService {

    @GET("/v1/sentiment")
    fun getSentiments(): Maybe<List<Sentiment>>

    @GET("/v1/user_analytics")
    fun getUserAnalytics(): Maybe<UserAnalytics>
}
