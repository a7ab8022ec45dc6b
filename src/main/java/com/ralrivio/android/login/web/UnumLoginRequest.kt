/*
 * Immutable value grouping an Instagram id and token, two profile names, three counts and a UTC
 * offset.
 */
package com.ralrivio.android.login.web

data class UnumLoginRequest(
    val type: String,
    val instagramId: String,
    val instagramToken: String,
    val username: String,
    val fullName: String,
    val numPosts: Int,
    val numFollowers: Int,
    val numFollowing: Int,
    val UTCOffset: Int
)
