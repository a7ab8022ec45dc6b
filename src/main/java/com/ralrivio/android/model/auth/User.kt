/*
 * Holds the JSON models for posting a user and reading back the user record, all annotated with
 * Moshi @Json so that property names map to the server's keys. PostRequest is the outgoing body.
 * PostResponse is the returned record, with nested Session and Draft lists. The conversion
 * functions serialize a model with a freshly built Moshi adapter and reparse the text into an
 * org.json JSONObject for code that works with that type.
 */
package com.ralrivio.android.model.auth

import com.squareup.moshi.Json
import com.squareup.moshi.Moshi
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object User {
    /**
     * All four fields are non-null, so a caller must supply each one to build a request.
     */
    data class PostRequest(@Json(name = "type") val type: String,
                           @Json(name = "email") val email: String,
                           @Json(name = "password") val password: String,
                           @Json(name = "fullName") val fullName: String)

    /**
     * Every property is a nullable var. Several keys differ from the Kotlin names, for example
     * "__v" maps to _v and "subscription_status" maps to subscriptionStatus.
     */
    data class PostResponse(@Json(name = "_id") var _id: String?,
                            @Json(name = "braintreeCustomerId") var braintreeCustomerId: String?,
                            @Json(name = "email") var email: String?,
                            @Json(name = "password") var password: String?,
                            @Json(name = "fullName") var fullName: String?,
                            @Json(name = "__v") var _v: Int?,
                            @Json(name = "subscription_status") var subscriptionStatus: String?,
                            @Json(name = "isFreeUser") var isFreeUser: Boolean?,
                            @Json(name = "plan") var plan: String?,
                            @Json(name = "username") var username: String?,
                            @Json(name = "avatarUrl") var avatarUrl: String?,

                            @Json(name = "is_verified_insta") var isVerifiedInsta: Boolean?,
                            @Json(name = "instagramId") var instagramId: String?,
                            @Json(name = "instagramToken") var instagramToken: String?,

                            @Json(name = "UTCOffset") var UTCOffset: Int?,
                            @Json(name = "liveGridEnabled") var liveGridEnabled: Boolean?,
                            @Json(name = "numTiles") var numTiles: Int?,
                            @Json(name = "isDraftEnabled") var isDraftEnabled: Boolean?,
                            @Json(name = "drafts") var drafts: MutableList<Draft>?,
                            @Json(name = "sessions") var sessions: MutableList<Session>?,

                            @Json(name = "numMutual") var numMutual: Int?,
                            @Json(name = "numFollowing") var numFollowing: Int?,
                            @Json(name = "numFollowers") var numFollowers: Int?,
                            @Json(name = "numPosts") var numPosts: Int?,
                            @Json(name = "createdDate") var createdDate: String?)

    /**
     * This is the element type of PostResponse.sessions.
     */
    data class Session(@Json(name = "_id") var _id: String?,
                       @Json(name = "type") var type: String?,
                       @Json(name = "pushToken") var pushToken: String?)

    /**
     * This is the element type of PostResponse.drafts.
     */
    data class Draft(@Json(name = "_id") var _id: String?,
                     @Json(name = "isDefault") var isDefault: Boolean?,
                     @Json(name = "createdDate") var createdDate: String?)

    /**
     * The adapter is looked up from the reified type T. The JSON text is then parsed into a new
     * JSONObject.
     */
    private inline fun <reified T : Any> convertModelToJSONObject(clazz: Class<T>, pojo: T): JSONObject {
        val moshi = Moshi.Builder().build()
        val jsonAdapter = moshi.adapter(T::class.java)
        return JSONObject(jsonAdapter.toJson(pojo))
    }

    @JvmStatic
    fun convertModelToJSONObject(pojo: PostResponse): JSONObject {
        val moshi = Moshi.Builder().build()
        val jsonAdapter = moshi.adapter(PostResponse::class.java)
        return JSONObject(jsonAdapter.toJson(pojo))
    }
}
