/*
 * Moshi-mapped sentiment breakdown: overall, positive, negative and neutral parts, each allowed to
 * be null.
 */
package com.ralrivio.android.model

import com.squareup.moshi.Json

data class Spectrum (
    @Json(name = "total") var total: Total?,
    @Json(name = "positive") var positive: Positive?,
    @Json(name = "negative") var negative : Negative?,
    @Json(name = "neutral")  var neutral : Neutral?
)
