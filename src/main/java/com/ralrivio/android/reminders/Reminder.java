package com.ralrivio.android.reminders;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.network.CustomHurlStack;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.PostRequest;
import com.ralrivio.android.network.okhttp.DeleteReq;
import com.ralrivio.android.network.session.Session;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One reminder of the user: a time of day and the week days it repeats on. A null id means it has
 * not been stored yet. Read by Gson from GET /v1/schedules, so the field names are the JSON keys.
 */
public class Reminder implements Parcelable {

    String _id;
    Date time;
    String userId;
    Frequency frequency;

    private static RequestQueue deleteQueue;

    private static synchronized RequestQueue getDeleteQueue(Context context) {
        if (deleteQueue == null) {
            deleteQueue = Volley.newRequestQueue(context.getApplicationContext(), new CustomHurlStack());
        }
        return deleteQueue;
    }

    public Reminder(String _id, Date time, String userId, Frequency frequency) {
        this._id = _id;
        this.time = time;
        this.userId = userId;
        this.frequency = frequency;
    }

    protected Reminder(Parcel in) {
        _id = in.readString();
        long millis = in.readLong();
        time = millis == -1 ? null : new Date(millis);
        userId = in.readString();
        frequency = in.readParcelable(Frequency.class.getClassLoader());
    }

    public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
        @Override
        public Reminder createFromParcel(Parcel in) {
            return new Reminder(in);
        }

        @Override
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeLong(time == null ? -1 : time.getTime());
        dest.writeString(userId);
        dest.writeParcelable(frequency, flags);
    }

    public String get_id() {
        return _id;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Frequency getFrequency() {
        return frequency;
    }

    /**
     * True when no day flag is set, so the reminder would never fire.
     */
    public boolean frequencyIsNoDays(Frequency frequency) {
        return !(frequency.day0 || frequency.day1 || frequency.day2 || frequency.day3
                || frequency.day4 || frequency.day5 || frequency.day6);
    }

    /**
     * Creates the reminder on the server when it has no id yet, otherwise updates it. Both go to
     * POST /v1/schedules with the time in the same form AddEditReminder sends.
     */
    public void save(Context context, GenericCallbacks.GenericCallback callback) {
        try {
            Gson gson = new GsonBuilder().create();
            String timeString = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(time);
            Object body = _id == null
                    ? new PostReminderRequest(timeString, frequency)
                    : new UpdateReminderRequest(_id, timeString, frequency);
            RequestQueue requestQueue = NetworkService.getInstance(context).getRequestQueue();
            String url = ApiUtils.BASE_URL + "/v1/schedules";
            PostRequest request = new PostRequest(url, new JSONObject(gson.toJson(body)),
                    callback::onSuccess, callback::onFail, Session.headerAuth(context));
            requestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail(e);
        }
    }

    /**
     * Deletes the stored reminder with DELETE /v1/schedules {"scheduleIds": [id]}, on a queue built
     * on CustomHurlStack as AddEditReminder does.
     */
    public void delete(Context context, GenericCallbacks.GenericCallback callback) {
        try {
            RequestQueue queue = getDeleteQueue(context);
            JSONObject body = new JSONObject();
            body.put("scheduleIds", new JSONArray(Arrays.asList(_id)));
            String url = ApiUtils.BASE_URL + "/v1/schedules";
            DeleteReq request = new DeleteReq(url, body, callback::onSuccess, callback::onFail,
                    Session.headerAuth(context));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail(e);
        }
    }
}
