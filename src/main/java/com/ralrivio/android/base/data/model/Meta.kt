/*
 * Moshi binds the JSON keys uploadUrl and policy onto these two properties.
 */
package com.ralrivio.android.base.data.model

import com.squareup.moshi.Json

data class Meta(
    @Json(name = "uploadUrl") var uploadUrl: String,
    @Json(name = "policy") var policy: Policy
)
