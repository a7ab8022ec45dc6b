/*
 * Shows a list of draft names in a RecyclerView, each row holding a name, an edit field, a
 * checkbox and a nine-cell thumbnail grid. The visible flag chosen at construction switches every
 * row between an edit mode, where checkbox and thumbnail taps are reported, and a read mode, where
 * a tap anywhere on the row is reported. Every tap goes to the one
 * SuggestedRecyclerViewOnItemClick with a tag string naming what was touched. The row count is
 * taken from the list once, in the constructor.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.ralrivio.android.helper.SuggestedRecyclerViewOnItemClick;

import java.util.ArrayList;

public class DraftsWindowAdapter extends RecyclerView.Adapter<DraftsWindowAdapter.ViewHolder> {

    private ArrayList<String> mDraftNames;
    Context _context;
    /**
     * Fixed at construction from draftNames.size(); adding to or removing from the list afterwards
     * does not change what getItemCount reports.
     */
    int totalCount = 0;
    SuggestedRecyclerViewOnItemClick recyclerViewOnItemClick;
    /**
     * True puts every row in edit mode, and also decides which click listeners onBindViewHolder
     * attaches.
     */
    boolean mIsVisible;

    public DraftsWindowAdapter(ArrayList<String> draftNames, Context context, SuggestedRecyclerViewOnItemClick recyclerViewOnItemClick, boolean visisble) {
        mDraftNames = draftNames;
        _context = context;
        this.recyclerViewOnItemClick = recyclerViewOnItemClick;
        mIsVisible = visisble;
        totalCount = draftNames.size();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.draft_item, parent, false);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;

    }

    @Override
    public int getItemViewType(int position) {
        // Each distinct name gets its own view type, so RecyclerView only reuses a holder for a
        // row whose name hashes equally; two rows with the same name share a type.
        return mDraftNames.get(position).hashCode();
    }

    @Override
    public long getItemId(int position) {
        return mDraftNames.get(position).hashCode();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.Bind(mDraftNames.get(position));
        if (mIsVisible) {
            // The lambda captures the position at bind time, so it reports that position even if
            // the row moves later without a rebind.
            holder.mCheckBox.setOnClickListener(view -> {
                recyclerViewOnItemClick.positionSelected(position, holder.itemView, "CheckBox");
            });
            // Reports the index of the tapped grid cell (0 to 8), not the row's position; the row
            // is identified only through holder.itemView.
            holder.mThumbnail.setOnItemClickListener((adapterView, view, positions, id) -> {
                recyclerViewOnItemClick.positionSelected(positions, holder.itemView, "ThumbNail");
            });
        } else {
            // In read mode the tap target is the whole row view.
            holder.itemView.setOnClickListener(view -> {
                recyclerViewOnItemClick.positionSelected(position, holder.itemView, "WholeView");
            });
        }
    }


    @Override
    public int getItemCount() {
        return totalCount;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mDraftTextView;
        GridView mThumbnail;

        CheckBox mCheckBox;
        EditText mEditText;


        public ViewHolder(View itemView) {
            super(itemView);
            mDraftTextView = itemView.findViewById(R.id.draft_name);
            mCheckBox = itemView.findViewById(R.id.draft_check);
            mEditText = itemView.findViewById(R.id.edit_draft_name);
            mThumbnail = itemView.findViewById(R.id.draft_thumbnail);

        }

        public void Bind(String draftName) {
            // A new grid adapter is set on every bind, so the nine cells are rebuilt each time the
            // row is bound.
            mThumbnail.setAdapter(new ThumbNailAdapter(_context, R.layout.thumbnail_item));
            try {
                mDraftTextView.setText(draftName.toUpperCase());

                // The check is on the upper-cased name, so "Secondary Draft" in any casing stays
                // in read mode even when editing is on.
                if (mIsVisible && !draftName.toUpperCase().equals("SECONDARY DRAFT")) {
                    mCheckBox.setVisibility(View.VISIBLE);
                    mEditText.setVisibility(View.VISIBLE);
                    mDraftTextView.setVisibility(View.GONE);
                    // Copies the already upper-cased text, so the edit field starts with the name
                    // in capitals rather than as stored.
                    mEditText.setText(mDraftTextView.getText());
                } else {
                    // INVISIBLE keeps the checkbox's space in the layout, while the edit field is
                    // made GONE and takes none.
                    mCheckBox.setVisibility(View.INVISIBLE);
                    mEditText.setVisibility(View.GONE);
                    // Clearing the edit field keeps text from an earlier edit-mode bind out of a
                    // recycled holder.
                    mEditText.setText("");
                    mDraftTextView.setVisibility(View.VISIBLE);
                    mEditText.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Backs each row's thumbnail grid with a fixed nine cells whose items and ids are just their
     * indexes.
     */
    class ThumbNailAdapter extends BaseAdapter {

        int layoutResourceId;
        Context context;

        public ThumbNailAdapter(Context context, int layoutResourceId) {

            this.layoutResourceId = layoutResourceId;
            this.context = context;
        }

        @Override
        public int getCount() {
            return 9;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = view;

            // Only a newly inflated cell starts an image load; a recycled cell view is returned as
            // is, keeping the image already set on it.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                v = inflater.inflate(layoutResourceId, viewGroup, false);
                ImageView imageView = v.findViewById(R.id.item);
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .dontAnimate();
                // Both listener callbacks return false, so Glide does its normal handling and puts
                // the loaded or error drawable into the image view itself.
                Glide.with(context).load("android.resource://com.ralrivio.android/drawable/empty_cell").apply(options).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
            }

            return v;
        }
    }
}
