/*
 * Lets the user create or edit a reminder's time of day and weekdays, then save or delete it.
 * onCreateView takes the Reminder from the fragment arguments or builds a blank one, and only then
 * wires the toolbar, the three time wheels, the weekday list and the delete row, since each of
 * these reads that reminder. The wheels start from the reminder's stored time, and week rows
 * toggle its Frequency through positionSelected. SAVE turns the wheel positions back into a Date
 * with buildDateString before calling Reminder.save. A successful save notifies the
 * SuccessCallback given to setSuccessCallback and leaves through the activity's back action.
 */
package com.ralrivio.android.reminders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.crashlytics.android.Crashlytics;
import com.ralrivio.android.base.DateTimeUtil;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.base.RecyclerViewOnItemClick;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.textview.SemiboldTextView;
import com.ralrivio.android.network.ThemeChanger;
import com.ralrivio.android.network.session.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements RecyclerViewOnItemClick so that WeekAdapter rows report taps back to
 * positionSelected.
 */
public class EditReminderFragment extends Fragment implements RecyclerViewOnItemClick {

    public void post()
    {

    }

    /**
     * These wheels hold list positions, not values: setupDateWheel fills and preselects them, and
     * buildDateString converts their current positions back into a time.
     */
    private WheelPicker hours;
    private WheelPicker minutes;
    private WheelPicker session;
    /**
     * The reminder being edited. It is never null once onCreateView has run, and a null id marks a
     * reminder that has not been saved yet.
     */
    private Reminder reminder;

    /**
     * Bundle key under which newInstance(Reminder) stores the reminder and onCreateView reads it
     * back.
     */
    public static final String EDIT_FRAGMENT_REMINDER_ARG = "EDIT_FRAGMENT_REMINDER_ARG";
    /**
     * Called after a successful save. It must be set through setSuccessCallback before SAVE can
     * succeed, because onSuccess calls it directly.
     */
    private SuccessCallback successCallback;

    /**
     * Passing the reminder in the arguments bundle keeps it available when the system recreates
     * the fragment from its arguments.
     */
    public static EditReminderFragment newInstance(Reminder reminder)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EDIT_FRAGMENT_REMINDER_ARG,reminder);
        EditReminderFragment edit_reminder_fragment = new EditReminderFragment();
        edit_reminder_fragment.setArguments(bundle);

        return edit_reminder_fragment;
    }

    /**
     * With no arguments, onCreateView creates a fresh reminder for the current user.
     */
    public static EditReminderFragment newInstance()
    {
        return new EditReminderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ThemeChanger.changeTheme(getActivity());

        View view = inflater.inflate(R.layout.activity_edit_reminder, container, false);

        if(getArguments() != null)
        {
            reminder = getArguments().getParcelable(EDIT_FRAGMENT_REMINDER_ARG);
        }

        // A new reminder gets a null id, the current time, the current user's id and all seven
        // days off, so save refuses it until the user picks a day.
        if(reminder == null)
        {
            //There was no reminder sent
            Frequency frequency = new Frequency(false,false,false,false,false,false,false);
            String user_id = Session.getCurrentUser(getContext())._id;
            Calendar calendar = Calendar.getInstance();
            reminder = new Reminder(null,calendar.getTime(),user_id,frequency);
        }

        Crashlytics.log("EditReminderFragment.java onCreate() ");

        // Each of these steps reads reminder, so they must run after it is set above.
        initializeToolbar(view);
        setupDateWheel(view);
        setupWeekRecyclerView(view);
        initializeDelete(view);
        return view;
    }

    private void initializeDelete(View view)
    {
        // A null id means the reminder was never saved, so the delete row is neither made visible
        // nor given a click listener.
        if(reminder.get_id() != null)
        {
            //Not a new reminder, so allow the user to delete
            LinearLayout deleteReminder = (LinearLayout)view.findViewById(R.id.deleteReminder);
            deleteReminder.setVisibility(View.VISIBLE);

            // Deletion starts only after the user confirms with YES; NO or cancelling just closes
            // the dialog.
            deleteReminder.setOnClickListener( v ->
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Are you sure you want to delete this reminder?");
                builder.setCancelable(true);
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteReminder();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            });
        }
    }

    private void initializeToolbar(View view)
    {
        LinearLayout back_layout = (LinearLayout)view.findViewById(R.id.iv_common_left_button);
        LinearLayout right_layout = (LinearLayout)view.findViewById(R.id.iv_common_right_button);

        // The right button layout is hidden, and the tv_common_right text view is reused as the
        // SAVE action instead.
        right_layout.setVisibility(View.GONE);

        SemiboldTextView header = (SemiboldTextView)view.findViewById(R.id.common_toolbar_header);
        header.setText("Reminder");

        back_layout.setOnClickListener( v ->
        {
            // getActivity returns null once the fragment is detached, so the back action is
            // skipped in that case.
            if(getActivity()!=null)
            {
                getActivity().onBackPressed();
            }
        });

        TextView save = (TextView)view.findViewById(R.id.tv_common_right);

        save.setVisibility(View.VISIBLE);
        save.setText("SAVE");
        save.setOnClickListener( v ->
        {
            save();
        });
    }

    private void setupDateWheel(View view)
    {
        // The hour and AM/PM labels come from resources, and the order of their lists must match
        // the positions used below and in buildDateString.
        ArrayList<String> hours_list = new ArrayList<> (Arrays.asList(getResources().getStringArray(R.array.hours)));
        ArrayList<String> session_list = new ArrayList<> (Arrays.asList(getResources().getStringArray(R.array.session)));
        // Minutes are generated as "00" to "59", so a minute wheel position always equals its
        // minute value.
        ArrayList<String> minute_list = new ArrayList<> ();
        for(int i = 0; i< 60; i++)
        {
            String minute = String.valueOf(i);
            if(minute.length()==1)
            {
                minute = "0"+minute;
            }

            minute_list.add(minute);
        }

        session = view.findViewById(R.id.session);
        session.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelSelected(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        session.setData(session_list);

        hours = view.findViewById(R.id.hours);
        // Cyclic wheels wrap from the last item back to the first.
        hours.setCyclic(true);
        hours.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelSelected(int position) {
                Log.d("test","onWheelSelected: ------"+position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        hours.setData(hours_list);

        minutes = view.findViewById(R.id.minutes);
        minutes.setCyclic(true);
        minutes.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelSelected(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        minutes.setData(minute_list);

        //Set the default value
        String reminderDateString = DateTimeUtil.getDisplayTime(reminder.getTime());
        // The display time is split on a space into a time part and a marker. For "7:05 PM" the
        // session wheel goes to position 1, hours to position 6 and minutes to 5. Only "AM"
        // selects position 0; any other marker selects 1.
        String [] split = reminderDateString.split(" ");
        if(split[1].equals("AM"))
        {
            session.setSelectedItemPosition(0);
        }
        else
        {
            session.setSelectedItemPosition(1);
        }

        String [] split_time = split[0].split(":");
        try
        {
            int hour_value = Integer.parseInt(split_time[0].trim());

            // An hour's position is the hour minus one, so hour 12 lands at position 11;
            // buildDateString adds the one back.
            hours.setSelectedItemPosition(hour_value-1);
            int minute_value = Integer.parseInt(split_time[1].trim());

            minutes.setSelectedItemPosition(minute_value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void setupWeekRecyclerView(View view)
    {
        ArrayList<String> week_list = new ArrayList<> (Arrays.asList(getResources().getStringArray(R.array.week)));
        // The adapter receives the reminder's Frequency and this fragment as its click listener,
        // so row taps come back to positionSelected.
        WeekAdapter weekAdapter = new WeekAdapter(getContext(),week_list,reminder.getFrequency(),this);

        RecyclerView week_recycler = view.findViewById(R.id.weekRecycler);
        week_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        week_recycler.setAdapter(weekAdapter);
    }

    /**
     * Refuses to save when no day is selected. Otherwise it writes the wheel time into the
     * reminder and saves it, showing a spinner until either callback arrives.
     */
    void save()
    {
        //Check if frequency is set to recur at all or not
        if(reminder.frequencyIsNoDays(reminder.getFrequency()))
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("No Days!");
            builder.setMessage("Please select the days you want reminders to send.");
            builder.setCancelable(true);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
        else
        {
            //Build the time string
            Date finalDate = buildDateString();

            // buildDateString returns null when the time cannot be built or parsed, and that case
            // shows the same error dialog as a failed save.
            if(finalDate!=null)
            {
                SpinnerFragment.start_progress(getContext(), "");
                // The time is set on the reminder before saving so that the request carries the
                // wheel selection; it stays set even if the save fails.
                reminder.setTime(finalDate);

                reminder.save(getContext(), new GenericCallbacks.GenericCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        SpinnerFragment.stop_progress();
                        // The fragment may have been detached while the request ran, in which case
                        // neither the callback nor the back action runs.
                        if(getActivity()!=null)
                        {
                            successCallback.onReminderCreateSuccess();
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onFail(Object response) {
                        SpinnerFragment.stop_progress();
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("There was an error setting your reminder");
                        builder.setMessage("Please try again or contact us for a faster solution :) support@company.example");
                        builder.setCancelable(true);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            }
            else
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("There was an error setting your reminder");
                builder.setMessage("Please try again or contact us for a faster solution :) support@company.example");
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Rebuilds the selected time from the wheels: session 1, hour position 6 and minute 5 give
     * "07:05:00 PM". DateTimeUtil.getDateWithTimestamp turns that string into one that is parsed
     * with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS. Any exception, including a pattern mismatch, is
     * logged and yields null.
     */
    public Date buildDateString()
    {
        try
        {
            String string_date;
            int sess = session.getCurrentItemPosition();
            int hour = hours.getCurrentItemPosition();
            // Positions start at 0, while the hours start at 1.
            hour+=1;
            int minute = minutes.getCurrentItemPosition();

            // Session position 0 means AM and any other position means PM, matching how
            // setupDateWheel selected it.
            if(sess == 0)
            {
                string_date = String.format("%02d",hour)+":"+String.format("%02d",minute)+":00 AM";
            }
            else
            {
                string_date = String.format("%02d",hour)+":"+String.format("%02d",minute)+":00 PM";
            }

            string_date = DateTimeUtil.getDateWithTimestamp(string_date);
            // A SimpleDateFormat with no zone set parses in the device's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            return dateFormat.parse(string_date);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return null;
    }

    /**
     * Shows a spinner and asks Reminder.delete to remove the reminder; a failure hides the spinner
     * and shows a short toast.
     */
    public void deleteReminder()
    {
        SpinnerFragment.start_progress(getContext(),"deleting...");
        reminder.delete(getContext(), new GenericCallbacks.GenericCallback() {
            @Override
            public void onSuccess(Object response) {
                SpinnerFragment.stop_progress();
                Intent intent = new Intent();
            }

            @Override
            public void onFail(Object response) {
                SpinnerFragment.stop_progress();
                Toast.makeText(getContext(),"There was an error deleting your reminder",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Flips the day flag that matches the tapped week row, so tapping the same row twice restores
     * it. Positions outside 0 to 6 change nothing.
     */
    @Override
    public void positionSelected(int position) {
        switch (position)
        {
            case 0:
                reminder.getFrequency().day0 = !reminder.getFrequency().day0;
                break;
            case 1:
                reminder.getFrequency().day1 = !reminder.getFrequency().day1;
                break;
            case 2:
                reminder.getFrequency().day2 = !reminder.getFrequency().day2;
                break;
            case 3:
                reminder.getFrequency().day3 = !reminder.getFrequency().day3;
                break;
            case 4:
                reminder.getFrequency().day4 = !reminder.getFrequency().day4;
                break;
            case 5:
                reminder.getFrequency().day5 = !reminder.getFrequency().day5;
                break;
            case 6:
                reminder.getFrequency().day6 = !reminder.getFrequency().day6;
                break;
        }
    }

    @Override
    public void positionSelected(int position, String title) {

    }

    /**
     * Must be called before a save can succeed, because save's onSuccess uses this callback.
     */
    public void setSuccessCallback(SuccessCallback successCallback)
    {
        this.successCallback = successCallback;
    }

    /**
     * Called from save once Reminder.save succeeds, for new and edited reminders alike.
     */
    public interface SuccessCallback
    {
        public void onReminderCreateSuccess();
    }
}
