/*
 * Volley JSON object request fixed to POST, sending the given object as the body. The constructor
 * logs both the URL and the full payload. getHeaders sets Content-Type to plain application/json,
 * without the charset parameter the other request classes add. It then copies custom headers over
 * it, so a custom Content-Type entry wins. setRetryPolicy replaces any policy with a 20000 ms
 * timeout and Volley's default retries and backoff.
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

public class PostRequest extends JsonObjectRequest {

    /**
     * Null means only Content-Type is sent.
     */
    Map<String, String> customHeaders = null;

    public PostRequest(String url, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> customHeaders) {
        super(Method.POST, url, jsonRequest, listener,
                errorListener);
        Log.d("Post URL", "URL -----------------> "+url);
        // The whole request body is written to the debug log.
        Log.d("Post PostRequest", "Json payload"+jsonRequest);
        this.customHeaders = customHeaders;

    }
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        if (customHeaders != null) {
            for (Map.Entry<String, String> entry : customHeaders.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        // Logs header names only, so values stay out of the log.
        Log.d("Headers ","getHeaders: "+headers.keySet().toString());
        return headers;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Whatever policy is passed is discarded, including Volley's own default.
        retryPolicy = new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return super.setRetryPolicy(retryPolicy);
    }
}
