/*
 * Binds follower records to rows showing an @-prefixed user name and a profile picture loaded
 * through Glide, with row backgrounds alternating by position. For the "Gained" and "Lost" screens
 * each row is compared with the one above it, and a day header ("Today", "Yesterday" or a weekday)
 * is shown where the created date changes and always on the first row. The header's background
 * colour depends on the adapter-wide showHeaderBackground flag, which bind sets and then reads
 * within the same call.
 */
package com.ralrivio.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralrivio.android.R;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.model.Follower;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FollowerAdapter extends RecyclerView.Adapter<FollowerAdapter.ViewHolder> {

    /**
     * Read directly by position; the adapter keeps no copy, so changes to this list need a notify
     * call before the rows reflect them.
     */
    ArrayList<Follower> followers;
    Context context;
    /**
     * Only "Gained" and "Lost" turn on day headers; any other value hides them.
     */
    String adapterCalledFrom;

    public FollowerAdapter(ArrayList<Follower> followers, Context context, String adapterCalledFrom) {
        this.followers = followers;
        this.context = context;
        this.adapterCalledFrom = adapterCalledFrom;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View followerView = inflater.inflate(R.layout.follower_adapter_layout, null);
        ViewHolder holder = new ViewHolder(followerView);
        return holder;

    }

    @Override
    public int getItemViewType(int position) {
        // View type is the follower's hash, so holders are only reused between rows whose
        // followers hash equally.
        return followers.get(position).hashCode();
    }

    @Override
    public long getItemId(int position) {
        return followers.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        RelativeLayout rl = holder.itemView.findViewById(R.id.recyclerViewAdapter);
        // Even positions use list_bg_1 and odd ones list_bg_2, so position 3 gets list_bg_2.
        if (position % 2 == 0) {
            rl.setBackgroundColor(Utils.getColor(R.attr.list_bg_1 , context));
        } else {
            rl.setBackgroundColor(Utils.getColor(R.attr.list_bg_2 , context));
        }
        // The first row has no predecessor, so it is compared with itself; that comparison finds
        // no change, and bind forces the header for position 0 instead.
        if (position != 0)
            holder.bind(followers.get(position), followers.get(position - 1), adapterCalledFrom);
        else
            holder.bind(followers.get(position), followers.get(position), adapterCalledFrom);
    }

    @Override
    public int getItemCount() {
        return followers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView profileImage;
        TextView userName;
        TextView header_text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.profileImage);
            userName = itemView.findViewById(R.id.userName);
            header_text = itemView.findViewById(R.id.header_text);
        }

        /**
         * previousDate is the follower in the row above, used only for its created date.
         */
        public void bind(Follower follower, Follower previousDate, String adapterCalledFrom) {

            String userNameTemp = "@" + follower.getUserName();
            String createdDate = follower.getCreatedDate();

            if (adapterCalledFrom.equals("Gained") || adapterCalledFrom.equals("Lost")) {

                boolean dateChanged = compareCreatedDates(previousDate.getCreatedDate(), createdDate);

                if (dateChanged) {
                    header_text.setText(getDayFromDate(createdDate));
                    header_text.setVisibility(View.VISIBLE);
                    showHeaderBackground = true;
                } else {

                    showHeaderBackground = false;
                    header_text.setVisibility(View.GONE);
                }

                // At position 0 the header appears whatever the comparison returned.
                if (getPosition() == 0) {
                    showHeaderBackground = true;
                    header_text.setText(getDayFromDate(createdDate));
                    header_text.setVisibility(View.VISIBLE);
                }

            } else
                header_text.setVisibility(View.GONE);

            // Outside Gained/Lost this flag is not reassigned, so it keeps the value left by the
            // last Gained/Lost bind of any holder; odd rows colour the header with colorPrimary,
            // even rows with background.
            if (showHeaderBackground) {
                if (getPosition() % 2 != 0) {
                    header_text.setBackgroundColor(Utils.getColor(R.attr.colorPrimary , context));
                } else {
                    header_text.setBackgroundColor(Utils.getColor(R.attr.background , context));
                }
            }

            userName.setText(userNameTemp);

            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context)
                    .asBitmap()
                    .load(follower.getProfilepic())
                    .apply(requestOptions)
                    .into(profileImage);

        }
    }

    /**
     * Shared by every holder of this adapter rather than kept per row.
     */
    boolean showHeaderBackground = false;

    @SuppressLint("SimpleDateFormat")
    public boolean compareCreatedDates(String prevCreatedDate, String currentCreatedDate) {
        boolean result = false;
        try {
            // Date.compareTo returns -1, 0 or 1, so the test below is true whenever the two days
            // differ: an earlier previous day gives -1 and a header, equal days give 0 and none.
            int dateChanged = new SimpleDateFormat("dd-MM-yyyy").parse(prevCreatedDate)
                    .compareTo(new SimpleDateFormat("dd-MM-yyyy").parse(currentCreatedDate));

            if (dateChanged == 1 || dateChanged == -1)
                result = true;
            else
                result = false;

        } catch (ParseException e) {
            // A date that fails to parse counts as unchanged, so no header is shown for it.
            e.printStackTrace();
            return false;
        }
        return result;
    }

    public String getDayFromDate(String date) {
        String dayOfTheWeek = "";
        try {
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and entry 0 of this array
            // is empty, so DAY_OF_WEEK 2 maps straight to "Monday".
            String[] days = new DateFormatSymbols(Locale.ENGLISH).getWeekdays();
            Calendar c = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();

            // Expects the year-month-day pattern; a parse failure lands in the catch and returns
            // the empty string.
            Date parseDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            c.setTime(parseDate);
            int dayofWeek = c.get(Calendar.DAY_OF_WEEK);
            // compare whole calendar days, not only the day of the month
            Calendar yesterday = (Calendar) c2.clone();
            // Subtracting a day from the current calendar rolls into the previous year when today
            // is the first day of the year, so the year check below still matches.
            yesterday.add(Calendar.DATE, -1);
            if (c2.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                    && c2.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR))
                dayOfTheWeek = "Today";
            else if (yesterday.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                    && yesterday.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR))
                dayOfTheWeek = "Yesterday";
            else
                dayOfTheWeek = days[dayofWeek];

            return dayOfTheWeek;

        } catch (Exception e) {
            return dayOfTheWeek;
        }

    }
}
