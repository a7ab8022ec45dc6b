/*
 * Builds OkHttpClient instances with a 5-second connect timeout. create adds AuthInterceptor when
 * withAuth is true, then FirebaseLoggingInterceptor. createError puts FailedNetworkInterceptor in
 * place of the logging one to inject random 500s. Interceptors run in the order they are added, so
 * AuthInterceptor runs first.
 */
package com.ralrivio.android.network.services

import android.content.Context
import com.ralrivio.android.network.AuthInterceptor
import com.ralrivio.android.network.okhttp.FirebaseLoggingInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class HttpClientFactory {
    companion object {
        fun create(context: Context, withAuth: Boolean = true): OkHttpClient {
            // Only the connect timeout is set, so read and write timeouts keep OkHttp's defaults.
            val builder = OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)

            if (withAuth) {
                builder.addInterceptor(AuthInterceptor(context))
            }
            builder.addInterceptor(FirebaseLoggingInterceptor())
            return builder.build()
        }

        fun createError(context: Context, withAuth: Boolean = true): OkHttpClient {
            val builder = OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)

            if (withAuth) {
                builder.addInterceptor(AuthInterceptor(context))
            }

            builder.addInterceptor(FailedNetworkInterceptor())
            return builder.build()
        }
    }
}
