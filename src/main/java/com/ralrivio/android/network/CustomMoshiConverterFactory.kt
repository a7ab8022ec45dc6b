/*
 * Builds Retrofit body converters on one Moshi instance that has no custom adapters. Each type
 * gets a Moshi adapter, wrapped for either the request or the response direction. isDebug reaches
 * only the response side.
 */
package com.ralrivio.android.network

import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converts request and response bodies with Moshi through CustomMoshiRequestFactory and
 * CustomMoshiResponseConverter.
 */
class CustomMoshiConverterFactory private constructor(
        private val isDebug: Boolean,
        private val moshi: Moshi
) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *>? {
        // Never returns null, so this factory claims every response type and factories added after
        // it are never asked.
        return CustomMoshiResponseConverter(isDebug, moshi.adapter<Any>(type))
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>,
                                      methodAnnotations: Array<out Annotation>,
                                      retrofit: Retrofit): Converter<*, RequestBody>? {
        return CustomMoshiRequestFactory(moshi.adapter<Any>(type))
    }

    companion object {
        fun create(isDebug: Boolean): CustomMoshiConverterFactory {
            // Each call builds a new Moshi.
            return CustomMoshiConverterFactory(isDebug, Moshi.Builder().build())
        }
    }
}
