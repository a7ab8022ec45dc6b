/*
 * Volley JSON array request with a caller-chosen HTTP method. In this file's code it matches
 * GetArrayRequest line for line apart from the log tag. getHeaders builds a new map on each call:
 * Content-Type first, then any custom headers, so a custom Content-Type overrides the default.
 * setRetryPolicy discards the policy it receives and installs a 20000 ms timeout with Volley's
 * default retry count and backoff multiplier.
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

public class HashtagListRequest extends JsonArrayRequest {
    /**
     * Null means only Content-Type is sent.
     */
    Map<String, String> customHeaders = null;


    public HashtagListRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, Map<String, String> customHeaders) {
        super(method, url, jsonRequest, listener, errorListener);
        Log.d("YASH urk","GetArrayRequest: ------>"+url);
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

        // Logs only the header names, never their values.
        Log.d("header","getHeaders: "+headers.keySet().toString());
        return headers;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Caller-supplied policies have no effect; each attempt starts from a 20000 ms timeout.
        retryPolicy = new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return super.setRetryPolicy(retryPolicy);
    }
}
