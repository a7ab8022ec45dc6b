/*
 * Moshi adapter that reads and writes DeviceSessionResponse by hand. fromJson scans the object's
 * names, keeps the last value seen for each known key and skips unknown ones, and only after the
 * object closes checks that both fields were present. toJson writes type then _id.
 */
package com.ralrivio.android.login.web

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class DeviceSessionResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceSessionResponse>() {
    /**
     * selectName returns 0 for "type", 1 for "_id", and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): DeviceSessionResponse {
        var type: String? = null
        var _id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key whose value reads as null is rejected at once with its path; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'type' was null at ${reader.path}")
                1 -> _id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value '_id' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also skips a nested object or array as a whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"type":"x"} passes the loop but fails here because _id is still null.
        return DeviceSessionResponse(
                type = type ?: throw JsonDataException("Required property 'type' missing at ${reader.path}"),
                _id = _id ?: throw JsonDataException("Required property '_id' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: DeviceSessionResponse?) {
        // A null value is refused rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("_id")
        stringAdapter.toJson(writer, value._id)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("DeviceSessionResponse").append(')')
    }
}
