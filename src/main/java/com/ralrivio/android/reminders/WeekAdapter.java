/*
 * Binds each week-day name to a CheckedTextView whose checked state comes from the matching day
 * flag of a Frequency. A tap passes the row's current position to the listener and then redraws
 * that row from the flags. A new check mark therefore shows only if the listener has changed the
 * Frequency before it returns.
 */
package com.ralrivio.android.reminders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivio.android.base.RecyclerViewOnItemClick;

import java.util.ArrayList;

/**
 * Lists the seven week days, Sunday first, each checked when its flag in the frequency is set.
 * A tap reports the position to the listener, which flips the flag in that same Frequency
 * object; the row is then redrawn from it.
 */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekViewHolder> {

    Context _context;
    ArrayList<String> weekNames;
    /**
     * Held by reference, so flag changes made elsewhere show at the next bind of a row.
     */
    Frequency frequency;
    RecyclerViewOnItemClick recyclerViewOnItemClick;

    public WeekAdapter(Context context, ArrayList<String> weekNames, Frequency frequency, RecyclerViewOnItemClick recyclerViewOnItemClick) {
        this._context = context;
        this.weekNames = weekNames;
        this.frequency = frequency;
        this.recyclerViewOnItemClick = recyclerViewOnItemClick;
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.week_day_item, parent, false);
        return new WeekViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        holder.day.setText(weekNames.get(position));
        holder.day.setChecked(isDaySet(position));
        holder.itemView.setOnClickListener(view -> {
            // Read at click time rather than captured at bind, so a row that has moved since
            // binding reports where it is now.
            int pos = holder.getAdapterPosition();
            recyclerViewOnItemClick.positionSelected(pos);
            notifyItemChanged(pos);
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the names list. isDaySet only knows positions 0 to 6, so any extra
        // row always shows unchecked.
        return weekNames.size();
    }

    /**
     * Position i reads flag day i.
     */
    boolean isDaySet(int position) {
        switch (position) {
            case 0:
                return frequency.day0;
            case 1:
                return frequency.day1;
            case 2:
                return frequency.day2;
            case 3:
                return frequency.day3;
            case 4:
                return frequency.day4;
            case 5:
                return frequency.day5;
            case 6:
                return frequency.day6;
        }
        // Any position outside 0–6, including RecyclerView's NO_POSITION of -1, falls through to
        // unchecked.
        return false;
    }

    class WeekViewHolder extends RecyclerView.ViewHolder {
        CheckedTextView day;

        public WeekViewHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.weekDayName);
        }
    }
}
