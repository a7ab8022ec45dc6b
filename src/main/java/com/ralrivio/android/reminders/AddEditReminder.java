/*
 * A fragment for creating or editing a reminder: the time is chosen on three wheel pickers for
 * hour, minute and AM/PM, and the days are chosen through a WeekAdapter bound to a Frequency
 * object. editRemainder must run before the view is created, because setup reads isEdit to choose
 * between filling the pickers from the existing response and starting from an all-false Frequency.
 * saveReminder turns the wheel positions into a time string and sends either a create or an update
 * request to the same schedules endpoint, while delete sends the reminder id through a one-off
 * request queue. Each network path shows a spinner and closes the fragment by popping the back
 * stack on success.
 */
package com.ralrivio.android.reminders;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.DateTimeUtil;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.base.RecyclerViewOnItemClick;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.network.CustomHurlStack;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.PostRequest;
import com.ralrivio.android.network.okhttp.DeleteReq;
import com.ralrivio.android.network.session.Session;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEditReminder extends Fragment implements RecyclerViewOnItemClick, GenericCallbacks.DeleteCallBack {
  Context _context;
  LinearLayout iv_common_left_button;
  TextView tv_common_right;
  ImageView iv_common_right;
  LinearLayout deleteReminder;
  TextView toolbar_header;
  RecyclerView weekRecycler;
  WheelPicker minutes;
  WheelPicker hours;
  WheelPicker session;
  WeekAdapter weekAdapter;
  Frequency frequency;
  LinearLayoutManager linearLayoutManager;
  /**
   * Set only by editRemainder and read only when isEdit is true.
   */
  GetUserReminderResponse getUserReminderResponse = null;
  boolean isEdit = false;
  Gson gson;
  RequestQueue requestQueue;
  ArrayList<String> weeksList = null;
  ArrayList<String> hoursList = null;
  ArrayList<String> sessionList = null;
  /**
   * setup fills this with the strings 0 through 59, so a minute wheel position equals its minute
   * value.
   */
  ArrayList<String> minutesList = new ArrayList<>();

  @Override
  public void positionSelected(int position, String time) {

  }

  @Override
  public void positionSelected(int position) {

  }

  public static AddEditReminder newInstance() {
    return new AddEditReminder();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity is kept as the context for resources, toasts and network calls for the rest of
    // the fragment's life.
    _context = getActivity();
    gson = new GsonBuilder().create();
    Crashlytics.log("AddEditReminder.java onCreate()");
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_add_edit_reminder, container, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initializeView(view);
    // initializeView must run before setup, because setup uses every view field that
    // initializeView looks up.
    setup();
  }

  @Override
  public void onPause() {
    super.onPause();
  }


  /**
   * Must be called before the fragment's view is created, since setup reads isEdit and the
   * response only once, in onViewCreated.
   */
  public void editRemainder(GetUserReminderResponse getUserReminderResponse) {
    this.isEdit = true;
    this.getUserReminderResponse = getUserReminderResponse;
  }

  public void initializeView(View view) {
    // Any lookup failure is printed and swallowed, which leaves the remaining fields null; setup's
    // own catch then stops at the first use of such a field.
    try {
      iv_common_left_button = view.findViewById(R.id.iv_common_left_button);
      iv_common_right = view.findViewById(R.id.iv_common_right);
      iv_common_right.setVisibility(View.GONE);
      tv_common_right = view.findViewById(R.id.tv_common_right);
      tv_common_right.setVisibility(View.VISIBLE);
      toolbar_header = view.findViewById(R.id.common_toolbar_header);
      weekRecycler = view.findViewById(R.id.weekRecycler);
      deleteReminder = view.findViewById(R.id.deleteReminder);
      minutes = view.findViewById(R.id.minutes);
      hours = view.findViewById(R.id.hours);
      session = view.findViewById(R.id.session);
      // This shared queue is used by post and update; delete builds its own queue.
      requestQueue = NetworkService.getInstance(_context).getRequestQueue();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setup() {
    try {
      iv_common_left_button.setOnClickListener(view -> {
        Crashlytics.log("AddEditReminder.java iv_common_left_button.setOnClickListener()");
        getActivity().getSupportFragmentManager().popBackStack();
      });
      tv_common_right.setOnClickListener(view -> {});
      // Edit mode shows the delete button and reuses the response's Frequency object as the one
      // handed to WeekAdapter and later sent by saveReminder.
      if (isEdit) {
        toolbar_header.setText(_context.getString(R.string.title_EDIT_remainder));
        deleteReminder.setVisibility(View.VISIBLE);
        frequency = getUserReminderResponse.getFrequency();
      } else {
        tv_common_right.setTextColor(ContextCompat.getColor(_context, R.color.c_nav_txt));
        deleteReminder.setVisibility(View.GONE);
        // A new reminder starts with all seven flags false.
        frequency = new Frequency(false, false, false, false, false, false, false);
        toolbar_header.setText(_context.getString(R.string.add_remainder));
      }
      linearLayoutManager = new LinearLayoutManager(_context);
      weeksList = new ArrayList<>(Arrays.asList(_context.getResources().getStringArray(R.array.week)));
      hoursList = new ArrayList<>(Arrays.asList(_context.getResources().getStringArray(R.array.hours)));
      sessionList = new ArrayList<>(Arrays.asList(_context.getResources().getStringArray(R.array.session)));
      for (int i = 0; i < 60; i++) {
        minutesList.add(String.valueOf(i));
      }

      tv_common_right.setText(_context.getString(R.string.save));
      // The fragment itself is passed as the RecyclerViewOnItemClick listener, and its
      // positionSelected methods do nothing.
      weekAdapter = new WeekAdapter(_context, weeksList, frequency, AddEditReminder.this);
      weekRecycler.setLayoutManager(linearLayoutManager);
      weekRecycler.setAdapter(weekAdapter);

      session.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
        @Override
        public void onWheelScrolled(int offset) {
        }

        @Override
        public void onWheelSelected(int position) {

        }

        @Override
        public void onWheelScrollStateChanged(int state) {

        }
      });
      session.setData(sessionList);

      // Cyclic hour and minute wheels wrap around, so scrolling past the last entry continues at
      // the first.
      hours.setCyclic(true);
      hours.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
        @Override
        public void onWheelScrolled(int offset) {
        }

        @Override
        public void onWheelSelected(int position) {
          Log.d("test", "onWheelSelected: ------" + position);
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
      });
      hours.setData(hoursList);

      minutes.setCyclic(true);
      minutes.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
        @Override
        public void onWheelScrolled(int offset) {

        }

        @Override
        public void onWheelSelected(int position) {

        }

        @Override
        public void onWheelScrollStateChanged(int state) {

        }
      });
      minutes.setData(minutesList);

      if (isEdit) {
        // The display time is split on spaces. A second part equal to "AM" selects session 0 and
        // anything else selects 1, and the first part is split on ":" for the hour and minute.
        // Example: "07:45 PM" gives session 1, hour position 6 and minute position 45.
        String[] time = DateTimeUtil.getDisplayTime(getUserReminderResponse.getTime()).split(" ");
        if (time[1].equals("AM")) {
          session.setSelectedItemPosition(0);
        } else {
          session.setSelectedItemPosition(1);
        }
        String[] minuteHour = time[0].split(":");
        // A number-parse failure here is printed and leaves the hour and minute wheels at their
        // defaults, while the session choice already made stays.
        try {
          int hour = Integer.parseInt(minuteHour[0].trim());
          // Hour position 0 stands for hour 1, the inverse of the +1 in buildDateString.
          hour = hour - 1;
          hours.setSelectedItemPosition(hour);
          int minut = Integer.parseInt(minuteHour[1].trim());
          minutes.setSelectedItemPosition(minut);
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
      deleteReminder.setOnClickListener(view -> {
        try {
          // UnsupportedEncodingException is the only checked exception delete declares; delete
          // handles any other failure inside itself.
          if (Utils.isNetworkAvailable(getContext())) {
            delete();
          } else {
            Toast.makeText(getContext(), R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
          }
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The network check comes first; when offline, nothing is built or sent and only a toast is
   * shown. isEdit selects an update carrying the loaded reminder's id over a create.
   */
  public void saveReminder() throws Exception {
    if (Utils.isNetworkAvailable(getContext())) {
      String time = buildDateString();         //time set to server side...
      if (isEdit) {
        UpdateReminderRequest updateReminderRequest = new UpdateReminderRequest(getUserReminderResponse.get_id(), time, frequency);
        update(updateReminderRequest);
      } else {
        PostReminderRequest postReminderRequest = new PostReminderRequest(time, frequency);
        post(postReminderRequest);
      }
    } else {
      Toast.makeText(getContext(), R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
    }
    Crashlytics.log("AddEditReminder.java saveReminder()");
  }

  public void update(UpdateReminderRequest updateReminderRequest) throws JSONException {
    try {
      // The spinner is started before the request and stopped on a non-null response, in the error
      // callback and in the catch, so a failure while building the request does not leave it
      // showing.
      SpinnerFragment.start_progress(_context, "posting reminder");
      String url = ApiUtils.BASE_URL + "/v1/schedules";
      // The request body is the Gson JSON of the request object, reparsed into a JSONObject; a
      // JSONException from that parse lands in the catch below.
      PostRequest request = new PostRequest(url, new JSONObject(gson.toJson(updateReminderRequest)), response -> {
        if (response != null) {
          SpinnerFragment.stop_progress();
          Toast.makeText(_context, "reminder updated", Toast.LENGTH_SHORT).show();
          getActivity().getSupportFragmentManager().popBackStack();
        }
      }, error -> {
        SpinnerFragment.stop_progress();
        if (error.networkResponse != null && error.networkResponse.data != null) {
          error.printStackTrace();
          int httpStatusCode = error.networkResponse.statusCode;
        }
      }, Session.headerAuth(_context));
      requestQueue.add(request);
      Crashlytics.log("AddEditReminder.java onCreate()");
    } catch (Exception e) {
      SpinnerFragment.stop_progress();
      e.printStackTrace();
    }
  }

  public void post(PostReminderRequest postReminderRequest) throws JSONException {
    try {
      SpinnerFragment.start_progress(_context, "posting reminder");
      String url = ApiUtils.BASE_URL + "/v1/schedules";
      // Same endpoint and flow as update; only the body type and the toast text differ.
      PostRequest request = new PostRequest(url, new JSONObject(gson.toJson(postReminderRequest)), response -> {
        if (response != null) {
          SpinnerFragment.stop_progress();
          Toast.makeText(_context, "reminder created", Toast.LENGTH_SHORT).show();
          getActivity().getSupportFragmentManager().popBackStack();
        }
      }, error -> {
        SpinnerFragment.stop_progress();
        error.printStackTrace();
        if (error.networkResponse != null && error.networkResponse.data != null) {
          error.printStackTrace();
          int httpStatusCode = error.networkResponse.statusCode;
        }
      }, Session.headerAuth(_context));
      requestQueue.add(request);
      Crashlytics.log("AddEditReminder.java post()");
    } catch (Exception e) {
      SpinnerFragment.stop_progress();
      e.printStackTrace();
    }
  }

  public void delete() throws UnsupportedEncodingException {
    try {

      SpinnerFragment.start_progress(getContext(), "deleting...");
      // A separate queue is built on CustomHurlStack for this one request, and both callbacks stop
      // it once the answer arrives.
      CustomHurlStack customHurlStack = new CustomHurlStack();
      RequestQueue mQueue = Volley.newRequestQueue(_context, customHurlStack);
      String scheduleIds[] = {getUserReminderResponse.get_id()};
      JSONObject jsonObject = new JSONObject();
      // Body example: an id "abc" is sent as {"scheduleIds":["abc"]}.
      jsonObject.put("scheduleIds", new JSONArray(Arrays.asList(scheduleIds)));
      String url = ApiUtils.BASE_URL + "/v1/schedules";
      DeleteReq deleteReminderRequest = new DeleteReq(url,
          jsonObject,
          response -> {
            mQueue.stop();
            SpinnerFragment.stop_progress();
            Toast.makeText(_context, "Reminder Deleted :)", Toast.LENGTH_SHORT).show();
            getActivity().getSupportFragmentManager().popBackStack();
          }, error -> {
          mQueue.stop();
          SpinnerFragment.stop_progress();
          Toast.makeText(_context, "Unable to delete reminder deleted", Toast.LENGTH_SHORT).show();
          SpinnerFragment.stop_progress();
        }, Session.headerAuth(_context)
      );
      mQueue.add(deleteReminderRequest);
      Crashlytics.log("AddEditReminder.java delete()");
    } catch (Exception e) {
      Toast.makeText(_context, "Unable to delete reminder deleted", Toast.LENGTH_SHORT).show();
      SpinnerFragment.stop_progress();
      e.printStackTrace();
    }
  }

  public String buildDateString() {
    try {
      // This local variable shadows the session field, hence the qualified
      // AddEditReminder.this.session to reach the wheel.
      int session = AddEditReminder.this.session.getCurrentItemPosition();
      int hour = hours.getCurrentItemPosition() + 1;
      int min = minutes.getCurrentItemPosition();
      String time;
      // Example: session 1, hour position 6 and minute position 5 give "07:05:00 PM", zero-padded
      // by %02d, before getDateWithTimestamp converts it.
      if (session == 0) {
        time = String.format("%02d", hour) + ":" + String.format("%02d", min) + ":00 " + "AM";
      } else {
        time = String.format("%02d", hour) + ":" + String.format("%02d", min) + ":00 " + "PM";
      }
      Log.d("Time", "Time to post: ------------>" + DateTimeUtil.getDateWithTimestamp(time));
      return DateTimeUtil.getDateWithTimestamp(time);
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception yields null, which saveReminder then puts into the request as the time.
      return null;
    }
  }

  @Override
  public void deleteRespone(String response) {
    try {
      if (response.equals("200")) {
        Toast.makeText(_context, "Reminder deleted", Toast.LENGTH_SHORT).show();
        SpinnerFragment.stop_progress();
        getActivity().getSupportFragmentManager().popBackStack();
      } else {
        Toast.makeText(_context, "Unable to delete reminder deleted", Toast.LENGTH_SHORT).show();
        SpinnerFragment.stop_progress();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onFail(Object error) {

  }
}
