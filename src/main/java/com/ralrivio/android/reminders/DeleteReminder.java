/*
 * Holds a list of schedule ids in the schedules field; the getter and setter have singular names
 * but read and replace that same list.
 */
package com.ralrivio.android.reminders;

import java.util.ArrayList;

public class DeleteReminder {
    ArrayList<String> schedules;

    public DeleteReminder(ArrayList<String> schedules) {
        this.schedules = schedules;
    }

    public ArrayList<String> getSchedule() {
        return schedules;
    }

    public void setSchedule(ArrayList<String> schedules) {
        this.schedules = schedules;
    }
}
