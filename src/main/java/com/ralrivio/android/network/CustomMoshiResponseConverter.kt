/*
 * Retrofit response converter that decodes a JSON body with a Moshi adapter and rejects documents
 * with trailing content. Malformed data surfaces as JsonParseException, an IOException that
 * carries the body text left unread. The response body is closed in every case.
 */
package com.ralrivio.android.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.ResponseBody
import okio.ByteString
import retrofit2.Converter

class CustomMoshiResponseConverter<T> constructor(
        private val isDebug: Boolean,
        private val adapter: JsonAdapter<T>
) : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T? {
        val source = value.source()
        try {
            // Skip a leading UTF-8 byte order mark
            if (source.rangeEquals(0, UTF8_BOM))
                source.skip(UTF8_BOM.size().toLong())

            val jsonReader = JsonReader.of(source)
            val result = adapter.fromJson(jsonReader)
            // After one value is read, anything other than end of document, such as a second
            // value, is treated as a data error.
            if (jsonReader.peek() != JsonReader.Token.END_DOCUMENT) {
                throw JsonDataException("JSON document was not fully consumed.")
            }
            return result
        } catch (e: JsonDataException) {
            // Only JsonDataException is converted here, and the message holds whatever the reader
            // had not consumed, decoded with the platform default charset. Other exceptions pass
            // through unchanged.
            throw JsonParseException(source.readString(Charset.defaultCharset()))
        } finally {
            value.close()
        }
    }

    data class JsonParseException(val errorBody: String) : IOException()

    companion object {
        private val UTF8_BOM = ByteString.decodeHex("EFBBBF")!!
    }
}
