/*
 * Describes the JSON bodies for a login call: a request carrying a type, email and password, and a
 * response describing the account, its settings, counts, drafts and sessions. Moshi maps each
 * property to the key in its @Json annotation, so Kotlin names such as v or uTCOffset differ from
 * the wire keys.
 */
package com.ralrivio.android.model.auth

import com.squareup.moshi.Json
import com.ralrivio.android.model.common.Session

object Login {

    /**
     * All three properties are non-null, so a value is required for each when the request is
     * built.
     */
    data class PostRequest(
        @Json(name = "type")
        val type: String,
        @Json(name = "email")
        val email: String,
        @Json(name = "password")
        val password: String
    )

    /**
     * Every property is a nullable var, so callers must handle null for any field and may change
     * fields after parsing; drafts and sessions take their JSON shape from User.Draft and Session.
     */
    data class PostResponse(
        @Json(name = "_id")
        var id: String?,
        @Json(name = "braintreeCustomerId")
        var braintreeCustomerId: String?,
        @Json(name = "email")
        var email: String?,
        @Json(name = "password")
        var password: String?,
        @Json(name = "fullName")
        var fullName: String?,
        @Json(name = "__v")
        var v: Int?,
        @Json(name = "subscription_status")
        var subscriptionStatus: String?,
        @Json(name = "isFreeUser")
        var isFreeUser: Boolean?,
        @Json(name = "plan")
        var plan: String?,
        @Json(name = "is_verified_insta")
        var isVerifiedInsta: Boolean?,
        @Json(name = "UTCOffset")
        var uTCOffset: Int?,
        @Json(name = "liveGridEnabled")
        var liveGridEnabled: Boolean?,
        @Json(name = "numTiles")
        var numTiles: Int?,
        @Json(name = "isDraftEnabled")
        var isDraftEnabled: Boolean?,
        @Json(name = "drafts")
        var drafts: List<User.Draft>?,
        @Json(name = "sessions")
        var sessions: List<Session>?,
        @Json(name = "numMutual")
        var numMutual: Int?,
        @Json(name = "numFollowing")
        var numFollowing: Int?,
        @Json(name = "numFollowers")
        var numFollowers: Int?,
        @Json(name = "numPosts")
        var numPosts: Int?,
        @Json(name = "createdDate")
        var createdDate: String?
    )
}
