/*
 * Wraps the profile under one required JSON key, data.
 */
package com.ralrivio.android.login.web

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstagramLoginResponse(
    val data: InstagramLoginData
)
