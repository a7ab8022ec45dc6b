/*
 * Moshi maps a JSON author object into these four string fields, reading full_name into fullName.
 */
package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

data class From(
        @Json(name = "username")
        var username: String,
        @Json(name = "full_name")
        var fullName: String,
        @Json(name = "type")
        var type: String,
        @Json(name = "id")
        var id: String
)
