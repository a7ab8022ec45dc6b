package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

/**
 * The place a media item was tagged with.
 */
data class Location (

  @Json(name = "id"    ) var id   : String,
  @Json(name = "name"  ) var name : String

)
