/*
 * Retrofit interface with one POST to /v2/users that sends User.PostRequest as the body and emits
 * an APIResponse through an RxJava Maybe.
 */
package com.ralrivio.android.network.services

import com.ralrivio.android.base.data.retrofit.APIResponse
import com.ralrivio.android.model.auth.User
import io.reactivex.Maybe
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Network API definitions for current user
 */
interface UserService {

    @POST("/v2/users")
    fun postUser(@Body user: User.PostRequest): Maybe<APIResponse<User.PostResponse>>
}
