/*
 * Reads and writes the top-level response object, whose only known key is data. The contents of
 * data are handed to the InstagramLoginData adapter obtained from Moshi. Other keys are skipped,
 * and parsing fails unless data is present and non-null.
 */
package com.ralrivio.android.login.web

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class InstagramLoginResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InstagramLoginResponse>() {

  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val instagramLoginDataAdapter: JsonAdapter<InstagramLoginData> =
      moshi.adapter(InstagramLoginData::class.java, emptySet(), "data")

  override fun fromJson(reader: JsonReader): InstagramLoginResponse {
    var data: InstagramLoginData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Exceptions from the nested data and counts adapters are not caught here, so they reach
        // the caller of fromJson.
        0 -> data = instagramLoginDataAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'data' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"data": null} fails at the branch above, while {} gets this far and fails as
    // missing.
    return InstagramLoginResponse(
        data = data ?: throw JsonDataException("Required property 'data' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: InstagramLoginResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    // The output is always {"data": {...}}, with the inner object written by the data adapter.
    instagramLoginDataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("InstagramLoginResponse").append(')')
  }
}
