/*
 * Moshi reads only the count field of a JSON comments object.
 */
package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

data class Comments(
        @Json(name = "count")
        var count: Int
)
