/*
 * Lists suggested hashtags, each row showing the tag with a "#" prefix and its media count as "N
 * posts". A tap reports the row position and "#" to SuggestedRecyclerViewOnItemClick, and the item
 * count is the list size taken in the constructor.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivio.android.R;
import com.ralrivio.android.helper.SuggestedRecyclerViewOnItemClick;
import com.ralrivio.android.model.response.HashTagData;

import java.util.List;

public class SuggestedHashTagAdapter  extends RecyclerView.Adapter<SuggestedHashTagAdapter.ViewHolder> {

    Context _context;


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView suggestedTextView,mediaCountTextView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            suggestedTextView = itemView.findViewById(R.id.sugested_data);
            mediaCountTextView=itemView.findViewById(R.id.media_count);

        }
        /**
         * Names longer than 25 characters are cut to their first 25 and end in five dots, so a
         * 30-character name shows "#", then 25 characters, then ".....". A null name throws on
         * length(), the catch prints it, and both text views keep their previous text.
         */
        public void Bind(String name,String mediacount)
        {
            try
            {

                if(name.length()>25)
                    suggestedTextView.setText ("#"+name.substring(0,25)+".....");
                else
                    suggestedTextView.setText ("#"+name);
                mediaCountTextView.setText(mediacount+" posts");
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    SuggestedRecyclerViewOnItemClick recyclerViewOnItemClick;
    private List<HashTagData> mSugestedHashTagList;
    /**
     * Set once from the list size, so later changes to the list do not change getItemCount.
     */
    int totalCount = 0;

    public SuggestedHashTagAdapter(List<HashTagData> sugestedList, Context _context, SuggestedRecyclerViewOnItemClick recyclerViewOnItemClick) {
        this.mSugestedHashTagList = sugestedList;
        this._context = _context;
        this.recyclerViewOnItemClick=recyclerViewOnItemClick;
        this.totalCount=mSugestedHashTagList.size();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.suggested_hash_tagitem, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The media count is turned into text with String.valueOf before binding.
        holder.Bind(mSugestedHashTagList.get(position).getName(),String.valueOf(mSugestedHashTagList.get(position).getMediaCount()));
        holder.itemView.setOnClickListener(view -> {

            // The position is captured when the row is bound, and "#" tells the callback that a
            // hashtag was picked.
            recyclerViewOnItemClick.positionSelected(position,"#");

        });

    }


    @Override
    public long getItemId(int position) {
        return mSugestedHashTagList.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's hashCode serves as its view type, so holders are only recycled between items
        // with equal hashes, while every type inflates the same layout.
        return mSugestedHashTagList.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }
}
