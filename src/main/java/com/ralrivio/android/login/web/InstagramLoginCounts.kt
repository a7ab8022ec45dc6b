/*
 * Holds three required integer counts read with Moshi, where the JSON key followed_by fills the
 * followers property.
 */
package com.ralrivio.android.login.web

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstagramLoginCounts(
    val media: Int,
    val follows: Int,
    @Json(name = "followed_by") val followers: Int
)
