/*
 * Moshi model of three JSON arrays with untyped elements, each null when its key is absent.
 */
package com.ralrivio.android.base.data.model

import com.squareup.moshi.Json

data class History(
        @Json(name = "index") val index: List<Any>? = null,
        @Json(name = "message") val message: List<Any>? = null,
        @Json(name = "localId") val localId: List<Any>? = null
)
