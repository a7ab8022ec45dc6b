package com.ralrivio.android.network.kotlin

import java.io.IOException

/**
 * The outcome of a call: a 2xx body, a non-2xx status with its parsed error body (null when it
 * could not be read), or a network failure.
 */
sealed class NetworkResponse<out T : Any, out E : Any> {

    data class Success<T : Any>(val body: T) : NetworkResponse<T, Nothing>()

    data class ServerError<E : Any>(val body: E?, val code: Int) : NetworkResponse<Nothing, E>()

    data class NetworkError(val error: IOException) : NetworkResponse<Nothing, Nothing>()
}
