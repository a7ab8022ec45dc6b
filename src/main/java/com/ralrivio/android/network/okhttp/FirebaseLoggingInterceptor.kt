/*
 * Logs each outgoing OkHttp request to Firebase Analytics before sending it on unchanged.
 * intercept builds a one-line "--> METHOD URL" summary, with any access_token value masked by
 * redactedUrl. It stores the summary in a Bundle under REQUEST and logs it as the LOG_OKHTTP_CALL
 * event. Failures from the rest of the chain are logged with Timber and rethrown.
 */
package com.ralrivio.android.network.okhttp

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.base.BaseApplication
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

class FirebaseLoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // OkHttp gives application interceptors no connection, and HttpClientFactory adds this one
        // with addInterceptor, so the protocol suffix is then left off.
        val connection = chain.connection()
        val requestStartMessage = "--> ${request.method()} ${redactedUrl(request.url())}${
        if (connection != null) " ${connection.protocol()}" else ""}"
        val bundle = Bundle()
        bundle.putString(REQUEST, requestStartMessage)
        FirebaseAnalytics.getInstance(BaseApplication.context).logEvent(LOG_OKHTTP_CALL, bundle)

        try {
            return chain.proceed(request)
        } catch (e: Exception) {
            Timber.e("<-- HTTP FAILED: $e")
            throw e
        }
    }

    private fun redactedUrl(url: HttpUrl): HttpUrl {
        if (!url.queryParameterNames().contains(ACCESS_TOKEN)) return url
        // setQueryParameter replaces every value of the name, so ?access_token=abc&b=1 keeps b=1
        // and only the token is masked.
        return url.newBuilder().setQueryParameter(ACCESS_TOKEN, "██").build()
    }

    companion object {
        const val REQUEST = "request"
        const val LOG_OKHTTP_CALL = "okhttp_call"
        private const val ACCESS_TOKEN = "access_token"
    }
}
