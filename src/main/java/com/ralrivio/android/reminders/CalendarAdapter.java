/*
 * Draws one list row per day in the day map built by CalendarFragment. Each row has a date label
 * and three tables for the morning, afternoon and evening sessions. bind looks up the day key for
 * its position and reads the three CalendarModel entries by the keys "MORNING", "AFTERNUN" and
 * "EVENING". It then clears each table and refills it through populateView. The constructor keeps
 * the fragment's map by reference, so the counts written there before setAdapter are the ones
 * shown.
 */
package com.ralrivio.android.reminders;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivio.android.base.DateTimeUtil;
import com.ralrivio.android.base.Utils;

import java.util.HashMap;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder> {

    /**
     * Maps a day key to a map from session key to that session's tallies; the constructor replaces
     * the empty initial map with the one passed in.
     */
    HashMap<String, HashMap<String, CalendarModel>> dateMapper = new HashMap<>();
    HashMap<String, CalendarModel> calendarModelHashMap;
    Context _context;

    public CalendarAdapter(HashMap<String, HashMap<String, CalendarModel>> dateMapper, Context context) {
        this.dateMapper = dateMapper;
        this._context = context;
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calendar_item_design, parent, false);
        return new CalendarViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // One row per day key in the map, so the row count follows however many dates
        // CalendarFragment seeded.
        return dateMapper.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView only hands a recycled holder back
        // to the same position.
        return position;
    }


    class CalendarViewHolder extends RecyclerView.ViewHolder {
        TextView customTextView;
        TableLayout morning, afterNoon, evening;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            customTextView = itemView.findViewById(R.id.dayIndicator);
            morning = itemView.findViewById(R.id.calendarMorning);
            afterNoon = itemView.findViewById(R.id.calendarAfternoon);
            evening = itemView.findViewById(R.id.calendarEvening);
        }

        public void bind(int position) {
            String key = DateTimeUtil.getAdapterCalendarRef(position);
            // The label is set only when the key exists; row 0 is prefixed with "Today" and a line
            // break.
            if (dateMapper.containsKey(key)) {
                if (position == 0) {
                    String mKey = "Today" + "\n" + DateTimeUtil.getCalenderTodayDate(key);
                    customTextView.setText(mKey);
                } else {
                    customTextView.setText(DateTimeUtil.getCalenderDate(key));
                }
            }
            HashMap<String, CalendarModel> response = dateMapper.get(key);
            CalendarModel morningEntry = response.get("MORNING");
            CalendarModel afterNounEntry = response.get("AFTERNUN");
            CalendarModel eveningEntry = response.get("EVENING");
            // Clearing first is needed because a holder can be bound again, for example after
            // notifyDataSetChanged, and the old rows would otherwise stay in the tables next to
            // the new ones.
            morning.removeAllViews();
            afterNoon.removeAllViews();
            evening.removeAllViews();

            populateView(morning, morningEntry);
            populateView(afterNoon, afterNounEntry);
            populateView(evening, eveningEntry);
        }

        /**
         * Fills a table with up to six markers in two rows of three. It draws one plain circle per
         * reminder, then one selected circle per post, until the combined count is reached. If the
         * combined count is exactly six, all six circles fit. Above six, five circles are drawn
         * and the sixth slot becomes a "+n" label with n = combined - 5. Both rows are added to
         * the table even when they are empty.
         */
        public void populateView(TableLayout tableLayout, CalendarModel entry) {

            TableRow row1 = new TableRow(_context);
            TableRow row2 = new TableRow(_context);

            TableRow.LayoutParams tableRowLayoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            row1.setLayoutParams(tableRowLayoutParams);
            row1.setPadding(5, 5, 5, 5);
            row2.setLayoutParams(tableRowLayoutParams);
            row2.setPadding(5, 5, 5, 5);

            int combinedDayCount = entry.getPostCount() + entry.getRemainderCount();
            // For 2 reminders and 5 posts the combined count is 7. j = 1 and 2 take plain circles,
            // and j = 3, 4 and 5 take selected circles. j = 6 falls to the label branch, shows
            // "+2" and ends the loop, so row1 holds slots 1–3 and row2 holds the rest.
            for (int j = 1; j < 14; j++) {

                // Reminder circles come first and are drawn only while j is within the reminder
                // count.
                if (entry.getRemainderCount() - j >= 0 && (j < 6 || (combinedDayCount == 6 && j == 6))) {
                    ImageView imageView = new ImageView(_context);

                    TableRow.LayoutParams imgLayoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imgLayoutParams.setMargins(5, 5, 5, 5);
                    imageView.setLayoutParams(imgLayoutParams);
                    imageView.setBackground(_context.getResources().getDrawable(R.drawable.calendar_circle_indicator, _context.getTheme()));

                    // Slots 1–3 go in the top row and slots 4–6 in the bottom row.
                    if (j <= 3) {
                        row1.addView(imageView);
                    } else {
                        row2.addView(imageView);
                    }
                } else if (combinedDayCount - j >= 0 && j < 6 || (combinedDayCount == 6 && j == 6)) {
                    ImageView imageView = new ImageView(_context);

                    TableRow.LayoutParams imgLayoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imgLayoutParams.setMargins(5, 5, 5, 5);
                    imageView.setLayoutParams(imgLayoutParams);
                    imageView.setBackground(_context.getResources().getDrawable(R.drawable.calendar_circle_indicator_selected, _context.getTheme()));

                    if (j <= 3) {
                        row1.addView(imageView);
                    } else {
                        row2.addView(imageView);
                    }

                } else if (combinedDayCount > 6 && j == 6) {
                    // This is the overflow label in the sixth slot; break stops the loop because
                    // nothing is drawn after it.
                    TextView textView = new TextView(_context);
                    TableRow.LayoutParams imgLayoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(imgLayoutParams);
                    textView.setTextSize(8);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Utils.getColor(android.R.attr.colorAccent, _context));
                    String text = (combinedDayCount - 5) >= 10 ? "+" + (combinedDayCount - 5) : "+" + (combinedDayCount - 5);
                    textView.setText(text);
                    row2.addView(textView);
                    break;
                }
            }
            tableLayout.addView(row1, new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            tableLayout.addView(row2, new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }

    }
}
