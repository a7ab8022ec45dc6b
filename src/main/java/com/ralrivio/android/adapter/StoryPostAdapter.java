package com.ralrivio.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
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
import com.ralrivio.android.base.RecyclerViewOnItemClick;
import com.ralrivio.android.network.session.DraftModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows drafts with their captions. Only the first item is drawn as current.
 */
public class StoryPostAdapter extends RecyclerView.Adapter<StoryPostAdapter.ViewHolder>{
    private ArrayList<DraftModel> mDraftModel;
    Context context;
    RecyclerViewOnItemClick recyclerViewOnItemClick;
    int totalCount;

    public StoryPostAdapter(ArrayList<DraftModel> creatorModel, Context ctx, RecyclerViewOnItemClick recyclerViewOnItemClick) {
        mDraftModel = creatorModel;
        context = ctx;
        this.recyclerViewOnItemClick = recyclerViewOnItemClick;
        // This is the size when the adapter is built and does not follow later changes to the
        // list.
        this.totalCount = mDraftModel.size();
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public StoryPostAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View eventPostView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.story_insta_item, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(eventPostView);
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The id is the model's hashCode, so two models with equal hashes report the same id. With
        // a single view type, holders are recycled across any items.
        return mDraftModel.get(position).hashCode();
    }



    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(StoryPostAdapter.ViewHolder holder, int position) {

        // Get the data model based on position
        DraftModel model = mDraftModel.get(position);
        // Set item views based on your views and data model
        holder.Bind(model, position);

    }

    @Override
    public int getItemCount() {
        return mDraftModel.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row

        ImageView story;
        TextView caption;
        RelativeLayout parent;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            story = (ImageView) itemView.findViewById(R.id.story_img);
            caption = (TextView) itemView.findViewById(R.id.caption_text);
            parent = itemView.findViewById(R.id.parent_layout);
        }

        public void Bind(DraftModel model, int position) {

            Log.d("Pell", "caption = " + model.getMessage());
            caption.setText(model.getMessage());

            // Position 0 gets the selected background at full opacity. Every other item is dimmed
            // to 40%.
            if (position == 0) {
                caption.setBackground(context.getResources().getDrawable(R.drawable.tile_selected, context.getTheme()));
                parent.setAlpha(1);
            } else {
                caption.setBackground(context.getResources().getDrawable(R.drawable.tile_not_selected, context.getTheme()));
                parent.setAlpha(0.4f);
            }

            String url;
            // The thumbnail is preferred, and the post image URI is used only when the thumbnail
            // is null or empty.
            if (model.getThumbnail() != null && !model.getThumbnail().equals("")) {
                url = model.getThumbnail();
            } else {
                url = model.getPostImageURI();
            }

            if (model.isVideo()) {//loading Video
                Glide.with(context).clear(story);
                if (url != null) {
                    // Only local videos whose url contains "emulated" are shown, and they load
                    // from the model's URI rather than url. A null URI throws in the File
                    // constructor and is caught here.
                    if (url.contains("emulated")) {
                        try {
                            RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);
                            Glide.with(context)
                                    .load(Uri.fromFile(new File(model.getURI())))
                                    .apply(requestOptions)
                                    .thumbnail(0.1f)
                                    .into(story);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {//loading image

                if (url != null) {
                    // Images use full disk caching and are center-cropped.
                    RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).centerCrop();
                    Glide.with(context)
                            .load(url)
                            .apply(requestOptions)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide carry on with its default failure
                                    // handling.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide still set the drawable on the
                                    // view.
                                    return false;
                                }
                            })
                            .into(story);
                }
            }
        }


    }
}
