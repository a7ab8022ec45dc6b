package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

/**
 * The standard-resolution rendition. Only its address is read.
 */
data class StandardResolution (

  @Json(name = "url" ) var url : String

)
