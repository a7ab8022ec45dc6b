/*
 * Lays out totalCount progress bars in a RecyclerView, each bound to the same fixed width. It
 * remembers the last view holder created so callers can reach it through getViewHolder.
 */
package com.ralrivio.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivio.android.R;

public class ProgressBarAdapter extends RecyclerView.Adapter<ProgressBarAdapter.ViewHolder> {

    int totalCount;
    /**
     * Set in each ViewHolder's constructor, so it points at the most recently created holder
     * rather than at any given position.
     */
    RecyclerView.ViewHolder holder;
    int width;

    public ProgressBarAdapter(int totalCount, int width) {
        this.totalCount = totalCount;
        this.width = width;
    }

    @Override
    public ProgressBarAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.progress_bar_item, viewGroup, false);
        return new ProgressBarAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProgressBarAdapter.ViewHolder viewHolder, int i) {

        viewHolder.Bind();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Returning the position as the view type gives every position its own type, so holders
        // are never reused across positions.
        return i;
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        LinearLayout parent;

        public ViewHolder(View itemView) {

            super(itemView);
            holder = this;
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            parent = (LinearLayout) itemView.findViewById(R.id.slide_show_parent);
        }

        public void Bind() {
            // width is written as a raw layout width to both the row and its bar, so it is read as
            // pixels unless it equals one of the LayoutParams size constants.
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            layoutParams.width = width;
            parent.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParamsChild = progressBar.getLayoutParams();
            layoutParamsChild.width = width;
            progressBar.setLayoutParams(layoutParamsChild);
        }
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return holder;
    }
}
