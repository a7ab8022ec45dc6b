/*
 * Converts JSON objects to and from UnumLoginResponse values through Moshi, handling sixteen named
 * properties. The constructor fetches one delegate adapter per value type from the supplied Moshi,
 * and both fromJson and toJson send each property through those shared delegates. fromJson gathers
 * values into local nullable variables while it scans the object and builds the response only
 * after the closing brace, so key order in the input does not matter. toJson writes all sixteen
 * properties in one fixed order.
 */
package com.ralrivio.android.login.web

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UnumLoginResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UnumLoginResponse>() {
  /**
   * The position of each name is the index that selectName returns in fromJson, so reordering this
   * list means renumbering the when branches to match. Index 12 is the JSON key
   * "subscription_via", which maps to the Kotlin property subscriptionVia.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("_id", "instagramId",
      "instagramToken", "fullName", "username", "avatarUrl", "numFollowers", "numFollowing",
      "numPosts", "isDraftEnabled", "liveGridEnabled", "isFreeUser", "subscription_via", "numTiles",
      "sessions", "drafts")

  /**
   * The five required string properties share this one adapter; the trailing name is only passed
   * along to Moshi's lookup.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "_id")

  /**
   * This uses the same String type as stringAdapter, but fromJson keeps the result here as it is,
   * so avatarUrl and subscription_via may be null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "avatarUrl")

  /**
   * javaPrimitiveType requests the adapter for int. numFollowers, numFollowing, numPosts and
   * numTiles all share it.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "numFollowers")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isDraftEnabled")

  /**
   * Types.newParameterizedType builds the full List<DeviceSessionResponse> type so that Moshi can
   * resolve an adapter for the elements.
   */
  private val listOfDeviceSessionResponseAdapter:
      JsonAdapter<List<DeviceSessionResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DeviceSessionResponse::class.java),
      emptySet(), "sessions")

  private val listOfDraftResponseAdapter: JsonAdapter<List<DraftResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DraftResponse::class.java),
      emptySet(), "drafts")

  /**
   * A local still holding null means its key was not seen. There are two failure paths for
   * required properties. An explicit JSON null fails at once in its branch, so {"_id":null} throws
   * "Non-null value '_id'". A missing key fails only when the object is built, so {} throws
   * "Required property '_id' missing". If a key appears twice, the later value overwrites the
   * earlier one.
   */
  override fun fromJson(reader: JsonReader): UnumLoginResponse {
    var _id: String? = null
    var instagramId: String? = null
    var instagramToken: String? = null
    var fullName: String? = null
    var username: String? = null
    var avatarUrl: String? = null
    var numFollowers: Int? = null
    var numFollowing: Int? = null
    var numPosts: Int? = null
    var isDraftEnabled: Boolean? = null
    var liveGridEnabled: Boolean? = null
    var isFreeUser: Boolean? = null
    var subscriptionVia: String? = null
    var numTiles: Int? = null
    var sessions: List<DeviceSessionResponse>? = null
    var drafts: List<DraftResponse>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the name in options, or -1 for a name that is not in the
      // list.
      when (reader.selectName(options)) {
        0 -> _id = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value '_id' was null at ${reader.path}")
        1 -> instagramId = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'instagramId' was null at ${reader.path}")
        2 -> instagramToken = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'instagramToken' was null at ${reader.path}")
        3 -> fullName = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'fullName' was null at ${reader.path}")
        4 -> username = stringAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'username' was null at ${reader.path}")
        // An explicit null and an absent key both leave avatarUrl null; neither one raises an
        // error.
        5 -> avatarUrl = nullableStringAdapter.fromJson(reader)
        6 -> numFollowers = intAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'numFollowers' was null at ${reader.path}")
        7 -> numFollowing = intAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'numFollowing' was null at ${reader.path}")
        8 -> numPosts = intAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'numPosts' was null at ${reader.path}")
        9 -> isDraftEnabled = booleanAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'isDraftEnabled' was null at ${reader.path}")
        10 -> liveGridEnabled = booleanAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'liveGridEnabled' was null at ${reader.path}")
        11 -> isFreeUser = booleanAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'isFreeUser' was null at ${reader.path}")
        12 -> subscriptionVia = nullableStringAdapter.fromJson(reader)
        13 -> numTiles = intAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'numTiles' was null at ${reader.path}")
        14 -> sessions = listOfDeviceSessionResponseAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'sessions' was null at ${reader.path}")
        15 -> drafts = listOfDraftResponseAdapter.fromJson(reader) ?: throw
            JsonDataException("Non-null value 'drafts' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name has already been consumed, and skipValue then drops the whole value,
          // including any nested object or array, so the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    // The closing brace has to be consumed before construction, so the reader is positioned after
    // the object when the missing-property checks build their path text.
    reader.endObject()
    // Arguments are evaluated in order, so only the first absent required property in this list is
    // reported. For example, if both username and numTiles are missing, the error names username.
    return UnumLoginResponse(
        _id = _id ?: throw JsonDataException("Required property '_id' missing at ${reader.path}"),
        instagramId = instagramId ?: throw
            JsonDataException("Required property 'instagramId' missing at ${reader.path}"),
        instagramToken = instagramToken ?: throw
            JsonDataException("Required property 'instagramToken' missing at ${reader.path}"),
        fullName = fullName ?: throw
            JsonDataException("Required property 'fullName' missing at ${reader.path}"),
        username = username ?: throw
            JsonDataException("Required property 'username' missing at ${reader.path}"),
        avatarUrl = avatarUrl,
        numFollowers = numFollowers ?: throw
            JsonDataException("Required property 'numFollowers' missing at ${reader.path}"),
        numFollowing = numFollowing ?: throw
            JsonDataException("Required property 'numFollowing' missing at ${reader.path}"),
        numPosts = numPosts ?: throw
            JsonDataException("Required property 'numPosts' missing at ${reader.path}"),
        isDraftEnabled = isDraftEnabled ?: throw
            JsonDataException("Required property 'isDraftEnabled' missing at ${reader.path}"),
        liveGridEnabled = liveGridEnabled ?: throw
            JsonDataException("Required property 'liveGridEnabled' missing at ${reader.path}"),
        isFreeUser = isFreeUser ?: throw
            JsonDataException("Required property 'isFreeUser' missing at ${reader.path}"),
        subscriptionVia = subscriptionVia,
        numTiles = numTiles ?: throw
            JsonDataException("Required property 'numTiles' missing at ${reader.path}"),
        sessions = sessions ?: throw
            JsonDataException("Required property 'sessions' missing at ${reader.path}"),
        drafts = drafts ?: throw
            JsonDataException("Required property 'drafts' missing at ${reader.path}")
    )
  }

  /**
   * Passing a null value throws here instead of writing JSON null. Callers that need nulls wrap
   * this adapter with nullSafe(), as the message says.
   */
  override fun toJson(writer: JsonWriter, value: UnumLoginResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("_id")
    stringAdapter.toJson(writer, value._id)
    writer.name("instagramId")
    stringAdapter.toJson(writer, value.instagramId)
    writer.name("instagramToken")
    stringAdapter.toJson(writer, value.instagramToken)
    writer.name("fullName")
    stringAdapter.toJson(writer, value.fullName)
    writer.name("username")
    stringAdapter.toJson(writer, value.username)
    writer.name("avatarUrl")
    nullableStringAdapter.toJson(writer, value.avatarUrl)
    writer.name("numFollowers")
    intAdapter.toJson(writer, value.numFollowers)
    writer.name("numFollowing")
    intAdapter.toJson(writer, value.numFollowing)
    writer.name("numPosts")
    intAdapter.toJson(writer, value.numPosts)
    writer.name("isDraftEnabled")
    booleanAdapter.toJson(writer, value.isDraftEnabled)
    writer.name("liveGridEnabled")
    booleanAdapter.toJson(writer, value.liveGridEnabled)
    writer.name("isFreeUser")
    booleanAdapter.toJson(writer, value.isFreeUser)
    // The key is written as "subscription_via" to match index 12 in options, so output from toJson
    // reads back through fromJson.
    writer.name("subscription_via")
    nullableStringAdapter.toJson(writer, value.subscriptionVia)
    writer.name("numTiles")
    intAdapter.toJson(writer, value.numTiles)
    writer.name("sessions")
    listOfDeviceSessionResponseAdapter.toJson(writer, value.sessions)
    writer.name("drafts")
    listOfDraftResponseAdapter.toJson(writer, value.drafts)
    writer.endObject()
  }

  /**
   * The result is the fixed label "GeneratedJsonAdapter(UnumLoginResponse)". The 37 passed to
   * buildString is only an initial capacity, and the builder grows as needed.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("UnumLoginResponse").append(')') }
}
