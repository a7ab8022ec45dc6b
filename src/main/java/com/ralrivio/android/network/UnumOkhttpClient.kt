package com.ralrivio.android.network

import android.app.Application
import com.ralrivio.android.network.services.HttpClientFactory
import okhttp3.OkHttpClient

/**
 * The app's OkHttp clients: one that sends the session's Basic auth header and one that does not.
 * Both are built by HttpClientFactory, so they share its timeouts and Firebase logging.
 */
class UnumOkhttpClient(application: Application) {
    val client: OkHttpClient = HttpClientFactory.create(application, true)
    val noAuthClient: OkHttpClient = HttpClientFactory.create(application, false)
}
