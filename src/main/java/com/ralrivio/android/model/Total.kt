/*
 * Score and magnitude pair from JSON; both may be null.
 */
package com.ralrivio.android.model

import com.squareup.moshi.Json

data class Total (
    @Json(name = "score") var score: Float?,
    @Json(name = "magnitude") var magnitude: Float?
)
