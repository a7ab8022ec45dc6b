package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

/**
 * The video renditions of a video item, in the same shape as the image renditions.
 */
data class Videos (

  @Json(name = "low_resolution"       ) var lowResolution      : LowResolution,
  @Json(name = "standard_resolution"  ) var standardResolution : StandardResolution

)
