/*
 * Turns an error object into an HTTP status code and the response body text. errorParse succeeds
 * only for a VolleyError that carries a network response. Every other input yields null, including
 * strings, a VolleyError without a response, and a conversion that throws. Callers must therefore
 * null-check the result before reading the code or message.
 */
package com.ralrivio.android.network;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

public class ErrorParser {

    // Network Error Message
    private int networkStatusCode = -1;
    private String networkStatusMessage;

    public ErrorParser(int networkStatusCode, String networkStatusMessage) {
        this.networkStatusCode = networkStatusCode;
        this.networkStatusMessage = networkStatusMessage;
    }


    public static ErrorParser errorParse(Object error) {
        if (error instanceof VolleyError) {
            // get the networkResponse object from the VolleyError object
            VolleyError networkError = ((VolleyError) error);
            if (networkError.networkResponse!=null){
                try {
                    // The body bytes are decoded with the platform default charset. Any exception
                    // here is reported to Crashlytics, and the method then falls through to return
                    // null.
                    String body = new String(networkError.networkResponse.data);
                    int networkStatusCode = networkError.networkResponse.statusCode;
                    return new ErrorParser(networkStatusCode, body);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }

        } else if (error instanceof String) {

        }

        return null;
    }

    public int getNetworkStatusCode() {
        return networkStatusCode;
    }

    public String getNetworkStatusMessage() {
        return networkStatusMessage;
    }
}
