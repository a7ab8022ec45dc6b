/*
 * OkHttp interceptor that adds the stored session token to each outgoing request whenever a token
 * exists.
 */
package com.ralrivio.android.network

import android.content.Context
import com.ralrivio.android.network.session.Session
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()
        // A null token leaves the request unchanged. Otherwise the token is sent after a Basic
        // prefix.
        Session.token(context)?.apply {
            builder.addHeader("Authorization", "Basic $this")
        }

        return chain.proceed(builder.build())
    }
}
