/*
 * Top-level media response: one page of items read from data, plus its pagination object.
 */
package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

data class InstagramMedia (

  @field:Json(name = "data"        ) var instagramData : List<InstagramData>,
  @Json(name = "pagination"  ) var pagination  : Pagination

)
