/*
 * Wraps the profile Data held under the top-level JSON key "data", which is declared non-nullable.
 */
package com.ralrivio.android.model.instagram

import com.squareup.moshi.Json

data class Self (
    @Json(name = "data")
    val data: Data
)
