/*
 * Holds a login reply's account fields, feature flags and nested session and draft lists, which
 * Moshi parses from JSON.
 */
package com.ralrivio.android.login.web

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter matches JSON keys to property names, except subscription_via; only
 * avatarUrl and subscriptionVia accept null, and a missing non-null field fails parsing.
 */
@JsonClass(generateAdapter = true)
data class UnumLoginResponse(
    val _id: String,
    val instagramId: String,
    val instagramToken: String,
    val fullName: String,
    val username: String,
    var avatarUrl: String?,
    val numFollowers: Int,
    val numFollowing: Int,
    val numPosts: Int,
    val isDraftEnabled: Boolean,
    val liveGridEnabled: Boolean,
    val isFreeUser: Boolean,
    @Json(name = "subscription_via") var subscriptionVia: String?,
    val numTiles: Int,
    val sessions: List<DeviceSessionResponse>,
    val drafts: List<DraftResponse>
)
