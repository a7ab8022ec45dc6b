/*
 * Carries the fields sent as the body of the user-creation POST in UnumLoginApi.
 */
package com.ralrivio.android.login.web

data class UnumCreateUserRequest(
        val instagramId: String,
        val instagramToken: String,
        val username: String,
        val fullName: String,
        val numPosts: Int,
        val numFollowers: Int,
        val numFollowing: Int,
        val UTCOffset: Int
)
