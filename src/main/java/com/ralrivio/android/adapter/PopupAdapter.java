/*
 * Pages through a list of media in a RecyclerView, skipping entries that report themselves empty.
 * One ExoPlayer is built in the constructor and handed to every PopupViewHolder, so all pages play
 * through the same player. Each holder binds its own media, and the first bind starts playback and
 * reports the player view through Callback. Recycled holders release their media source, and the
 * ListItem hooks toggle the shared mute and unmute icons as a page becomes active or inactive.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.ralrivio.android.R;
import com.ralrivio.android.base.data.model.Media;
import com.volokh.danylo.visibility_utils.items.ListItem;

import java.util.ArrayList;

public class PopupAdapter extends RecyclerView.Adapter<PopupViewHolder> implements ListItem {
    private Context context;
    ArrayList<Media> nonEmptyDraftModel = new ArrayList<>();
    public SimpleExoPlayer exoPlayer;
    private Callback callback;
    boolean videoPause = true;
    ImageView mute;
    ImageView unmute;
    private boolean isInitialRun = true;

    public interface Callback {
        void onVideoStart(PlayerView playerView);
    }

    /**
     * position indexes the unfiltered list, and the matching item is looked up again in the
     * filtered list before scrolling; with [A, empty, B] and position 2, the recycler scrolls to
     * index 1.
     */
    public PopupAdapter(Context context, ArrayList<Media> draftModelWithEmptyList, int position, RecyclerView recyclerView, ImageView mute, ImageView unmute) {
        // Glide is installed as the loader for the big image views before any holder is created.
        BigImageViewer.initialize(GlideImageLoader.with(context.getApplicationContext()));
        this.context = context;
        this.mute = mute;
        this.unmute = unmute;
        int i = 0;
        for (Media df : draftModelWithEmptyList) {
            // Inserting at i, which counts only the kept items, appends each one and keeps the
            // original order of the non-empty media.
            if (!df.isEmpty()) {
                nonEmptyDraftModel.add(i, df);
                i++;
            }
        }

        initExoPlayer();
        recyclerView.scrollToPosition(nonEmptyDraftModel.indexOf(draftModelWithEmptyList.get(position)));
    }


    private void initExoPlayer() {
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
    }

    @NonNull
    @Override
    public PopupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.popup_image_view, viewGroup, false);
        return new PopupViewHolder(context, itemView, exoPlayer, mute, unmute);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull PopupViewHolder popupViewHolder, int i) {

        popupViewHolder.onBind(nonEmptyDraftModel.get(i));
        // Only the very first bind autoplays. setCallback must have been called before that bind,
        // because the callback is invoked without a null check.
        if (isInitialRun) {
            popupViewHolder.play();
            isInitialRun = false;
            callback.onVideoStart(popupViewHolder.playerView);

        }
    }

    @Override
    public void onViewRecycled(@NonNull PopupViewHolder popupViewHolder) {
        popupViewHolder.releaseMedia();
    }

    @Override
    public long getItemId(int position) {
        return nonEmptyDraftModel.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the hash as the view type gives each distinct media item its own view type. A
        // holder built for one item is then only rebound to another item with the same hash.
        return nonEmptyDraftModel.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return nonEmptyDraftModel.size();
    }

    @Override
    public int getVisibilityPercents(View view) {

        return 0;
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        unmute.setVisibility(View.GONE);
        mute.setVisibility(View.VISIBLE);
        videoPause = true;

    }


    @Override
    public void deactivate(View currentView, int position) {
        PopupViewHolder imageViewHolder = (PopupViewHolder) currentView.getTag();
        mute.setVisibility(View.GONE);
        unmute.setVisibility(View.GONE);
        // Wakes any thread waiting on this adapter's monitor once a page is deactivated.
        synchronized (this) {
            notifyAll();
        }
    }
}
