/*
 * Volley JSON object request fixed to PUT, sending the given object as the body. getHeaders builds
 * a new map on each call: it puts a UTF-8 JSON Content-Type first and then copies the custom
 * headers, so a custom Content-Type replaces it. setRetryPolicy discards the policy passed in and
 * installs a 20000 ms timeout with Volley's default retry count and backoff multiplier. Each
 * attempt therefore starts from that timeout, and the backoff grows it on each retry.
 */
package com.ralrivio.android.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PutRequest extends JsonObjectRequest {

    /**
     * Unlike the other request classes, it has no explicit null initialiser, but the getHeaders
     * null check still handles an absent map.
     */
    Map<String, String> customHeaders;

    public PutRequest(String url, JSONObject jsonRequest,
                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> customHeaders) {
        // Always PUT; the full JSON payload is written to the debug log, the URL is not.
        super(Method.PUT, url, jsonRequest, listener,
                errorListener);
        Log.d("Put URL", "URL -----------------> (not logged)");
        Log.d("Put PostRequest", "Json payload" + jsonRequest);
        this.customHeaders = customHeaders;

    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");

        if (customHeaders != null) {
            for (Map.Entry<String, String> entry : customHeaders.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        // Only header names are logged; their values are not.
        Log.d("Headers ", "getHeaders: " + headers.keySet().toString());
        return headers;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The incoming retryPolicy is overwritten before use, so callers cannot set their own
        // timeout.
        retryPolicy = new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return super.setRetryPolicy(retryPolicy);
    }
}
