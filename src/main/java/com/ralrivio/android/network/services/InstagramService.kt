/*
 * Retrofit declarations for the Instagram API. Each call sends the token as the access_token query
 * parameter, which FirebaseLoggingInterceptor masks when logging. getPostsWithPagination calls the
 * same recent-media endpoint with max_id added.
 */
package com.ralrivio.android.network.services

import com.ralrivio.android.base.data.model.grid.response.InstagramMedia
import com.ralrivio.android.model.instagram.Self
import io.reactivex.Maybe
import retrofit2.http.GET
import retrofit2.http.Query

interface InstagramService {

    @GET("/v1/users/self/media/recent/")
    fun getPosts(@Query("access_token") accessToken: String): Maybe<InstagramMedia>

    @GET("/v1/users/self/media/recent/")
    fun getPostsWithPagination(@Query("access_token") accessToken: String, @Query("max_id") maxID: String): Maybe<InstagramMedia>

    @GET("/v1/users/self")
    fun getSelf(@Query("access_token") accessToken: String): Maybe<Self>

}
