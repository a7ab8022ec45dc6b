/*
 * Models one media item from the data list of an Instagram media response, as Moshi reads it from
 * JSON.
 */
package com.ralrivio.android.base.data.model.grid.response

import com.squareup.moshi.Json

/**
 * Properties are non-null vars, and nested JSON objects such as images, likes and user are parsed
 * into their own model classes, while created_time stays a String.
 */
data class InstagramData (

  @Json(name = "comments"      ) var comments      : Comments,
  @Json(name = "caption"       ) var caption       : Caption,
  @Json(name = "likes"         ) var likes         : Likes,
  @Json(name = "link"          ) var link          : String,
  @Json(name = "user"          ) var user          : User,
  @Json(name = "created_time"  ) var createdTime   : String,
  @Json(name = "images"        ) var images        : Images,
  @Json(name = "type"          ) var type          : String,
  @Json(name = "filter"        ) var filter        : String,
  @Json(name = "tags"          ) var tags          : List<String>,
  @Json(name = "id"            ) var id            : String,
  @Json(name = "location"      ) var location      : Location,
  @Json(name = "videos"        ) var videos        : Videos

)
