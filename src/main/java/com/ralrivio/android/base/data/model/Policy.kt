/*
 * Holds the fields of an upload policy; Moshi maps each property to and from the exact JSON key in
 * its @Json annotation.
 */
package com.ralrivio.android.base.data.model

import com.squareup.moshi.Json

data class Policy(
    @Json(name = "key")
    var key: String,
    @Json(name = "AWSAccessKeyId")
    var AWSAccessKeyId: String,
    @Json(name = "acl")
    var acl: String,
    @Json(name = "policy")
    var policy: String,
    @Json(name = "signature")
    var signature: String,
    @Json(name = "Content-Type")
    var contentType: String
)
