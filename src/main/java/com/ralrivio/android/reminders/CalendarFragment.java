/*
 * Shows a calendar of upcoming reminders and scheduled posts, grouped by day and by time-of-day
 * session. onViewCreated first seeds dateMapper with a zeroed entry for each date and session. It
 * then fetches the reminder list and, only after that arrives, the custom post list. The second
 * response triggers updateAdapter, which adds one to the matching tallies and hands the map to
 * CalendarAdapter. The progress spinner is stopped by updateAdapter or by either request's error
 * handler.
 */
package com.ralrivio.android.reminders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.DateTimeUtil;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.network.GetJsonArrayRequest;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.session.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class CalendarFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * Maps a date key to a map from session key ("MORNING", "AFTERNUN", "EVENING") to that
     * session's tallies; init and updateAdapter fill it, and CalendarAdapter reads it.
     */
    HashMap<String, HashMap<String, CalendarModel>> dateMapper = new HashMap<>();
    HashMap<String, CalendarModel> calenderObject;
    HashMap<String, CalendarModel> tempObj;
    CalendarAdapter calendarAdapter;
    ArrayList<GetUserReminderResponse> remainderResponse = new ArrayList<>();
    ArrayList<GetCustomPostResponse> postResponses = new ArrayList<>();
    RequestQueue requestQueue;
    Gson gson;
    Context _context;
    Calendar calendar;
    ImageView iv_common_left, iv_common_right;
    TextView header;

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as the context for the spinner, the request queue, the session
        // headers and the adapter.
        _context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calendar, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before the requests are queued, so every seeded date already exists by the
        // time updateAdapter looks days up.
        init();
        requestQueue = NetworkService.getInstance(_context).getRequestQueue();
        gson = new GsonBuilder().create();
        recyclerView = view.findViewById(R.id.calendarRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        calendar = Calendar.getInstance();
        iv_common_left = view.findViewById(R.id.iv_common_left);
        iv_common_right = view.findViewById(R.id.iv_common_right);
        iv_common_right.setVisibility(View.GONE);
        header = view.findViewById(R.id.common_toolbar_header);
        header.setText(_context.getString(R.string.title_calendar));

        setClickListeners();
        getRemainders();
    }

    public void setClickListeners() {
        iv_common_left.setOnClickListener(view ->
                getActivity().getSupportFragmentManager().popBackStack()
        );
    }

    /**
     * Creates one map per date from Utils.getDaysInMonth, with a fresh CalendarModel for each of
     * the three sessions. Each model is built from the date's first '-'-separated field, and every
     * count starts at zero. Any exception, such as a non-numeric first field, is printed and
     * leaves the map with only the dates added so far.
     */
    public void init() {

        try {
            // The spinner only starts when a network is present. This matches getRemainders, which
            // shows a toast instead of making a request when offline.
            if (Utils.isNetworkAvailable(getContext())) {
                SpinnerFragment.start_progress(_context, "loading");
            }
            ArrayList<String> calendarDates = (ArrayList<String>) Utils.getDaysInMonth();

            for (String entry : calendarDates) {
                calenderObject = new HashMap<>();
                String[] entries = entry.split("-");
                calenderObject.put("MORNING", new CalendarModel(Integer.parseInt(entries[0])));
                calenderObject.put("AFTERNUN", new CalendarModel(Integer.parseInt(entries[0])));
                calenderObject.put("EVENING", new CalendarModel(Integer.parseInt(entries[0])));
                dateMapper.put(entry, calenderObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts run in two passes. Each reminder adds one to its session on every date
     * CalendarUtils.getDays returns for its frequency, and on the date one week after each. Each
     * post adds one to its session on the date of its promote_at time, but only when that date is
     * already in the map. A new adapter is then created on the same map, and the spinner is
     * stopped.
     */
    public void updateAdapter() {
        for (GetUserReminderResponse remainder : remainderResponse) {
            Date nextScheduledTime = remainder.getTime();
            switch ("") {
                default:
                    ArrayList<String> dateEntries = (ArrayList<String>) CalendarUtils.getDays(remainder.getFrequency());
                    if (dateEntries != null) {
                        for (String entry : dateEntries) {
                            calenderObject = dateMapper.get(entry);
                            // The session comes from the reminder's time of day. A reminder at
                            // 09:30 with a Monday-and-Wednesday frequency adds one to MORNING on
                            // both of those dates this week and on the two dates a week later.
                            String key = getSession(nextScheduledTime);
                            CalendarModel calendarModel = calenderObject.get(key);
                            calendarModel.setRemainderCount(calendarModel.getRemainderCount() + 1);
                            calenderObject.put(key, calendarModel);
                            dateMapper.put(entry, calenderObject);

                            // Same slot one week later
                            String mKey = DateTimeUtil.getNextWeekDate(entry);
                            tempObj = dateMapper.get(mKey);
                            CalendarModel tempModel = tempObj.get(key);
                            tempModel.setRemainderCount(tempModel.getRemainderCount() + 1);
                            tempObj.put(key, tempModel);
                            dateMapper.put(mKey, tempObj);
                        }
                    }
            }
        }
        for (GetCustomPostResponse getCustomPost : postResponses) {
            // promote_at is parsed as epoch milliseconds, both for the date key and for the
            // session.
            String key = DateTimeUtil.getPostCalendarRef(Long.parseLong(getCustomPost.getPromote_at()));
            String session = getSession(new Date(Long.parseLong(getCustomPost.getPromote_at())));
            if (dateMapper != null && dateMapper.containsKey(key)) {
                calenderObject = dateMapper.get(key);
                CalendarModel postModel = calenderObject.get(session);
                postModel.setPostCount(postModel.getPostCount() + 1);
            }
        }
        calendarAdapter = new CalendarAdapter(dateMapper, _context);
        recyclerView.setAdapter(calendarAdapter);
        calendarAdapter.notifyDataSetChanged();
        SpinnerFragment.stop_progress();
    }

    /**
     * Maps the hour of the date, in the default time zone, to a session: 0–11 is MORNING, 12–17 is
     * AFTERNUN, and 18–23 falls to EVENING. For example, 17:59 formats as "17" and gives AFTERNUN,
     * while 18:00 gives EVENING.
     */
    public String getSession(Date nextScheduledTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        int hr = Integer.parseInt(simpleDateFormat.format(nextScheduledTime));
        String key = null;
        if (hr >= 0 && hr < 12) {
            key = "MORNING";
        } else if (hr >= 12 && hr < 18) {
            key = "AFTERNUN";
        } else {
            key = "EVENING";
        }
        return key;
    }

    /**
     * Fetches reminders with the session's auth headers. On success the list is parsed with Gson
     * and sorted by time, then the post request is chained, so posts are requested only after
     * reminders arrive. An error only stops the spinner, and no adapter is set.
     */
    public void getRemainders() {
        try {
            if (Utils.isNetworkAvailable(getContext())) {
                String url = ApiUtils.BASE_URL + "/v1/schedules";
                SpinnerFragment.start_progress(_context, "loading");
                GetJsonArrayRequest getAllUserReminders = new GetJsonArrayRequest(url, null, response -> {
                    String result = response.toString();
                    remainderResponse = gson.fromJson(result, new TypeToken<ArrayList<GetUserReminderResponse>>() {
                    }.getType());
                    Collections.sort(remainderResponse, new StringReminderComparator());
                    getPostResponse();

                }, error -> {
                    String errorResult = error.getMessage();
                    SpinnerFragment.stop_progress();
                }, Session.headerAuth(_context));
                requestQueue.add(getAllUserReminders);
            } else {
                Toast.makeText(getContext(), R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the second request in the chain. Its success is the only path in this class to
     * updateAdapter, so the adapter appears only after both lists have loaded.
     */
    public void getPostResponse() {
        try {

            String url = ApiUtils.BASE_URL.concat("/v1/schedules/custom");
            GetJsonArrayRequest getAllUserReminders = new GetJsonArrayRequest(url, null, response -> {
                String result = response.toString();
                postResponses = gson.fromJson(result, new TypeToken<ArrayList<GetCustomPostResponse>>() {
                }.getType());
                Collections.sort(postResponses, new StringCustomPostComparator());
                updateAdapter();
            }, error -> {
                SpinnerFragment.stop_progress();
                error.printStackTrace();
            }, Session.headerAuth(_context));
            requestQueue.add(getAllUserReminders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders reminders by their scheduled time; a pair whose comparison throws, such as one with a
     * null time, compares as equal.
     */
    class StringReminderComparator implements Comparator<GetUserReminderResponse> {
        @Override
        public int compare(GetUserReminderResponse o1, GetUserReminderResponse o2) {
            try {
                return o1.getTime().compareTo(o2.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * Orders posts by created_at, with the same fallback to equal when the comparison throws.
     */
    class StringCustomPostComparator implements Comparator<GetCustomPostResponse> {
        @Override
        public int compare(GetCustomPostResponse o1, GetCustomPostResponse o2) {
            try {
                return o1.getCreated_at().compareTo(o2.getCreated_at());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
