/*
 * Moshi adapter that reads and writes DraftResponse by hand. fromJson matches names against the
 * options list, keeps the last value for each known key, skips unknown keys with their values, and
 * after the object closes requires both fields. toJson writes _id then isDefault and refuses a
 * null value.
 */
package com.ralrivio.android.login.web

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class DraftResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DraftResponse>() {
    /**
     * selectName returns 0 for "_id", 1 for "isDefault", and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("_id", "isDefault")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "_id")

    /**
     * The adapter is requested for the primitive boolean type, matching the non-null isDefault
     * property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isDefault")

    override fun fromJson(reader: JsonReader): DraftResponse {
        var _id: String? = null
        var isDefault: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _id = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value '_id' was null at ${reader.path}")
                // A key whose value reads as null is rejected at once with its path; a repeated
                // key overwrites the earlier value, so {"isDefault":true,"isDefault":false} ends
                // as false.
                1 -> isDefault = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'isDefault' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"_id":"a"} passes the loop but fails here because isDefault is still null.
        return DraftResponse(
                _id = _id ?: throw JsonDataException("Required property '_id' missing at ${reader.path}"),
                isDefault = isDefault ?: throw JsonDataException("Required property 'isDefault' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: DraftResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_id")
        stringAdapter.toJson(writer, value._id)
        writer.name("isDefault")
        booleanAdapter.toJson(writer, value.isDefault)
        writer.endObject()
    }

    /**
     * The number only sets the builder's starting capacity; the text is
     * "GeneratedJsonAdapter(DraftResponse)".
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DraftResponse").append(')')
    }
}
