package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

/**
 * Points at the next page. The last page has no next_max_id.
 */
data class Pagination (

  @Json(name = "next_max_id" ) var nextMaxId : String?

) {

  fun isEmpty(): Boolean = nextMaxId == null
}
