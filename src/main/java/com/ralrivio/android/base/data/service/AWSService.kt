/*
 * Sends a POST with a raw request body to a full URL given on each call, and returns the HTTP
 * response without parsing any body.
 */
package com.ralrivio.android.base.data.service

import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface AWSService {

    @POST
    fun uploadToS3Resource(
        @Url url: String,
        @Body body: RequestBody
    ): Single<Response<Void>>
}
