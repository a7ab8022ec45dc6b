/*
 * Declares a Retrofit GET to /v1/users/self that sends the access token as a query parameter and
 * emits one NetworkResponse through an RxJava Single.
 */
package com.ralrivio.android.login.web

import com.ralrivio.android.network.kotlin.NetworkResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface InstagramLoginApi {

    @GET("/v1/users/self")
    fun getUserInfo(@Query("access_token") accessToken: String):
            Single<NetworkResponse<InstagramLoginResponse, Any>>
}
