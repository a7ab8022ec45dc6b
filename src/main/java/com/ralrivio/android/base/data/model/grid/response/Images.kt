/*
 * Holds the three image renditions Moshi reads from a media item's JSON images object, each under
 * its snake_case key.
 */
package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

data class Images (

  @Json(name = "low_resolution"      ) var lowResolution      : LowResolution,
  @Json(name = "thumbnail"           ) var thumbnail          : Thumbnail,
  @field:Json(name = "standard_resolution"  ) var standardResolution : StandardResolution

)
