/*
 * Volley JSON array request fixed to POST, sending the given array as the body. The constructor
 * logs that body. getHeaders builds a new map on each call: it puts a UTF-8 JSON Content-Type
 * first and then copies the custom headers, so a custom Content-Type overrides it. setRetryPolicy
 * ignores the policy passed in and applies a 20000 ms timeout with Volley's default retry count
 * and backoff multiplier.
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

public class PostJsonArrayRequest extends JsonArrayRequest {

    /**
     * Null means only Content-Type is sent.
     */
    Map<String, String> customHeaders = null;

    public PostJsonArrayRequest(String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, Map<String, String> customHeaders) {
        super(Method.POST, url, jsonRequest, listener, errorListener);

        // Logs the JSON body, not the URL, despite the label text.
        Log.d("POST PostRequest", "GetRequest url ------->" + jsonRequest);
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

        // Only header names are logged.
        Log.d("header","getHeaders: ---->"+headers.keySet().toString());
        return headers;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // DefaultRetryPolicy adds timeout times the multiplier after each retry, starting at 20000
        // ms.
        retryPolicy = new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return super.setRetryPolicy(retryPolicy);
    }
}
