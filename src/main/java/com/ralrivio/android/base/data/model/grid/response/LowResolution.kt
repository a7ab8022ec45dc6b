package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

/**
 * The low-resolution rendition. Only its address is read.
 */
data class LowResolution (

  @Json(name = "url" ) var url : String

)
