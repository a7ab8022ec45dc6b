/*
 * A Volley JSON request sent with the DELETE method that adds the caller's headers on top of a
 * JSON Content-Type and fixes a 20-second timeout.
 */
package com.ralrivio.android.network.okhttp;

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

public class DeleteReq extends JsonObjectRequest {

    Map<String, String> customHeaders = null;

    /**
     * jsonRequest must not be null, because its text is logged here. requestHeaders may be null,
     * and the map is kept by reference, so it is read again each time getHeaders runs.
     */
    public DeleteReq(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> requestHeaders) {
        super(Request.Method.DELETE, url, jsonRequest, listener, errorListener);

        Log.d("Delete URL", "URL -----------------> "+url);
        Log.d("Delete PostRequest", "Json payload: "+jsonRequest.toString());

        this.customHeaders = requestHeaders;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // Custom headers are copied in after Content-Type, so a custom Content-Type replaces the
        // default one.
        Map<String, String> headerMap = new HashMap<String, String>();

        headerMap.put("Content-Type", "application/json");

        if (customHeaders != null) {
            for (Map.Entry<String, String> entry : customHeaders.entrySet()) {
                headerMap.put(entry.getKey(), entry.getValue());
            }
        }

        // only header names are logged, values may hold credentials
        Log.d("Headers ", "getHeaders: "+headerMap.keySet().toString());
        return headerMap;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Any policy passed in is replaced with a 20-second timeout and Volley's default retry
        // count and backoff.
        retryPolicy = new DefaultRetryPolicy(20000,//timeout in milliseconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //number of retries
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return super.setRetryPolicy(retryPolicy);
    }
}
