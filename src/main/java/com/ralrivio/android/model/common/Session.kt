/*
 * Moshi reads a session's JSON here, mapping "_id" to id; every field is a nullable, mutable
 * string, so dates stay unparsed text.
 */
package com.ralrivio.android.model.common

import com.squareup.moshi.Json

data class Session(
    @Json(name = "type")
    var type: String?,
    @Json(name = "_id")
    var id: String?,
    @Json(name = "lastActiveDate")
    var lastActiveDate: String?,
    @Json(name = "createdDate")
    var createdDate: String?
)
