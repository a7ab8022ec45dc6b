/*
 * Holds a time string and a Frequency together, both set once by the constructor.
 */
package com.ralrivio.android.reminders;

public class PostReminderRequest {

    String time;
    Frequency frequency;

    public PostReminderRequest(String time,Frequency frequency)
    {
        this.time = time;
        this.frequency = frequency;
    }
}
