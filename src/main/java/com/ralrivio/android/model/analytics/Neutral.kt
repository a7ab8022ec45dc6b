/*
 * Neutral-part score and magnitude from JSON; both are non-null floats.
 */
package com.ralrivio.android.model.analytics

import com.squareup.moshi.Json

data class Neutral (
    @Json(name = "score") var score: Float,
    @Json(name = "magnitude") var magnitude: Float
)
