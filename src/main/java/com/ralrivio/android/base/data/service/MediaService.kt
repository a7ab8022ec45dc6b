/*
 * Requests upload details for a file resource from the backend's /v1/resources endpoint, which
 * returns them as a MediaUpload.
 */
package com.ralrivio.android.base.data.service

import com.ralrivio.android.base.data.model.FileResource
import com.ralrivio.android.base.data.model.MediaUpload
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface MediaService {

    /**
     * When callers omit acl and addPolicy, the request carries acl=public-read and addPolicy=true
     * as query parameters.
     */
    @POST("/v1/resources")
    fun getUploadUrlWithPath(
        @Body fileResource: FileResource,
        @Query("acl") acl: String = "public-read",
        @Query("addPolicy") addPolicy: Boolean = true
    ): Single<MediaUpload>
}
