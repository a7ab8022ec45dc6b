/*
 * Shows custom post tiles in a grid, capped by getItemCount. Each tile loads an image or a video
 * thumbnail through Glide and shows the post's promote date when it carries a schedule response.
 * Tapping a tile reports its position to the RecyclerViewOnItemClick callback and toggles the tile
 * between the selected and unselected backgrounds. The selected flag lives on the item view
 * itself.
 */
package com.ralrivio.android.reminders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ralrivio.android.base.AppConstants;
import com.ralrivio.android.base.DateTimeUtil;
import com.ralrivio.android.base.RecyclerViewOnItemClick;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class CustomPostAdapter extends RecyclerView.Adapter<CustomPostAdapter.GridHolder> {

    protected static LinearLayout tileLayout;
    protected ArrayList<CustomPostModel> images;
    protected Context context;
    RecyclerViewOnItemClick recyclerViewOnItemClick;

    public CustomPostAdapter(ArrayList<CustomPostModel> images, Context context, RecyclerViewOnItemClick recyclerViewOnItemClick) {
        this.images = images;
        this.context = context;
        this.recyclerViewOnItemClick = recyclerViewOnItemClick;
    }

    @Override
    public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_post, parent, false);
        return new GridHolder(v);
    }

    @Override
    public void onBindViewHolder(GridHolder holder, final int position) {
        holder.bind(images.get(position));
        // The listener uses the position captured at bind time. The callback is told first, then
        // the view's selected flag is flipped and the background is set to match.
        holder.itemView.setOnClickListener(view -> {
            String postId = images.get(position).getMedia().getPostId();
            recyclerViewOnItemClick.positionSelected(position);
            if (!holder.itemView.isSelected()) {
                holder.itemView.setSelected(true);
                holder.tiles.setBackground(context.getDrawable(R.drawable.tile_selected));
            } else {
                holder.itemView.setSelected(false);
                holder.tiles.setBackground(context.getDrawable(R.drawable.tile_not_selected));
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // View type and id are both the item's hashCode, so a holder is only reused for items with
        // equal hash codes, and its selected flag carries over with it.
        return images.get(position).hashCode();
    }

    @Override
    public long getItemId(int position) {
        return images.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        // The grid's tiles: at most the plan's tile count (the legacy grid's list also carries
        // Instagram posts after them), and no more than the list holds.
        return Math.min(images.size(), AppConstants.NUMBER_OF_TILES);
    }

    class GridHolder extends RecyclerView.ViewHolder {
        ImageView customImageView;
        GifImageView gifImageView;
        ImageView videoIcon;
        LinearLayout dateView;
        TextView date;
        RelativeLayout tiles;


        public GridHolder(View itemView) {
            super(itemView);
            customImageView = itemView.findViewById(R.id.item);
            dateView = itemView.findViewById(R.id.dateView);
            date = itemView.findViewById(R.id.date);
            videoIcon = itemView.findViewById(R.id.nvido);
            gifImageView = itemView.findViewById(R.id.gifloader);
            tiles = itemView.findViewById(R.id.tiles);
        }

        /**
         * Any exception during binding, such as a promote_at value that is not a number, is
         * printed and leaves the views as set up to that point.
         */
        public void bind(CustomPostModel model) {
            try {
                String path = null;
                if (!model.getMedia().isVideo()) {
                    videoIcon.setVisibility(View.GONE);
                    customImageView.setVisibility(View.VISIBLE);
                    // Images prefer the thumbnail URL and fall back to the post image URI when the
                    // thumbnail is null or empty.
                    if (!TextUtils.isEmpty(model.getMedia().getThumbnailUrl())) {
                        path = model.getMedia().getThumbnailUrl();
                    } else {
                        path = model.getMedia().getPostImageURI();
                    }

                    // Images are cached on disk with DiskCacheStrategy.ALL. gifImageView is hidden
                    // only once the image is ready, so it stays visible after a failed load. Both
                    // callbacks return false, so Glide still handles the result and sets the image
                    // itself.
                    RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);
                    Glide.with(context).load(path)
                            .apply(requestOptions).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            gifImageView.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(customImageView);
                } else {
                    // Video thumbnails skip the disk cache and show the video icon. gifImageView
                    // is hidden at once instead of waiting for the load.
                    RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);
                    videoIcon.setVisibility(View.VISIBLE);
                    Glide.with(context).load(model.getMedia().getThumbnailUrl()).apply(requestOptions).into(customImageView);
                    gifImageView.setVisibility(View.GONE);
                }

                // The date row shows only when a schedule response is attached; promote_at is read
                // as epoch milliseconds and the formatted date is upper-cased.
                if (model.getGetCustomPostResponse() != null) {
                    dateView.setVisibility(View.VISIBLE);
                    date.setText(DateTimeUtil.getCustomPostDisplayDate(Long.parseLong(model.getGetCustomPostResponse().getPromote_at())).toUpperCase());
                } else {
                    dateView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
