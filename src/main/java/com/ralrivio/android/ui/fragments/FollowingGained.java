/*
 * Shows the followers gained from a list supplied through setDate, with those gained today placed
 * after the older ones. setDate must run before the view is created, because populateView reads
 * the list for both the count and the rows. A null list throws inside the try and leaves the view
 * unfilled. Each FollowerGained becomes a Follower carrying its created date, and getDayFromDate
 * decides whether that date counts as today.
 */
package com.ralrivio.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivio.android.R;
import com.ralrivio.android.adapter.FollowerAdapter;
import com.ralrivio.android.model.Follower;
import com.ralrivio.android.model.response.FollowerGained;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FollowingGained extends Fragment {
    ArrayList<FollowerGained> followerGaineds;
    RecyclerView recyclerView;
    TextView followPlaceholder;
    TextView follower_count;
    LinearLayout iv_common;

    public static FollowingGained newInstance() {
        FollowingGained followingGained = new FollowingGained();
        return followingGained;
    }

    /**
     * Stores the caller's list itself; populateView reads it when the view is created.
     */
    public void setDate(ArrayList<FollowerGained> followerGaineds) {
        this.followerGaineds = followerGaineds;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        followPlaceholder = view.findViewById(R.id.followPlaceholder);
        follower_count = view.findViewById(R.id.follower_count);
        iv_common = view.findViewById(R.id.iv_common);
        populateView();
    }


    public void populateView() {
        try {
            followPlaceholder.setText(getContext().getString(R.string.new_follower));
            // The count covers the whole list, today's and older gains alike.
            follower_count.setText("" + followerGaineds.size());
            ArrayList<Follower> oldFollowers = new ArrayList<>();
            ArrayList<Follower> followers = new ArrayList<>();
            // Followers gained today are listed after the older ones
            for (FollowerGained freind : followerGaineds) {
                Follower follower = new Follower(freind.getGained().getId(), freind.getGained().getUsername(), freind.getGained().getImage(), freind.getCreatedDate());
                // A date that cannot be parsed yields an empty string, so that follower is treated
                // as older.
                if (getDayFromDate(freind.getCreatedDate()).equals("Today"))
                    followers.add(follower);
                else
                    oldFollowers.add(follower);
            }
            // Example: A gained yesterday, B today and C two days ago gives oldFollowers [A, C]
            // plus [B], so the order is A, C, B. Within each group the input order is kept.
            oldFollowers.addAll(followers);
            // Clearing followers does not affect oldFollowers, which already holds the same
            // elements.
            followers.clear();
            FollowerAdapter followerAdapter = new FollowerAdapter(oldFollowers, getContext(), "Gained");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(followerAdapter);
            followerAdapter.notifyDataSetChanged();
            iv_common.setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStack());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns Today, Yesterday or an English weekday name for a yyyy-MM-dd date, using the
     * device's default time zone. Any exception, including a null or unparsable date, returns an
     * empty string.
     */
    public String getDayFromDate(String date) {
        try {
            String day = "";
            DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
            String[] weekdays = dfs.getWeekdays();
            Calendar cal = Calendar.getInstance();
            Calendar cal1 = Calendar.getInstance();
            Calendar yesterday = (Calendar) cal1.clone();
            // Subtracting one day also rolls back the year on the first day of a year. This is why
            // both YEAR and DAY_OF_YEAR are compared.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            // parse(String) reads from the start and ignores trailing text, so a value with a time
            // after the date still parses.
            Date dt1 = format1.parse(date);
            cal.setTime(dt1);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching getWeekdays, whose
            // index 0 is unused, so it indexes the array directly.
            int dayNumber = cal.get(Calendar.DAY_OF_WEEK);
            if (cal1.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                    && cal1.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR))
                day = "Today";
            else if (yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                    && yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR))
                day = "Yesterday";
            else
                day = weekdays[dayNumber];
            return day;
        } catch (Exception e) {
        }
        return "";
    }

}
