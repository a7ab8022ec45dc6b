/*
 * Holds the seven days a reminder repeats on as the flags day0 through day6. It crosses Parcel
 * boundaries as seven ints, written and read in the same day0-to-day6 order. serialize turns it
 * into a JSON object whose keys have the same names as the flags.
 */
package com.ralrivio.android.reminders;

import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class Frequency implements Parcelable {

    public boolean day0 = false; //days are indexed starting at 0
    public boolean day1 = false;
    public boolean day2 = false;
    public boolean day3 = false;
    public boolean day4 = false;
    public boolean day5 = false;
    public boolean day6 = false;

    /**
     * Creates a frequency with all days off.
     */
    public Frequency(){}
    /**
     * Must read the ints in exactly the order writeToParcel writes them; any nonzero int reads as
     * true.
     */
    public Frequency(Parcel in){
        day0 = in.readInt() != 0;
        day1 = in.readInt() != 0;
        day2 = in.readInt() != 0;
        day3 = in.readInt() != 0;
        day4 = in.readInt() != 0;
        day5 = in.readInt() != 0;
        day6 = in.readInt() != 0;
    }

    public Frequency(boolean day0, boolean day1, boolean day2, boolean day3, boolean day4, boolean day5, boolean day6)
    {
        this.day0 = day0;
        this.day1 = day1;
        this.day2 = day2;
        this.day3 = day3;
        this.day4 = day4;
        this.day5 = day5;
        this.day6 = day6;
    }

    public static final Parcelable.Creator<Frequency> CREATOR = new Parcelable.Creator<Frequency>()
    {
        public Frequency createFromParcel(Parcel in) {
            return new Frequency(in);
        }

        public Frequency[] newArray(int size) {
            return new Frequency[Math.max(size, 0)];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for a set day and 0 otherwise, in the order the Parcel constructor reads them
        // back.
        dest.writeInt(day0?1:0);
        dest.writeInt(day1?1:0);
        dest.writeInt(day2?1:0);
        dest.writeInt(day3?1:0);
        dest.writeInt(day4?1:0);
        dest.writeInt(day5?1:0);
        dest.writeInt(day6?1:0);
    }

    /**
     * Maps each day name to its flag, such as day0 to true. It returns null if building the object
     * fails, so callers must handle null.
     */
    public JSONObject serialize()
    {
        try
        {
            JSONObject frequencyObject = new JSONObject();
            frequencyObject.put("day0",day0);
            frequencyObject.put("day1",day1);
            frequencyObject.put("day2",day2);
            frequencyObject.put("day3",day3);
            frequencyObject.put("day4",day4);
            frequencyObject.put("day5",day5);
            frequencyObject.put("day6",day6);
            return frequencyObject;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return null;
    }
}
