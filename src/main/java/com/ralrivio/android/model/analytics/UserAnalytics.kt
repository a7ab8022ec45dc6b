/*
 * One user's analytics record from JSON; _id and __v keys map through field-targeted annotations.
 */
package com.ralrivio.android.model.analytics

import com.squareup.moshi.Json

data class UserAnalytics(
    @field:Json(name = "_id") var id: String,
    @Json(name = "userId") var userId: String,
    @field:Json(name = "__v") var v: Int,
    @Json(name = "sentiment") var sentiment: Sentiment
) {
}
