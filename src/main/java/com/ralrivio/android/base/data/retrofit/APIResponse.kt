package com.ralrivio.android.base.data.retrofit

/**
 * The backend's wrapper: the status `code` and the result in `data`. A call that failed before
 * it got a result carries an [error] and no data.
 */
data class APIResponse<T>(val code: Int? = null, val error: Error? = null, val data: T? = null) {

    enum class Error {
        NO_NETWORK,
        HTTP,
        IO
    }

    companion object {
        @JvmStatic
        fun <T> ok(data: T): APIResponse<T> = APIResponse(data = data)

        @JvmStatic
        fun <T> error(error: Error): APIResponse<T> = APIResponse(error = error)
    }
}
