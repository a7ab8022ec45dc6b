/*
 * Moshi-mapped count of followers gained and lost on one date, keyed by an Id.
 */
package com.ralrivio.android.model

import com.squareup.moshi.Json

data class FollowersByTime(@field:Json(name = "_id") var id: Id, @Json(name = "gained") var gained: Int, @Json(name = "lost") var lost: Int,
                           @Json(name = "date") var date: String)
