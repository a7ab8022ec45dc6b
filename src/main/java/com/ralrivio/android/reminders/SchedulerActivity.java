/*
 * Shows the reminders from GET /v1/schedules as rows of display time plus short day names, and
 * opens fragments in one container on the back stack. loadReminders runs at creation and whenever
 * the back stack empties. Each run replaces the reminders list and refills the adapter in the same
 * order, so a tapped row position indexes the matching Reminder. Editor fragments get this
 * activity as their success callback, which only shows a toast.
 */
package com.ralrivio.android.reminders;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.DateTimeUtil;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.network.GetJsonArrayRequest;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.ThemeChanger;
import com.ralrivio.android.network.session.Session;

import java.util.ArrayList;

/**
 * Hosts the reminder screens: lists the user's reminders (GET /v1/schedules) and opens the
 * calendar, the post scheduler and the reminder editor as fragments on top of the list, each on
 * the back stack so their back buttons return here.
 */
public class SchedulerActivity extends AppCompatActivity implements EditReminderFragment.SuccessCallback {

    /**
     * Replaced wholesale on each load. Its order must match the adapter rows, because clicks look
     * reminders up by position.
     */
    ArrayList<Reminder> reminders = new ArrayList<>();
    ArrayAdapter<String> reminderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeChanger.changeTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduler);

        ((TextView) findViewById(R.id.common_toolbar_header)).setText(R.string.title_reminders);
        findViewById(R.id.iv_common_left_button).setOnClickListener(v -> finish());
        findViewById(R.id.scheduler_calendar).setOnClickListener(v -> show(CalendarFragment.newInstance()));
        findViewById(R.id.scheduler_custom_post).setOnClickListener(v -> show(CustomPostFragment.newInstance()));
        findViewById(R.id.scheduler_add_reminder).setOnClickListener(v -> showEditor(EditReminderFragment.newInstance()));

        ListView list = findViewById(R.id.scheduler_reminder_list);
        list.setEmptyView(findViewById(R.id.scheduler_no_reminders));
        // The adapter keeps its own list of strings, separate from reminders; loadReminders fills
        // both in the same loop order.
        reminderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(reminderAdapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                showEditor(EditReminderFragment.newInstance(reminders.get(position))));

        // Back from a fragment shows the list again, reloaded, since the fragment may have
        // added, changed or deleted a reminder.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // A count of zero means the last fragment was popped and the list is visible again.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                loadReminders();
            }
        });
        loadReminders();
    }

    void showEditor(EditReminderFragment fragment) {
        // Set before the transaction so the editor already holds the callback when it is shown.
        fragment.setSuccessCallback(this);
        show(fragment);
    }

    void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.scheduler_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onReminderCreateSuccess() {
        Toast.makeText(this, R.string.reminder_saved, Toast.LENGTH_SHORT).show();
    }

    public void loadReminders() {
        // Without a network the toast appears and the current list stays as it was.
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
            return;
        }
        String url = ApiUtils.BASE_URL + "/v1/schedules";
        GetJsonArrayRequest request = new GetJsonArrayRequest(url, null, response -> {
            // Gson fills each Reminder by field name from one array element. An empty array gives
            // an empty list and an empty view.
            reminders = new GsonBuilder().create().fromJson(response.toString(),
                    new TypeToken<ArrayList<Reminder>>() {
                    }.getType());
            String[] week = getResources().getStringArray(R.array.week);
            reminderAdapter.clear();
            for (Reminder reminder : reminders) {
                reminderAdapter.add(DateTimeUtil.getDisplayTime(reminder.getTime()) + "  " + days(reminder.getFrequency(), week));
            }
        }, error -> Toast.makeText(this, R.string.message_http_error, Toast.LENGTH_SHORT).show(),
                Session.headerAuth(this));
        NetworkService.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * The names of the set days, in week order, e.g. "Mon Wed".
     */
    static String days(Frequency frequency, String[] week) {
        boolean[] flags = {frequency.day0, frequency.day1, frequency.day2, frequency.day3,
                frequency.day4, frequency.day5, frequency.day6};
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                // Each name is cut to at most three characters, e.g. "Monday" becomes "Mon". week
                // needs at least seven entries, and entry i pairs with flag day i.
                builder.append(week[i].substring(0, Math.min(3, week[i].length()))).append(' ');
            }
        }
        // trim drops the trailing space. With no day set, the result has no text.
        return builder.toString().trim();
    }
}
