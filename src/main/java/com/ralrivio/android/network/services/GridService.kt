/*
 * Retrofit declarations for a grid of posts: loading a creator's posts, batch updates, deletes,
 * making a draft the default, and creating a post. Reads return Maybe. Writes return a Single of a
 * raw, unparsed ResponseBody, a Single of GridMedia, or a Completable when only success matters.
 */
package com.ralrivio.android.network.services

import com.ralrivio.android.base.data.model.GridRequest
import com.ralrivio.android.base.data.model.grid.request.DeleteMediaRequest
import com.ralrivio.android.base.data.model.grid.request.UpdateMediaPostRequest
import com.ralrivio.android.base.data.model.grid.response.GridMedia
import com.ralrivio.android.base.data.retrofit.APIResponse
import com.ralrivio.android.model.auth.User
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GridService {

    @GET("/v2/posts")
    fun getPosts(@Query("creator") creatorId: String): Maybe<APIResponse<List<GridMedia>>>

    @POST("/v1/posts/updates/")
    fun updateMediaPosts(
        @Body updateMediaPostsRequest: UpdateMediaPostRequest
    ): Single<ResponseBody>

    @HTTP(method = "DELETE", path = "/v2/posts/", hasBody = true)
    fun deleteMedia(
        @Body deleteMediaRequest: DeleteMediaRequest
    ): Single<ResponseBody>

    /**
     * Sends the same request body as deleteMedia to the v3 path. The response body is discarded,
     * and only completion or error is reported.
     */
    @HTTP(method = "DELETE", path = "/v3/posts/", hasBody = true)
    fun deleteMediaV3(
        @Body deleteMediaRequest: DeleteMediaRequest
    ): Completable

    /**
     * draftId is URL-encoded into the path segment.
     */
    @POST("/v1/drafts/{draftId}/makeDefault")
    fun makeDraftDefault(@Path("draftId") draftId: String): Maybe<User.PostResponse>

    @POST("/v1/posts")
    fun postGrid(
        @Body gridRequest: GridRequest
    ): Single<GridMedia>
}
