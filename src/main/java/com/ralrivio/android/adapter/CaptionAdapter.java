/*
 * Shows a grid of Media thumbnails with Glide. Videos load their thumbnail URL with disk caching
 * off, and other media load the post image URI with default caching. The fields are protected, so
 * subclasses use the same list and context.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralrivio.android.R;
import com.ralrivio.android.base.data.model.Media;

import java.util.ArrayList;

public class CaptionAdapter extends RecyclerView.Adapter<CaptionAdapter.CaptionHolder> {

    protected ArrayList<Media> media;

    protected Context context;

    public CaptionAdapter(ArrayList<Media> media, Context context) {
        this.media = media;
        this.context = context;
    }

    @Override
    public CaptionAdapter.CaptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.caption_grid_items, parent, false);
        return new CaptionAdapter.CaptionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CaptionAdapter.CaptionHolder holder, final int position) {
        // This local shadows the field of the same name; the list itself is reached through
        // this.media.
        Media media = this.media.get(position);

        try {
            if (media.isVideo()) {
                // Video cells show the thumbnail image rather than the video, and it is not
                // written to Glide's disk cache.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(this.context)   //passing context
                        .load(media.getThumbnailUrl())
                        .apply(options)
                        .into(holder.customImageView);
            } else {
                Glide.with(this.context)
                        .load(media.getPostImageURI())
                        .into(holder.customImageView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One cell per media item.
        return this.media.size();
    }

    /**
     * Holds the single image view of a caption grid cell.
     */
    class CaptionHolder extends RecyclerView.ViewHolder {

        ImageView customImageView;

        public CaptionHolder(View itemView) {
            super(itemView);

            customImageView = itemView.findViewById(R.id.item);
        }
    }
}
