/*
 * Overall score and magnitude as non-null floats, unlike the nullable model.Total.
 */
package com.ralrivio.android.model.analytics

import com.squareup.moshi.Json

data class Total (
    @Json(name = "score") var score: Float,
    @Json(name = "magnitude") var magnitude: Float
)
