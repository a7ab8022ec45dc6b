/*
 * Describes one grid media item as Moshi reads it from JSON, with Kotlin names matching the JSON
 * keys, including the underscored _id and __v. Only imageUrl, videoUrl and localId are declared
 * nullable, and the nested history object maps to History.
 */
package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

data class GridMedia(
        @Json(name = "_id")
        var _id: String,
        @Json(name = "creator")
        var creator: String,
        @Json(name = "message")
        var message: String,
        @Json(name = "imageUrl")
        var imageUrl: String?,
        @Json(name = "videoUrl")
        var videoUrl: String?,
        @Json(name = "index")
        var index: Int,
        @Json(name = "localId")
        var localId: String?,
        @Json(name = "draft")
        var draft: String,
        @Json(name = "thumbnailUrl")
        var thumbnailUrl: String,
        @Json(name = "__v")
        var __v: Int,
        @Json(name = "history")
        var history : History,
        @Json(name = "type")
        var type : String,
        @Json(name = "createdDate")
        var createdDate : String
)
