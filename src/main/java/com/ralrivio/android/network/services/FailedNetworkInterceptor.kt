/*
 * On each request, picks by chance whether to answer with a synthetic 500 "MockError" response
 * instead of calling the server, and otherwise forwards the request unchanged.
 * HttpClientFactory.createError installs it.
 */
package com.ralrivio.android.network.services

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.mock.NetworkBehavior

// Randomly answers requests with a mock 500 error to simulate an unreliable network.
class FailedNetworkInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val networkBehavior = NetworkBehavior.create()
        // About one request in five fails. A new NetworkBehavior is made on each call, so no state
        // carries over between requests.
        networkBehavior.setFailurePercent(20)
        networkBehavior.setVariancePercent(50)
        val isFailure = networkBehavior.calculateIsFailure()

        if(isFailure) {
            // The response carries the original request, so callers see an ordinary HTTP 500 for
            // that request.
            return Response.Builder()
                    .code(500)
                    .message("MockError")
                    .protocol(Protocol.HTTP_1_1)
                    .request(chain.request())
                    .body(ResponseBody.create(MediaType.parse("text/plain"),
                            "MockError"))
                    .build()
        }

        return chain.proceed(chain.request())
    }
}
