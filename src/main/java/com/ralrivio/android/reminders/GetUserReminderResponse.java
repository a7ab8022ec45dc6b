package com.ralrivio.android.reminders;

import java.util.Date;

/**
 * One reminder as GET /v1/schedules returns it. Read by Gson, so the field names are the JSON keys.
 */
public class GetUserReminderResponse {
    String _id;
    Date time;
    Frequency frequency;

    public String get_id() {
        return _id;
    }

    public Date getTime() {
        return time;
    }

    public Frequency getFrequency() {
        return frequency;
    }
}
