package com.ralrivio.android.network

import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.network.kotlin.UnumRxJava2CallAdapterFactory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Retrofit for the Instagram sign-in API. No auth header is sent: the access token travels as a
 * query parameter.
 */
class InstagramRetrofit(unumOkhttpClient: UnumOkhttpClient) {

    val retrofit: Retrofit = Retrofit.Builder()
        .addCallAdapterFactory(UnumRxJava2CallAdapterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create())
        .client(unumOkhttpClient.noAuthClient)
        .baseUrl(ApiUtils.INSTAGRAM_API_URL)
        .build()
}
