/*
 * Turns Retrofit calls into Single values that emit a NetworkResponse for HTTP and I/O failures
 * rather than an error. get accepts only a parameterised Single of a parameterised
 * NetworkResponse. It reads the success and error types from that type and takes the error type's
 * converter from Retrofit.
 */
package com.ralrivio.android.network.kotlin

import io.reactivex.Single
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Adapts service methods returning Single<NetworkResponse<T, E>>. Every other return type is left
 * to the factories added after this one.
 */
class UnumRxJava2CallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Single::class.java || returnType !is ParameterizedType) {
            return null
        }
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) {
            return null
        }
        val successType = getParameterUpperBound(0, responseType)
        val errorType = getParameterUpperBound(1, responseType)
        // The converter comes from Retrofit's converter chain, so E is parsed like any other
        // response body.
        val errorConverter = retrofit.responseBodyConverter<Any>(errorType, annotations)
        return NetworkResponseAdapter<Any, Any>(successType, errorConverter)
    }

    private class NetworkResponseAdapter<T : Any, E : Any>(
            private val successType: Type,
            private val errorConverter: Converter<ResponseBody, E>
    ) : CallAdapter<T, Single<NetworkResponse<T, E>>> {

        /**
         * Retrofit converts a successful body to this type, so Success holds an already parsed T.
         */
        override fun responseType(): Type = successType

        override fun adapt(call: Call<T>): Single<NetworkResponse<T, E>> {
            // Each subscription runs its own copy of the call, synchronously.
            return Single.fromCallable<NetworkResponse<T, E>> {
                try {
                    // A Retrofit Call can be executed only once, hence the clone.
                    val response = call.clone().execute()
                    val body = response.body()
                    // A 2xx with no body, such as 204, becomes ServerError with code 204 and a
                    // null body, since Retrofit gives no error body for successful responses.
                    if (response.isSuccessful && body != null) {
                        NetworkResponse.Success(body)
                    } else {
                        NetworkResponse.ServerError(errorBody(response.errorBody()), response.code())
                    }
                } catch (e: IOException) {
                    NetworkResponse.NetworkError(e)
                }
            }
        }

        private fun errorBody(body: ResponseBody?): E? {
            // An unknown length (-1) is still parsed. A converter failure yields null, so
            // ServerError still carries the status code.
            if (body == null || body.contentLength() == 0L) return null
            return try {
                errorConverter.convert(body)
            } catch (e: Exception) {
                null
            }
        }
    }

    companion object {
        fun create(): CallAdapter.Factory {
            return UnumRxJava2CallAdapterFactory()
        }
    }
}
