/*
 * Holds an account's follower, following and media counts, which Moshi decodes as non-nullable
 * integers.
 */
package com.ralrivio.android.model.instagram

import com.squareup.moshi.Json

data class Counts (
    @field:Json(name = "followed_by")
    val followedBy: Int,
    @Json(name = "follows")
    val follows: Int,
    @Json(name = "media")
    val media: Int
)
