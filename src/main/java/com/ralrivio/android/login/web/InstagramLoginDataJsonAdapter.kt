/*
 * Converts InstagramLoginData to and from JSON, reading four string fields and a nested counts
 * object. One String adapter serves all four strings. The counts object goes to the
 * InstagramLoginCounts adapter that Moshi supplies, so nested errors surface from this adapter's
 * fromJson. Reading accepts unknown keys and any key order but requires every field to be present
 * and non-null; writing emits the JSON names in declaration order.
 */
package com.ralrivio.android.login.web

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InstagramLoginDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InstagramLoginData>() {

  /**
   * Positions 0 to 4 here match the when branches in fromJson, so adding a field means extending
   * both together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "profile_picture",
      "username",
      "full_name",
      "counts")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val instagramLoginCountsAdapter: JsonAdapter<InstagramLoginCounts> =
      moshi.adapter(InstagramLoginCounts::class.java, emptySet(), "counts")

  override fun fromJson(reader: JsonReader): InstagramLoginData {
    var id: String? = null
    var profilePicture: String? = null
    var username: String? = null
    var fullName: String? = null
    var counts: InstagramLoginCounts? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'id' was"
            + " null at ${reader.path}")
        // Error messages use the Kotlin name profilePicture, not the JSON key profile_picture, so
        // search for both when tracing a failure.
        1 -> profilePicture = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null"
            + " value 'profilePicture' was null at ${reader.path}")
        2 -> username = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value"
            + " 'username' was null at ${reader.path}")
        3 -> fullName = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value"
            + " 'fullName' was null at ${reader.path}")
        // A nested object missing media, follows or followers fails inside the counts adapter,
        // before this null check runs.
        4 -> counts = instagramLoginCountsAdapter.fromJson(reader)
            ?: throw JsonDataException("Non-null value 'counts' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone would leave the value as the next token, so both calls are needed to
          // move past an unknown pair.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields are checked in declaration order: if username and counts are both absent, only
    // username is reported.
    return InstagramLoginData(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        profilePicture = profilePicture ?: throw JsonDataException("Required property"
            + " 'profilePicture' missing at ${reader.path}"),
        username = username ?: throw JsonDataException("Required property 'username' missing at"
            + " ${reader.path}"),
        fullName = fullName ?: throw JsonDataException("Required property 'fullName' missing at"
            + " ${reader.path}"),
        counts = counts ?: throw JsonDataException("Required property 'counts' missing at"
            + " ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: InstagramLoginData?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("profile_picture")
    stringAdapter.toJson(writer, value.profilePicture)
    writer.name("username")
    stringAdapter.toJson(writer, value.username)
    writer.name("full_name")
    stringAdapter.toJson(writer, value.fullName)
    writer.name("counts")
    instagramLoginCountsAdapter.toJson(writer, value.counts)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("InstagramLoginData").append(')')
  }
}
