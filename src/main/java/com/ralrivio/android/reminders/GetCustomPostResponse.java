package com.ralrivio.android.reminders;

/**
 * One scheduled post as GET /v1/schedules/custom returns it. Read by Gson, so the field names are
 * the JSON keys. promote_at holds the epoch milliseconds of the scheduled time as a string.
 */
public class GetCustomPostResponse {
    String promote_at;
    String created_at;
    Data data;

    public String getPromote_at() {
        return promote_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Data getData() {
        return data;
    }

    /**
     * The post the schedule belongs to.
     */
    public static class Data {
        String postId;

        public String getPostId() {
            return postId;
        }
    }
}
