/*
 * Exposes the analytics followers endpoints as RxJava Maybe streams by wiring an OkHttp client
 * into Retrofit and generating a FollowersService from it; callers' arguments reach the service
 * unchanged. Each instance builds its own client and Retrofit, so sharing one instance, as the
 * view model factory does, avoids duplicates. The three properties initialize top to bottom, each
 * reading the one above, so their order must stay.
 */
package com.ralrivio.android.ui.analytics.followers.repository

import android.content.Context

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.model.FollowersByTime
import com.ralrivio.android.model.OverallFollowers
import com.ralrivio.android.network.AuthInterceptor
import com.ralrivio.android.network.CustomMoshiConverterFactory
import com.ralrivio.android.network.okhttp.FirebaseLoggingInterceptor
import com.ralrivio.android.network.retrofit.CustomRxJava2CallAdapterFactory
import com.ralrivio.android.network.services.FollowersService

import io.reactivex.Maybe

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit

class FollowersRepository constructor(context: Context) {

    /**
     * Application interceptors run in the order added, so AuthInterceptor sees each request before
     * Stetho and Firebase logging; only the connect timeout is set, at 5 seconds.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(context))
            .addInterceptor(StethoInterceptor())
            .addInterceptor(FirebaseLoggingInterceptor())
            .connectTimeout(5, TimeUnit.SECONDS)
            .build()

    private val retrofit: Retrofit = Retrofit.Builder()
            .addCallAdapterFactory(CustomRxJava2CallAdapterFactory.create())
            .addConverterFactory(CustomMoshiConverterFactory.create(true))
            .client(client)
            .baseUrl(ApiUtils.ANALYTICS_API_URL)
            .build()

    /**
     * Retrofit generates the implementation of the FollowersService interface here, once per
     * repository.
     */
    private val followersService = retrofit.create(FollowersService::class.java)

    fun getFollowersByDay(numberOfDays: Int, graphType: String, tz: String) : Maybe<List<FollowersByTime>> {
        return followersService.getOverallFollowersByTime(numberOfDays, graphType, tz)
    }

    fun getOverallFollowers(timeZoneID: String): Maybe<OverallFollowers> {
        return followersService.getOverallFollowers(timeZoneID)
    }
}
