/*
 * Retrofit API that deletes media in bulk through one request.
 */
package com.ralrivio.android.contextual_toolbar

import com.ralrivio.android.base.data.model.grid.request.DeleteMediaRequest

import io.reactivex.Completable

import retrofit2.http.Body
import retrofit2.http.HTTP

interface GridService {
    @HTTP(method = "DELETE", path = "/v4/bulk-posts-delete", hasBody = true)
    fun deleteMedia(@Body deleteMediaRequest: DeleteMediaRequest): Completable
}
