/*
 * Moshi-mapped date key; year and month may be null, day may not.
 */
package com.ralrivio.android.model

import com.squareup.moshi.Json

data class Id(@Json(name = "year") var year: Int?, @Json(name = "month") var month: Int?, @Json(name = "day") var day: Int)
