/*
 * Receives a list of InstagramModel posts together with a JSON object in one call.
 */
package com.ralrivio.android.network.social;

import java.util.ArrayList;

import org.json.JSONObject;

public interface InstagramSingleShot {
    void setUserDetails(ArrayList<InstagramModel> users, JSONObject data);
}
