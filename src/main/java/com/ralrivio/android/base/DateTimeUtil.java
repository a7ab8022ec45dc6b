package com.ralrivio.android.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time strings of the reminder, subscription and analytics screens.
 *
 * Calendar keys are unpadded "month-day-year" strings, e.g. "3-7-2026", the same form
 * Utils.getDaysInMonth and CalendarUtils.getDays build, so map lookups by key match. Display times
 * are "hh:mm AM" ("07:05 PM"), which the reminder screens split at the space and the colon.
 * Instagram times (created_time) are epoch seconds; scheduled-post times (promote_at) are epoch
 * milliseconds.
 */
public class DateTimeUtil {

    private static final String CALENDAR_KEY = "M-d-yyyy";
    private static final String DISPLAY_TIME = "hh:mm a";
    private static final String DISPLAY_DATE = "MMM d, yyyy";
    /** The form the date picker writes into the custom post screen: "2026-3-7". */
    private static final String PICKED_DATE = "yyyy-M-d";
    private static final String SERVER_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    // ---------------------------------------------------------------- subscription

    /**
     * The next billing date as "Jan 5, 2027". The server sends it as an ISO-8601 date-time (UTC);
     * a value in another form is shown as it came, and null shows nothing.
     */
    public static String getNxtBillDate(String nextBillingDate) {
        if (nextBillingDate == null) {
            return "";
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat parser = format(pattern);
                parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format(DISPLAY_DATE).format(parser.parse(nextBillingDate));
            } catch (ParseException e) {
                // try the next form
            }
        }
        return nextBillingDate;
    }

    // ---------------------------------------------------------------- reminders and custom posts

    /** "Dec 17, 2026". */
    public static String getDisplayDateMonthName(Date date) {
        return format(DISPLAY_DATE).format(date);
    }

    /** "07:05 PM". */
    public static String getDisplayTime(Date date) {
        return format(DISPLAY_TIME).format(date);
    }

    /**
     * A 24-hour "HH:mm" time from the time picker, shown as "hh:mm AM" like getDisplayTime. The
     * input is returned unchanged if it does not parse.
     */
    public static String getPostTimestamp(String time) {
        try {
            return format(DISPLAY_TIME).format(format("HH:mm").parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * Reads the custom post screen's "&lt;date&gt; &lt;time&gt;" text: the date as the screen first
     * shows it ("Dec 17, 2026") or as the date picker writes it ("2026-12-17"), the time as
     * "hh:mm AM".
     */
    private static Date parsePostDate(String dateAndTime) throws ParseException {
        try {
            return format(PICKED_DATE + " " + DISPLAY_TIME).parse(dateAndTime);
        } catch (ParseException e) {
            return format(DISPLAY_DATE + " " + DISPLAY_TIME).parse(dateAndTime);
        }
    }

    /**
     * True when the chosen date and time are not in the past (to the minute), so a post may be
     * scheduled for it. Text that does not parse gives false.
     */
    public static boolean checkCurrentTime(String dateAndTime) {
        try {
            Calendar now = Calendar.getInstance();
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            return !parsePostDate(dateAndTime).before(now.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The chosen date and time as the epoch milliseconds the server stores (promote_at), as a
     * string. Null if the text does not parse.
     */
    public static String getTimeStampPost(String dateAndTime) {
        try {
            return String.valueOf(parsePostDate(dateAndTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A promote_at value (epoch milliseconds as a string) as "Dec 17, 2026 at 07:05 PM". */
    public static String getCompletedDateString(String promoteAt) {
        Date date = new Date(Long.parseLong(promoteAt));
        return format(DISPLAY_DATE).format(date) + " at " + format(DISPLAY_TIME).format(date);
    }

    /** The short label on a scheduled tile: "Dec 17, 07:05 PM". */
    public static String getCustomPostDisplayDate(long promoteAt) {
        return format("MMM d, " + DISPLAY_TIME).format(new Date(promoteAt));
    }

    /**
     * A time of day "hh:mm:ss AM" on today's date, in the form the schedules endpoint takes:
     * "2026-12-17T19:05:00.000" (device time zone, no zone in the text).
     */
    public static String getDateWithTimestamp(String time) {
        try {
            Calendar parsed = Calendar.getInstance();
            parsed.setTime(format("hh:mm:ss a").parse(time));
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
            today.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
            today.set(Calendar.SECOND, parsed.get(Calendar.SECOND));
            today.set(Calendar.MILLISECOND, 0);
            return format(SERVER_TIME).format(today.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------------------------------- calendar keys

    private static Date parseKey(String key) {
        try {
            return format(CALENDAR_KEY).parse(key);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a calendar key: " + key, e);
        }
    }

    /** The key of the day that is position days after today (0 = today). */
    public static String getAdapterCalendarRef(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, position);
        return format(CALENDAR_KEY).format(calendar.getTime());
    }

    /** The label under "Today" in the calendar: "Thu, Dec 17". */
    public static String getCalenderTodayDate(String key) {
        return format("EEE, MMM d").format(parseKey(key));
    }

    /** The label of a later day in the calendar: "Fri\nDec 18". */
    public static String getCalenderDate(String key) {
        return format("EEE").format(parseKey(key)) + "\n" + format("MMM d").format(parseKey(key));
    }

    /** The key of the same weekday one week later. */
    public static String getNextWeekDate(String key) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseKey(key));
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return format(CALENDAR_KEY).format(calendar.getTime());
    }

    /** The key of the day a post is scheduled for (epoch milliseconds). */
    public static String getPostCalendarRef(long promoteAt) {
        return format(CALENDAR_KEY).format(new Date(promoteAt));
    }

    // ---------------------------------------------------------------- analytics

    /** When a post went up (Instagram epoch seconds): "Thursday 07:05 PM". */
    public static String getBestTimeStamp(long createdTime) {
        return format("EEEE " + DISPLAY_TIME).format(new Date(createdTime * 1000));
    }

    /**
     * The best-times table cell of a post (Instagram epoch seconds): "hour day", the hour 0..23
     * and the day 1 (Sunday) to 7 (Saturday), e.g. "19 5" for a Thursday at 7 PM.
     */
    public static String getBestPostTimeCell(long createdTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(createdTime * 1000);
        return calendar.get(Calendar.HOUR_OF_DAY) + " " + calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** True when a post (Instagram epoch seconds as a string) went up in the last month. */
    public static boolean checkMonth(String createdTime) {
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.MONTH, -1);
        return Long.parseLong(createdTime) * 1000 >= monthAgo.getTimeInMillis();
    }

    /** True when a post (Instagram epoch seconds as a string) went up in the last seven days. */
    public static boolean checkWeekTime(String createdTime) {
        return Long.parseLong(createdTime) * 1000 >= System.currentTimeMillis() - 7 * DAY;
    }

    /** The weekday of a key of Utils.getPreviousWeek(), for a chart axis: "Mon". */
    public static String getFollowerRef(String key) {
        return format("EEE").format(parseKey(key));
    }

    /** The month of a key of Utils.getPreviousMonthInYear(), for a chart axis: "Jan". */
    public static String getFollowerRefMonth(String key) {
        return format("MMM").format(parseKey(key));
    }
}
