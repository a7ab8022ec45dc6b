/*
 * Callback that receives a JSON response through its single method.
 */
package com.ralrivio.android.network.session;

import org.json.JSONObject;

public interface UploadedCallback {
    void uploadcallback(JSONObject response);
}
