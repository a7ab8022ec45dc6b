/*
 * Nullable overall, positive, neutral and negative parts; Total here is this package's non-null
 * variant.
 */
package com.ralrivio.android.model.analytics

import com.squareup.moshi.Json

data class Sentiment (
    @Json(name = "total") var total: Total?,
    @Json(name = "positive") var positive: Positive?,
    @Json(name = "neutral") var neutral : Neutral?,
    @Json(name = "negative") var negative : Negative?
)
