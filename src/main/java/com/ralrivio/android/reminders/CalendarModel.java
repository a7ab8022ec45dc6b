/*
 * Holds the reminder and post tallies for one session of one day; CalendarFragment increments them
 * and CalendarAdapter reads them to choose how many circles to draw.
 */
package com.ralrivio.android.reminders;

public class CalendarModel {
    int remainderCount = 0; // count for remainders
    int postCount = 0; // count for posts
    String session; // MORNING / AFTERNUN / EVENING
    int month; // 1, 2 etc

    /**
     * Used for the seeded entries: only month is set, both counts start at zero and session stays
     * null.
     */
    public CalendarModel(int month) {
        this.month = month;
    }

    public CalendarModel(int remainderCount, int postCount, String session) {
        this.session = session;
        this.remainderCount = remainderCount;
        this.postCount = postCount;
    }

    public int getRemainderCount() {
        return remainderCount;
    }

    public void setRemainderCount(int remainderCount) {
        this.remainderCount = remainderCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    /**
     * Gives the same sum that CalendarAdapter computes inline before drawing.
     */
    public int getCombinedCount() {
        return postCount + remainderCount;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
