/*
 * Request body Gson serialises for the schedule update call: the target time and the post ids.
 */
package com.ralrivio.android.reminders;

import java.util.ArrayList;

public class CustomPostRequest {
    String date;
    ArrayList<String> postIds;

    public CustomPostRequest(String date, ArrayList<String> postIds) {
        this.date = date;
        this.postIds = postIds;
    }
}
