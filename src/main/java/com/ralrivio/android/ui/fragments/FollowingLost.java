/*
 * Shows a list of lost followers that the caller passes in through setDate before the view is
 * built. Once the views are bound, populateView sets the titles and count and turns each
 * FollowerLost into a Follower. Records dated today go to the end of the list, which is then shown
 * through a FollowerAdapter in a vertical RecyclerView. getDayFromDate decides which records count
 * as today by comparing calendar days.
 */
package com.ralrivio.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivio.android.R;
import com.ralrivio.android.adapter.FollowerAdapter;
import com.ralrivio.android.model.Follower;
import com.ralrivio.android.model.response.FollowerLost;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FollowingLost extends Fragment {

    TextView followPlaceholder, follower_count, toolbar_header;
    ImageView iv_common_left;
    /**
     * Set only by setDate and null until then; if it is still null, populateView throws at the
     * count line and prints the exception, so the list and the back button are never set up.
     */
    ArrayList<FollowerLost> followerLosts;
    RecyclerView recyclerView;

    public static FollowingLost newInstance() {
        return new FollowingLost();
    }

    /**
     * Stores the given list as it is. populateView reads it from onViewCreated, so call this
     * before the fragment's view is created.
     */
    public void setDate(ArrayList<FollowerLost> followerLosts) {
        this.followerLosts = followerLosts;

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
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflator.inflate(R.layout.fragment_following, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        followPlaceholder = view.findViewById(R.id.followPlaceholder);
        follower_count = view.findViewById(R.id.follower_count);
        toolbar_header = view.findViewById(R.id.common_toolbar_header);
        iv_common_left = view.findViewById(R.id.iv_common_left);
        populateView();
    }

    public void populateView() {
        try {
            followPlaceholder.setText(getContext().getString(R.string.lost_follower));
            toolbar_header.setText(getContext().getString(R.string.lost_follower));
            follower_count.setText(followerLosts.size() + "");


            ArrayList<Follower> restOfList = new ArrayList<>();
            ArrayList<Follower> todaysList = new ArrayList<>();

            for (FollowerLost followerLost : followerLosts) {
                // Id, username and image come from the lost user object, while the date is the
                // record's own created date.
                Follower follower = new Follower(followerLost.getLost().getId(), followerLost.getLost().getUsername(), followerLost.getLost().getImage(), followerLost.getCreatedDate());

                // Only the exact result "Today" moves an entry. "Yesterday", a weekday name and
                // the "" from a parse failure all keep it in the earlier group, in input order.
                if (getDayFromDate(followerLost.getCreatedDate()).equals("Today"))
                    todaysList.add(follower);
                else
                    restOfList.add(follower);
            }

            // Today's entries are shown after the older ones
            restOfList.addAll(todaysList);
            // addAll has already copied the references into restOfList, so clearing this list
            // leaves the adapter's data intact.
            todaysList.clear();

            FollowerAdapter followerAdapter = new FollowerAdapter(restOfList, getContext(), "Lost");
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(followerAdapter);
            followerAdapter.notifyDataSetChanged();
            iv_common_left.setOnClickListener((View view) -> {
                // The toolbar's left icon acts as back by popping the activity's fragment back
                // stack.
                getActivity().getSupportFragmentManager().popBackStack();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "yyyy-MM-dd". Returns "Today" when the date is the current calendar day, and
     * "Yesterday" when it is the calendar day before. Otherwise
     * it returns the English weekday name. Any parse failure returns "".
     */
    public String getDayFromDate(String date) {

        try {
            DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
            String[] days = dfs.getWeekdays();
            Calendar calPost = Calendar.getInstance();
            Calendar calToday = Calendar.getInstance();
            // parse(String) reads from the start and ignores any text after the date, so a value
            // with a trailing time part still yields its day, taken in the default time zone.
            calPost.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches getWeekdays,
            // whose index 0 is empty; a Monday gives 2, and days[2] is "Monday".
            int day = calPost.get(Calendar.DAY_OF_WEEK);
            Calendar calYesterday = (Calendar) calToday.clone();
            // Subtracting a day with add also rolls the year back when needed, so on the first day
            // of a year yesterday becomes the previous year's last day; that is why both checks
            // compare YEAR too.
            calYesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (calToday.get(Calendar.YEAR) == calPost.get(Calendar.YEAR)
                    && calToday.get(Calendar.DAY_OF_YEAR) == calPost.get(Calendar.DAY_OF_YEAR))
                return "Today";
            else if (calYesterday.get(Calendar.YEAR) == calPost.get(Calendar.YEAR)
                    && calYesterday.get(Calendar.DAY_OF_YEAR) == calPost.get(Calendar.DAY_OF_YEAR)) {
                return "Yesterday";
            } else return days[day];
        } catch (Exception e) {
        }
        // Reached only after an exception, since every branch in the try returns.
        return "";
    }
}
