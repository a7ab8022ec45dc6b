/*
 * Moshi-mapped total of followers gained and lost for one username, with its last date as a
 * string.
 */
package com.ralrivio.android.model

import com.squareup.moshi.Json

data class OverallFollowers(@Json(name = "username") var username: String, @Json(name = "gained") var gained: Int, @Json(name = "lost") var lost: Int,
                            @Json(name = "lastDate") var lastDate: String)
