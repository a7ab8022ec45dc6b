package com.ralrivio.android.base.data.retrofit

import java.io.IOException
import retrofit2.Response
import retrofit2.Retrofit

/**
 * A failed Retrofit call, sorted by [kind]. [code] and [errorBody] are set only for HTTP errors.
 */
class RetrofitException private constructor(
    message: String?,
    val kind: Kind,
    val code: Int?,
    val errorBody: String?,
    cause: Throwable?
) : RuntimeException(message, cause) {

    enum class Kind {
        /** An IOException while talking to the server. */
        NETWORK,
        /** The server answered with a non-2xx status. */
        HTTP,
        /** Anything else, e.g. a body that could not be converted. */
        UNEXPECTED
    }

    companion object {
        @JvmStatic
        fun httpError(url: String, response: Response<*>, retrofit: Retrofit): RetrofitException {
            val message = "${response.code()} ${response.message()} ($url)"
            return RetrofitException(message, Kind.HTTP, response.code(), response.errorBody()?.string(), null)
        }

        @JvmStatic
        fun networkError(exception: IOException): RetrofitException {
            return RetrofitException(exception.message, Kind.NETWORK, null, null, exception)
        }

        @JvmStatic
        fun unexpectedError(exception: Throwable): RetrofitException {
            return RetrofitException(exception.message, Kind.UNEXPECTED, null, null, exception)
        }
    }
}
