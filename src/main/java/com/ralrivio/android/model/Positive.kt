/*
 * Moshi-mapped score and magnitude pair; either may be null if missing.
 */
package com.ralrivio.android.model

import com.squareup.moshi.Json

data class Positive(@Json(name = "score") var score: Float?, @Json(name = "magnitude") var magnitude: Float?)
