/*
 * Holds a profile that Moshi decodes from snake_case JSON keys; counts is the only property
 * without a default, while every other property is nullable and defaults to null.
 */
package com.ralrivio.android.model.instagram

import com.squareup.moshi.Json

data class Data (
    @Json(name = "is_business")
    val isBusiness: Boolean? = null,
    @Json(name = "website")
    val website: String? = null,
    @Json(name = "full_name")
    val fullName: String? = null,
    @Json(name = "counts")
    val counts: Counts,
    @Json(name = "bio")
    val bio: String? = null,
    @Json(name = "profile_picture")
    val profilePicture: String? = null,
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "username")
    val username: String? = null
)
