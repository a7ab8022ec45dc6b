/*
 * Single Retrofit call that posts a Login.PostRequest to the email login endpoint and returns the
 * result wrapped in APIResponse.
 */
package com.ralrivio.android.network.services

import com.ralrivio.android.base.data.retrofit.APIResponse
import com.ralrivio.android.model.auth.Login
import io.reactivex.Maybe
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginService {

    @POST("/v1/login/email")
    fun postUser(@Body login: Login.PostRequest): Maybe<APIResponse<Login.PostResponse>>
}
