/*
 * Volley JSON object request fixed to GET, adding caller-supplied headers and a fixed retry
 * policy. The constructor logs the URL. getHeaders starts a new map with a UTF-8 JSON Content-Type
 * and then copies any custom headers, so a custom entry under the same key wins. Unlike the array
 * variants, it logs no headers. setRetryPolicy swaps in a 20000 ms timeout with Volley's default
 * retry count and backoff, whatever policy is passed.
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

public class GetRequest extends JsonObjectRequest {

    /**
     * Null means only Content-Type is sent.
     */
    Map<String, String> customHeaders = null;

    public GetRequest(String url, JSONObject jsonRequest,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> customHeaders) {
        super(Method.GET, url, jsonRequest, listener,
                errorListener);
        Log.d("Get PostRequest", "GetRequest url ------->"+url);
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
        return headers;
    }

    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The incoming policy is replaced. The timeout starts at 20000 ms and grows by the backoff
        // multiplier on each retry.
        retryPolicy = new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        return super.setRetryPolicy(retryPolicy);
    }


}
