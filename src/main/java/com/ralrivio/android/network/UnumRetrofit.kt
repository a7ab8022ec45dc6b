package com.ralrivio.android.network

import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.network.kotlin.UnumRxJava2CallAdapterFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Retrofit instances for the app's backend: retrofit sends the session's auth header,
 * noAuthRetrofit does not (used before a session exists, and for upload targets).
 */
class UnumRetrofit(unumOkhttpClient: UnumOkhttpClient) {

    private val retrofitBuilder = Retrofit.Builder()
        .addCallAdapterFactory(UnumRxJava2CallAdapterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(CustomMoshiConverterFactory.create(true))
        .baseUrl(ApiUtils.BASE_URL)

    val retrofit: Retrofit = retrofitBuilder
        .client(unumOkhttpClient.client)
        .build()

    val noAuthRetrofit: Retrofit = retrofitBuilder
        .client(unumOkhttpClient.noAuthClient)
        .build()
}
