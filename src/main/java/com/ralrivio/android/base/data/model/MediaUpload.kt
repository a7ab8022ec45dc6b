/*
 * Moshi maps the JSON key "_id" to id, and also reads createdDate and the files list.
 */
package com.ralrivio.android.base.data.model

import com.squareup.moshi.Json

data class MediaUpload(
    @Json(name = "_id") var id: String,
    @Json(name = "createdDate") var createdDate: String,
    @Json(name = "files") var files: List<File>
)
