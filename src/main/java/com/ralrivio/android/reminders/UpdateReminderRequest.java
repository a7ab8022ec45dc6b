package com.ralrivio.android.reminders;

/**
 * Pairs an existing reminder's id with its new time string and day frequency. Serialized by Gson,
 * so the field names become the JSON keys.
 */
public class UpdateReminderRequest {

    String _id;
    String time;
    Frequency frequency;

    public UpdateReminderRequest(String _id, String time, Frequency frequency)
    {
        this._id = _id;
        this.time = time;
        this.frequency = frequency;
    }
}
