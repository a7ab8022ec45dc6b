/*
 * Models the nested profile object: four required non-null strings plus counts, with snake_case
 * JSON keys mapped through @Json.
 */
package com.ralrivio.android.login.web

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstagramLoginData(
    val id: String,
    @Json(name = "profile_picture") val profilePicture: String,
    val username: String,
    @Json(name = "full_name") val fullName: String,
    val counts: InstagramLoginCounts
)
