/*
 * Retrofit declarations for the grid post endpoints: fetching a draft's posts, creating a post,
 * and bulk-updating posts. Each call returns an RxJava Single, which emits either the decoded body
 * or an error once.
 */
package com.ralrivio.android.grid.grid

import com.ralrivio.android.base.data.model.GridRequest
import com.ralrivio.android.base.data.model.grid.request.UpdateMediaPostRequest
import com.ralrivio.android.base.data.model.grid.response.GridMedia
import com.ralrivio.android.base.data.retrofit.APIResponse
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

internal interface GridService {

    @GET("/v4/posts")
    fun getPosts(@Query("draft") draftId: String): Single<APIResponse<List<GridMedia>>>

    @POST("/v4/posts")
    fun postGrid(@Body gridRequest: GridRequest): Single<GridMedia>


    /**
     * Returns the raw ResponseBody; GridRepository ignores its content and relies only on the call
     * succeeding.
     */
    @PUT("/v4/bulk-posts-update")
    fun updateMediaPosts(
        @Body updateMediaPostsRequest: UpdateMediaPostRequest
    ): Single<ResponseBody>

}
