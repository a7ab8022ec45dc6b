/*
 * Retrofit request converter that serializes a value with a Moshi adapter into a UTF-8 JSON
 * request body.
 */
package com.ralrivio.android.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter

class CustomMoshiRequestFactory<T>(private val adapter: JsonAdapter<T>) : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody {
        // The JSON is written completely into an in-memory buffer before its bytes become the
        // body, so the body's length is fixed when it is created.
        val buffer = Buffer()
        val writer = JsonWriter.of(buffer)
        adapter.toJson(writer, value)
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }

    companion object {
        /**
         * Declared nullable because MediaType.parse returns null for a string it cannot parse.
         */
        private val MEDIA_TYPE: MediaType? = MediaType.parse("application/json; charset=UTF-8")
    }
}
