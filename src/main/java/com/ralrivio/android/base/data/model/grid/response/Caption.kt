/*
 * Moshi maps a JSON caption into these fields, nesting its author as a From object.
 */
package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

data class Caption(
        @Json(name = "created_time")
        var createdTime: String,
        @Json(name = "text")
        var text: String,
        @Json(name = "from")
        var from: From,
        @Json(name = "id")
        var id: String
)
