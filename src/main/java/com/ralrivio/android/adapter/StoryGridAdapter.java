/*
 * Fills a selectable grid of drafts. Each tile shows the draft image or video frame, a loading GIF
 * and icons for source, sync and video. The caller owns selectedDrafts, and a tile's position in
 * that list, plus one, is shown as its selection number. Each ViewHolder keeps the model it last
 * bound. Bind rebuilds every indicator from the model, so reused holders show no stale state.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralrivio.android.R;
import com.ralrivio.android.network.session.DraftModel;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.utils.file.FileNameUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class StoryGridAdapter extends RecyclerView.Adapter<StoryGridAdapter.ViewHolder> {
    ArrayList<DraftModel> draftModels;
    Context context;
    /**
     * The order of this list decides the numbers on selected tiles. The adapter only reads it.
     */
    ArrayList<DraftModel> selectedDrafts;

    public StoryGridAdapter(ArrayList<DraftModel> drafts, Context ctx, ArrayList<DraftModel> selectedDrafts) {
        draftModels = drafts;
        context = ctx;
        this.selectedDrafts = selectedDrafts;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public StoryGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View storyGridView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_items, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(storyGridView);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        DraftModel draftModel = draftModels.get(position);
        // The model's hashCode serves as the view type, so holders are reused only between models
        // with equal hashes.
        int viewType = draftModel.hashCode();
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        // Gives a long id from the model's hashCode. RecyclerView uses it only when stable ids are
        // turned on.
        return draftModels.get(position).hashCode();
    }



    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(StoryGridAdapter.ViewHolder holder, int position) {

        // Get the data model based on position
        DraftModel model = draftModels.get(position);
        // Set item views based on your views and data model
        holder.onBind(model, position);

    }

    @Override
    public int getItemCount() {
        return draftModels.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row

        ImageView customImageView;
        TextView counter;
        RelativeLayout relativeLayout;
        ImageView instagramIcon;
        /**
         * Not read by the code shown in this adapter.
         */
        final String dir_name = "unum";
        /**
         * Set for remote videos in onBind and not read anywhere else in this adapter.
         */
        String filename;
        ImageView cloudsync;
        ImageView videoicon;
        GifImageView gifloader;
        DraftModel draftModel;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            counter = itemView.findViewById(R.id.circle_count);
            customImageView = (ImageView) itemView.findViewById(R.id.item);
            relativeLayout = itemView.findViewById(R.id.tiles);
            instagramIcon = (ImageView) itemView.findViewById(R.id.instagramicon);
            cloudsync = itemView.findViewById(R.id.cloudsync);
            videoicon = itemView.findViewById(R.id.nvido);
            gifloader =itemView.findViewById(R.id.gifloader);
        }

        void onBind(DraftModel model, int position) {

            // Kept so that list lookups and the Glide calls below refer to the model bound to this
            // tile.
            this.draftModel = model;

            // Membership and position use the model's equals. For example, with selectedDrafts [A,
            // B], binding B shows the counter "2".
            if (selectedDrafts.contains(draftModel)) {
                relativeLayout.setBackground(context.getDrawable(R.drawable.tile_selected));
                int index = selectedDrafts.indexOf(draftModel);
                counter.setText(String.valueOf(index + 1));
                counter.setVisibility(View.VISIBLE);
            } else {
                relativeLayout.setBackground(context.getDrawable(R.drawable.tile_not_selected));
                counter.setVisibility(View.GONE);
            }

            String url;
            // This exact resource URI marks a placeholder cell. It is shown as is, and all three
            // icons are hidden.
            if (draftModel.getPostImageURI().equals("android.resource://com.ralrivio.android/drawable/empty_cell")) {
                customImageView.setImageURI(Uri.parse(draftModel.getPostImageURI()));
                instagramIcon.setVisibility(View.INVISIBLE);
                cloudsync.setVisibility(View.INVISIBLE);
                videoicon.setVisibility(View.INVISIBLE);
            } else {

                if (draftModel.getThumbnail() != null && !draftModel.getThumbnail().equals("")) {
                    url = draftModel.getThumbnail();
                } else {
                    url = draftModel.getPostImageURI();
                }


                // The video icon set here is overridden by the isVideo check below, so only
                // isVideo decides its visibility.
                if (draftModel.isInsta()) {
                    instagramIcon.setVisibility(View.VISIBLE);
                    videoicon.setVisibility(View.INVISIBLE);
                } else {
                    instagramIcon.setVisibility(View.INVISIBLE);
                    videoicon.setVisibility(View.INVISIBLE);
                }

                if (draftModel.isSync()) {
                    cloudsync.setVisibility(View.VISIBLE);
                } else {
                    cloudsync.setVisibility(View.INVISIBLE);
                }

                if (draftModel.isVideo()) {
                    videoicon.setVisibility(View.VISIBLE);
                } else {
                    videoicon.setVisibility(View.INVISIBLE);
                }


                // Picks the black or white loading GIF by comparing the theme value with 8. A GIF
                // that fails to load is only logged.
                if ((Session.getUNUM_DEFAULT_THEME(context)) < 8) {
                    try {
                        GifDrawable gifFromResource = new GifDrawable(context.getResources(), R.drawable.unum_black_gif);
                        gifloader.setImageDrawable(gifFromResource);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        GifDrawable gifFromResource = new GifDrawable(context.getResources(), R.drawable.unum_white_gif);
                        gifloader.setImageDrawable(gifFromResource);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (draftModel.isVideo()) {//loading Video
                    if (url != null) {
                        // A path containing "emulated" counts as local. The frame is loaded from
                        // the model's local id, not from the URL.
                        if (url.contains("emulated")) {
                            RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);
                            draftModel.setVideo(true);
                            draftModel.setDownloading(false);
                            // Writes the same model object back into its own slot. The match is
                            // found with equals.
                            draftModels.set(draftModels.indexOf(draftModel), draftModel);
                            Glide.with(context)
                                    .load(Uri.fromFile(new File(draftModel.getLocalId())))
                                    .apply(requestOptions)
                                    .thumbnail(0.1f)
                                    .into(customImageView);
                            // The loading GIF is hidden right away. A remote video loads no image
                            // here, so its GIF stays visible.
                            gifloader.setVisibility(View.GONE);
                        } else {
                            filename = FileNameUtils.getName(url);
                        }
                    }
                } else {//loading image


                    if (url != null) {
                        // Grid images skip the disk cache and are center-cropped.
                        RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).centerCrop();
                        Glide.with(context)
                                .load(url)
                                .apply(requestOptions)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // On failure the loading GIF stays visible, and returning
                                        // false lets Glide handle the error as usual.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // The loading GIF is hidden once the image arrives.
                                        // Returning false lets Glide still set the drawable.
                                        gifloader.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(customImageView);
                    }
                }
            }

        }
    }
}
