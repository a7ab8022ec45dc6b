package com.ralrivio.android.base.data.retrofit

import com.google.gson.Gson
import com.google.gson.JsonParseException
import retrofit2.HttpException

/**
 * The backend's error body: the status `code` and `data.message`, the text to show.
 */
class ResponseError(var code: Int? = null, var data: Data = Data()) {

    class Data(var message: String? = null)

    companion object {
        /**
         * Reads the error body of the failed response. Null when there is no body or it is not
         * JSON of this shape. A body without a code takes the HTTP status.
         */
        @JvmStatic
        fun serializeFromHTTPException(exception: HttpException): ResponseError? {
            val body = exception.response()?.errorBody()?.string() ?: return null
            val error = try {
                Gson().fromJson(body, ResponseError::class.java)
            } catch (e: JsonParseException) {
                null
            } ?: return null
            if (error.code == null) {
                error.code = exception.code()
            }
            return error
        }
    }
}
