/*
 * Wraps the like count for one media item.
 */
package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

data class Likes (

  @Json(name = "count" ) var count : Int

)
