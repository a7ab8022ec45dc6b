/*
 * Moshi model of a JSON object, with each key bound to its property through a @Json name, so
 * renaming a property leaves the wire format unchanged. Every field is nullable and defaults to
 * null, so a missing key leaves its property null.
 */
package com.ralrivio.android.base.data.model

import com.squareup.moshi.Json

data class GridResponse(
        @Json(name = "creator") val creator: String? = null,
        @Json(name = "index") val index: Int? = null,
        @Json(name = "history") val history: History? = null,
        @Json(name = "message") val message: String? = null,
        @Json(name = "type") val type: String? = null,
        @Json(name = "localId") val localId: String? = null,
        @Json(name = "needsNewIndexFormat") val needsNewIndexFormat: Boolean? = null,
        @Json(name = "createdDate") val createdDate: String? = null,
        @Json(name = "__v") val V: Int? = null,
        @Json(name = "imageUrl") val imageUrl: String? = null,
        @Json(name = "draft") val draft: String? = null,
        @Json(name = "_id") val id: String? = null,
        @Json(name = "thumbnailUrl") val thumbnailUrl: String? = null
)
