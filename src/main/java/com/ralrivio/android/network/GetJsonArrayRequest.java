/*
 * Volley JSON array request fixed to GET, adding caller-supplied headers and a fixed retry policy.
 * The constructor logs the URL. getHeaders then builds a new map on each call: it puts
 * Content-Type first and then copies the custom headers, so a custom Content-Type entry overrides
 * the default. Any retry policy passed to setRetryPolicy is discarded in favour of a 20000 ms
 * timeout with Volley's default retry count and backoff.
 */
package com.ralrivio.android.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class GetJsonArrayRequest extends JsonArrayRequest {

    /**
     * Null means no extra headers are added.
     */
    Map<String, String> customHeaders = null;

    public GetJsonArrayRequest(String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, Map<String, String> customHeaders) {
        super(Method.GET, url, jsonRequest, listener, errorListener);
        Log.d("Get PostRequest", "GetRequest url ------->" + url);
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
        // Only the key set is logged, so header values such as tokens stay out of the log.
        Log.d("header", "getHeaders: ---->" + headers.keySet().toString());
        return headers;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The retryPolicy parameter is overwritten before use, so callers cannot choose their own
        // timeout.
        retryPolicy = new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return super.setRetryPolicy(retryPolicy);
    }
}
