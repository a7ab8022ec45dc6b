/*
 * Holds one point of a followers-over-time series: the date it covers, followers gained, followers
 * lost and a running total. unserialize builds a point from a JSON object with lastDate, gained
 * and lost keys. It always sets the total to zero, so callers must fill it in afterwards through
 * setTotalCount. Any parsing failure yields null instead of an exception, so callers must
 * null-check the result.
 */
package com.ralrivio.android.model.analytics;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

// Class for maintaining dataPoint
public class FollowersOverTimeModel {
    private Date lastUpdatedDate;
    private int gainedCount;
    private int lostCount;
    /**
     * Not read from JSON. It is zero after unserialize and is only changed through setTotalCount.
     */
    private int totalCount;

    public FollowersOverTimeModel(Date lastUpdatedDate, int gainedCount, int lostCount, int totalCount) {
        this.lastUpdatedDate = lastUpdatedDate;
        this.gainedCount = gainedCount;
        this.lostCount = lostCount;
        this.totalCount = totalCount;
    }

    /**
     * Returns null when a key is missing or not an int, or when lastDate does not match the
     * pattern below. Only the JSON catch skips Crashlytics reporting.
     */
    public static FollowersOverTimeModel  unserialize( JSONObject jsonObject ) {
        FollowersOverTimeModel followersOverTimeModel;
        try {

            String lastDateString = jsonObject.getString("lastDate");
            // The 'Z' is quoted, so it is matched as a literal letter and the time is read in
            // UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A string that does not match the pattern makes parse throw ParseException. The
            // second catch handles it, reports it to Crashlytics and returns null.
            Date parsedDate = sdf.parse(lastDateString);
            int gained = jsonObject.getInt("gained");
            int lost = jsonObject.getInt("lost");

            // Total is passed as 0 here, because the JSON carries no total.
            followersOverTimeModel = new FollowersOverTimeModel(parsedDate,gained,lost,0);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
            return  null;
        }
        return followersOverTimeModel;
    }

    // Getters and Setters
    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public int getGainedCount() {
        return gainedCount;
    }

    public int getLostCount() {
        return lostCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
