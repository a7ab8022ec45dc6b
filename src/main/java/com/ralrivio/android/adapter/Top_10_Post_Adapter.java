/*
 * Binds a list of top posts into a RecyclerView, one row per entry, in list order.
 * onCreateViewHolder inflates the row layout, and the ViewHolder looks up its image and two text
 * views once. onBindViewHolder fills those views from the model at that position: Glide loads the
 * image address into the thumbnail, and the like and comment counts become text. The adapter keeps
 * the list it was given, not a copy, so the row count and contents follow that list as it stands
 * when the RecyclerView asks.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrivio.android.R;
import com.ralrivio.android.model.Top10PostModel;

import java.util.ArrayList;

/**
 * Top posts: thumbnail with like and comment counts, in the order given.
 */
public class Top_10_Post_Adapter extends RecyclerView.Adapter<Top_10_Post_Adapter.ViewHolder> {

    private ArrayList<Top10PostModel> top10PostModels;
    private Context context;

    public Top_10_Post_Adapter(ArrayList<Top10PostModel> top10PostModels, Context context) {
        this.top10PostModels = top10PostModels;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the row's layout params, and attachToRoot is false because the
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_10_post_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Top10PostModel model = top10PostModels.get(position);
        Glide.with(context).load(model.getImageUrl()).into(holder.postImage);
        // String.valueOf turns the count into text, because setText given a bare int would read it
        // as a string resource id.
        holder.likes.setText(String.valueOf(model.getLikes()));
        holder.comments.setText(String.valueOf(model.getComments()));
    }

    @Override
    public int getItemCount() {
        return top10PostModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView postImage;
        TextView likes;
        TextView comments;

        ViewHolder(View itemView) {
            super(itemView);
            postImage = itemView.findViewById(R.id.top_10_post_image);
            likes = itemView.findViewById(R.id.top_10_post_likes);
            comments = itemView.findViewById(R.id.top_10_post_comments);
        }
    }
}
