/*
 * Converts InstagramLoginCounts to and from a JSON object of three integers, with one Int adapter
 * from the supplied Moshi handling every value. Reading gathers each known key into a nullable
 * local, skips other keys, and builds the object only after the closing brace. Writing emits the
 * keys in a fixed order, putting followers under followed_by.
 */
package com.ralrivio.android.login.web

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InstagramLoginCountsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InstagramLoginCounts>() {

  /**
   * selectName returns 0, 1 or 2 by position in this list, or -1 for any other name, so the when
   * branches in fromJson must keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("media",
      "follows",
      "followed_by")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "media")

  override fun fromJson(reader: JsonReader): InstagramLoginCounts {
    var media: Int? = null
    var follows: Int? = null
    var followers: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A literal JSON null throws at once, while an absent key is only detected after
        // endObject; a repeated key keeps its last value.
        0 -> media = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'media'"
            + " was null at ${reader.path}")
        1 -> follows = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value"
            + " 'follows' was null at ${reader.path}")
        2 -> followers = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value"
            + " 'followers' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in media, follows, followers order, so an empty object reports
    // media first.
    return InstagramLoginCounts(
        media = media ?: throw JsonDataException("Required property 'media' missing at ${reader.path}"),
        follows = follows ?: throw JsonDataException("Required property 'follows' missing at ${reader.path}"),
        followers = followers ?: throw JsonDataException("Required property 'followers' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: InstagramLoginCounts?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("media")
    intAdapter.toJson(writer, value.media)
    writer.name("follows")
    intAdapter.toJson(writer, value.follows)
    writer.name("followed_by")
    intAdapter.toJson(writer, value.followers)
    writer.endObject()
  }

  override fun toString(): String = buildString(46) {
    append("GeneratedJsonAdapter(").append("InstagramLoginCounts").append(')')
  }
}
