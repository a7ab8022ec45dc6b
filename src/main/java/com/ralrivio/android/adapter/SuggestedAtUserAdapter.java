/*
 * Lists suggested users for an @ mention, each row showing the user name with an "@" prefix, the
 * full name and a profile picture. onBindViewHolder fills a row through ViewHolder.Bind and
 * reports a tap to SuggestedRecyclerViewOnItemClick with the row position and "@". The item count
 * is the list size taken in the constructor.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrivio.android.R;
import com.ralrivio.android.helper.SuggestedRecyclerViewOnItemClick;
import com.ralrivio.android.model.response.AtUserData;

import java.util.List;

public class SuggestedAtUserAdapter  extends RecyclerView.Adapter<SuggestedAtUserAdapter.ViewHolder>{



    Context _context;


    /**
     * Looks up the row's two text views and its image once for each inflated suggested_at_item
     * view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView profileNameTextView, fullNameTextView;
        ImageView profilePic;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            profileNameTextView = itemView.findViewById(R.id.at_name);
            fullNameTextView = itemView.findViewById(R.id.full_name);
            profilePic = itemView.findViewById(R.id.profile_img);
        }
        /**
         * Glide loads the picture as a bitmap into a SimpleTarget that puts it on profilePic only
         * when a bitmap arrives, so a failed load leaves the image view as it was. Any exception
         * while binding is printed, and the row may be left partly filled.
         */
        private void Bind(AtUserData atUserData)
        {
            try
            {
                profileNameTextView.setText("@"+atUserData.getUserName());
                fullNameTextView.setText(atUserData.getFullName());
                RequestOptions opts = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(_context).asBitmap().load(atUserData.getProfile_picture()).apply(opts).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        profilePic.setImageBitmap(bitmap);
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }


    SuggestedRecyclerViewOnItemClick recyclerViewOnItemClick;
    private List<AtUserData> mSugestedUserDataList;
    /**
     * Fixed in the constructor, so adding or removing list items afterwards does not change what
     * getItemCount reports.
     */
    int totalCount =0;
    public SuggestedAtUserAdapter(List<AtUserData> mSugestedUserDataList, Context _context, SuggestedRecyclerViewOnItemClick recyclerViewOnItemClick) {
        this.mSugestedUserDataList = mSugestedUserDataList;
        this._context = _context;
        this.recyclerViewOnItemClick=recyclerViewOnItemClick;
        this.totalCount=mSugestedUserDataList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.suggested_at_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.Bind(mSugestedUserDataList.get(position));
        // The position is captured at bind time, so the callback receives the position the row had
        // when it was last bound.
        holder.itemView.setOnClickListener(view -> {

            recyclerViewOnItemClick.positionSelected(position,"@");

        });
    }

    @Override
    public long getItemId(int position) {
        return mSugestedUserDataList.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's hashCode serves as its view type, so holders are only recycled between items
        // with equal hashes; onCreateViewHolder ignores the type and always inflates the same
        // layout.
        return mSugestedUserDataList.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }
}
