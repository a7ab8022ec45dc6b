/*
 * Volley JSON array request whose HTTP method is chosen by the caller. It adds caller-supplied
 * headers and a fixed retry policy. getHeaders builds a fresh map on each call: it sets
 * Content-Type first and then copies the custom headers over it, so a custom Content-Type entry
 * replaces the default. setRetryPolicy ignores the policy it is given and installs one with a
 * 20000 ms timeout and Volley's default retry count and backoff multiplier.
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

public class GetArrayRequest extends JsonArrayRequest {

    /**
     * May be null, in which case only Content-Type is sent.
     */
    Map<String, String> customHeaders = null;


    public GetArrayRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, Map<String, String> customHeaders) {
        super(method, url, jsonRequest, listener, errorListener);
        Log.d("urk","GetArrayRequest: ------>"+url);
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
        // DefaultRetryPolicy grows the timeout by itself times the multiplier after each retry,
        // starting from 20000 ms.
        retryPolicy = new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return super.setRetryPolicy(retryPolicy);
    }

}
