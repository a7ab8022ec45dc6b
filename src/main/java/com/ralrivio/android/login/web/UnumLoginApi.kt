/*
 * Declares two Retrofit POST endpoints that each return an RxJava Single of NetworkResponse, typed
 * by UnumLoginResponse and UnumLoginError.
 */
package com.ralrivio.android.login.web

import com.ralrivio.android.network.kotlin.NetworkResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface UnumLoginApi {
    /**
     * The request is sent only when the returned Single is subscribed.
     */
    @POST("/v1/login/instagram")
    fun loginToUnum(@Body unumLoginRequest: UnumLoginRequest): Single<NetworkResponse<UnumLoginResponse, UnumLoginError>>

    @POST("/v1/users")
    fun createUser(@Body unumCreateUserRequest: UnumCreateUserRequest): Single<NetworkResponse<UnumLoginResponse, UnumLoginError>>
}
