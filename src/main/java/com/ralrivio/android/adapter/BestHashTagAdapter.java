/*
 * Shows up to ten PostScore entries as ranked hashtag rows with alternating backgrounds. Each row
 * shows its rank, the average comment and like counts, and the tag. A row click passes its
 * position to the RecyclerViewOnItemClick callback.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivio.android.R;
import com.ralrivio.android.base.RecyclerViewOnItemClick;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.model.PostScore;

import java.util.List;

import timber.log.Timber;

public class BestHashTagAdapter extends RecyclerView.Adapter<BestHashTagAdapter.ViewHolder> {

    List<PostScore> bestHashTagModelList;
    Context _context;
    RecyclerViewOnItemClick recyclerViewOnItemClick;

    public BestHashTagAdapter(List<PostScore> bestHashTagModelList, Context _context, RecyclerViewOnItemClick recyclerViewOnItemClick) {
        this.bestHashTagModelList = bestHashTagModelList;
        this._context = _context;
        this.recyclerViewOnItemClick = recyclerViewOnItemClick;
    }

    @Override
    public BestHashTagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.besthashtagitems, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BestHashTagAdapter.ViewHolder holder, final int position) {
        // Even positions use the list_bg_1 theme color and odd ones list_bg_2. It is set on every
        // bind because holders are recycled between positions.
        if (position % 2 == 0) {
            ((RelativeLayout) holder.itemView.findViewById(R.id.recyclerViewAdapter)).setBackgroundColor(Utils.getColor(R.attr.list_bg_1, _context));
        } else {
            ((RelativeLayout) holder.itemView.findViewById(R.id.recyclerViewAdapter)).setBackgroundColor(Utils.getColor(R.attr.list_bg_2, _context));
        }
        // Rank is one-based: position 0 shows "1", position 9 shows "10".
        holder.countTextView.setText(String.valueOf(position + 1));
        holder.bind(bestHashTagModelList.get(position));


        // The lambda captures the position from this bind, so only a rebind changes the value it
        // reports.
        holder.itemView.setOnClickListener((view) -> {
            recyclerViewOnItemClick.positionSelected(position);
        });
    }

    @Override
    public int getItemCount() {
        // Caps the list at ten rows: 25 scores show ranks 1 to 10, while 4 scores show 4 rows and
        // an empty list shows none.
        if(bestHashTagModelList.size() > 10){
            return 10;
        }
        return bestHashTagModelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView countTextView;
        TextView commentTextView;
        TextView likeTextView;
        TextView tag;


        public ViewHolder(final View itemView) {
            super(itemView);


            countTextView = itemView.findViewById(R.id.count);
            commentTextView = itemView.findViewById(R.id.commentcount);
            likeTextView = itemView.findViewById(R.id.likecount);
            tag = itemView.findViewById(R.id.tag);
        }

        /**
         * If a getter throws, the error is logged and later text views keep whatever an earlier
         * bind put there.
         */
        public void bind(PostScore bestHashTagModel) {
            try {
                commentTextView.setText(String.valueOf(bestHashTagModel.getAverageCommentCount()));
                likeTextView.setText(String.valueOf(bestHashTagModel.getAverageLikeCount()));
                Timber.w(getClass().getSimpleName(), bestHashTagModel.getTag());
                tag.setText(bestHashTagModel.getTag());
            } catch (Exception ex) {
                Timber.e(ex);
            }
        }
    }
}
