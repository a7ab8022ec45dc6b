/*
 * Date helpers for the reminder calendar. One turns a weekday abbreviation into a Sunday-based
 * index. The other lists which of the next seven dates a weekly frequency falls on.
 */
package com.ralrivio.android.reminders;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarUtils {

    /**
     * "Sun" maps to 0 through "Sat" to 6. The match is case-sensitive, and any other non-null
     * string also returns 0, the same as Sun.
     */
    public static int getDayOfWeek(String day) {
        switch (day) {
            case "Sun":
                return 0;
            case "Mon":
                return 1;
            case "Tue":
                return 2;
            case "Wed":
                return 3;
            case "Thu":
                return 4;
            case "Fri":
                return 5;
            case "Sat":
                return 6;
        }
        return 0;
    }

    /**
     * Walks from the current moment one day at a time until six days later, checking today and the
     * next six dates. It keeps each date whose weekday flag is set; since Calendar.DAY_OF_WEEK
     * runs from 1 for Sunday to 7 for Saturday, case n checks flag day(n-1). Keys have no zero
     * padding: month is getMonth() + 1 because it counts from zero, and year is getYear() + 1900.
     * So the 5th of March becomes "3-5-" followed by the year. The list is returned as Object, and
     * callers cast it to ArrayList<String>.
     */
    public static Object getDays(Frequency frequency) {
        ArrayList<String> days = new ArrayList<>();
        Date date = new Date(System.currentTimeMillis());
        Date enddate = new Date(date.getTime() + (86400000L * 6));

        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        while (!cal.getTime().after(enddate)) {
            Date resultDate = cal.getTime();
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            switch (dayOfWeek) {
                case 1:
                    if (frequency.day0) {
                        days.add(resultDate.getMonth() + 1 + "-" + resultDate.getDate() + "-" + (resultDate.getYear() + 1900));
                    }
                    break;
                case 2:
                    if (frequency.day1) {
                        days.add(resultDate.getMonth() + 1 + "-" + resultDate.getDate() + "-" + (resultDate.getYear() + 1900));
                    }
                    break;
                case 3:
                    if (frequency.day2) {
                        days.add(resultDate.getMonth() + 1 + "-" + resultDate.getDate() + "-" + (resultDate.getYear() + 1900));
                    }
                    break;
                case 4:
                    if (frequency.day3) {
                        days.add(resultDate.getMonth() + 1 + "-" + resultDate.getDate() + "-" + (resultDate.getYear() + 1900));
                    }
                    break;
                case 5:
                    if (frequency.day4) {
                        days.add(resultDate.getMonth() + 1 + "-" + resultDate.getDate() + "-" + (resultDate.getYear() + 1900));
                    }
                    break;
                case 6:
                    if (frequency.day5) {
                        days.add(resultDate.getMonth() + 1 + "-" + resultDate.getDate() + "-" + (resultDate.getYear() + 1900));
                    }
                    break;
                case 7:
                    if (frequency.day6) {
                        days.add(resultDate.getMonth() + 1 + "-" + resultDate.getDate() + "-" + (resultDate.getYear() + 1900));
                    }
                    break;
            }
            cal.add(Calendar.DATE, 1);
        }
        return days;
    }
}
