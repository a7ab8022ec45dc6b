/*
 * Moshi maps each JSON key to the property of the same name; every property is non-null and has no
 * default.
 */
package com.ralrivio.android.base.data.model

import com.squareup.moshi.Json

data class File(
    @Json(name = "type") var type: String,
    @Json(name = "size") var size: Int,
    @Json(name = "meta") var meta: Meta,
    @Json(name = "url") var url: String,
    @Json(name = "key") var key: String,
    @Json(name = "acl") var acl: String
)
