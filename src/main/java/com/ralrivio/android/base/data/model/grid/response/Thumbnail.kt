package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

/**
 * The thumbnail rendition. Only its address is read.
 */
data class Thumbnail (

  @Json(name = "url" ) var url : String

)
