/*
 * Builds one Retrofit-backed InstagramService at construction and exposes its requests as Rx Maybe
 * streams. getPosts fetches the first page, then, while the pagination is not empty, chains
 * getNextInstagramPage calls that put earlier posts ahead of each new page's posts. The emitted
 * InstagramMedia therefore holds every page's posts and the last page's pagination. getSelf is a
 * single request with no paging.
 */
package com.ralrivio.android.ui.grid.repository

import android.content.Context

import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.base.data.model.grid.response.InstagramData
import com.ralrivio.android.base.data.model.grid.response.InstagramMedia
import com.ralrivio.android.model.instagram.Self
import com.ralrivio.android.network.kotlin.UnumRxJava2CallAdapterFactory
import com.ralrivio.android.network.services.HttpClientFactory
import com.ralrivio.android.network.services.InstagramService

import io.reactivex.Maybe

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class InstagramRepository(context: Context) {

    companion object {
        /**
         * This is a getter, so the URL is re-read from ApiUtils on each access and given the
         * trailing slash Retrofit requires in a base URL.
         */
        private val INSTAGRAM_API_URL get() = ApiUtils.INSTAGRAM_API_URL + "/"
    }

    private val retrofit: Retrofit

    private val instagramService: InstagramService

    private val noAuthClient = HttpClientFactory.create(context, false)

    init {
        // Retrofit tries call adapter factories in the order they are added, so the Unum factory
        // gets the first chance to adapt each service return type.
        retrofit = Retrofit
                .Builder()
                .addCallAdapterFactory(UnumRxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create())
                .client(noAuthClient)
                .baseUrl(INSTAGRAM_API_URL)
                .build()


        instagramService = retrofit.create(InstagramService::class.java)
    }

    fun getPosts(accessToken: String): Maybe<InstagramMedia> = instagramService
            .getPosts(accessToken)
            .flatMap { media ->
                if (!media.pagination.isEmpty()) {
                    // If pagination is not empty but nextMaxId is null, the !! throws inside
                    // flatMap and the Maybe ends with an error.
                    getNextInstagramPage(media.instagramData, accessToken, media.pagination.nextMaxId!!)
                } else {
                    Maybe.just(media)
                }
            }


    // Fetches the following pages recursively, prepending the posts collected so far.
    private fun getNextInstagramPage(data: List<InstagramData>, accessToken: String, maxId: String)
            : Maybe<InstagramMedia> = instagramService
            .getPostsWithPagination(accessToken, maxId)
            .flatMap { media ->
                media.instagramData = data + media.instagramData
                // The concatenation above keeps older pages first, so pages of 20, 20 and 5 posts
                // end as one list of 45 in fetch order.
                if (!media.pagination.isEmpty()) {
                    getNextInstagramPage(media.instagramData, accessToken, media.pagination.nextMaxId!!)
                } else {
                    Maybe.just(media)
                }
            }

    /**
     * The service's Maybe is returned unchanged.
     */
    fun getSelf(accessToken: String): Maybe<Self> = instagramService.getSelf(accessToken)


}
