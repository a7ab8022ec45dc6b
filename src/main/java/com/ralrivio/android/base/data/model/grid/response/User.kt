package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

/**
 * The owner of a media item.
 */
data class User (

  @Json(name = "id"        ) var id       : String,
  @Json(name = "username"  ) var username : String

)
