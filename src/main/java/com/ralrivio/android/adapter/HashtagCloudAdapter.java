/*
 * Shows tag title and message tiles in a RecyclerView that can be reordered by dragging a handle,
 * and reacts to taps according to the calledMe mode. In "RecentAtPager" mode a tap forwards the
 * position and message to the click callback; in "DraftMain" mode taps toggle a selection kept in
 * selectedPositions, and the static counter, toolbar and edit control on HashTagCloudFragment are
 * updated to match. Drags go through onItemMove, which swaps the item in this adapter's list and
 * in the fragment's static list and saves the two swapped tags with their new indexes.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivio.android.R;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.base.textview.RegularTextView;
import com.ralrivio.android.helper.ItemTouchCallback;
import com.ralrivio.android.helper.ItemTouchHelperViewHolder;
import com.ralrivio.android.helper.SuggestedRecyclerViewOnItemClick;
import com.ralrivio.android.model.TagModel;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.recyclerviewcallbacks.OnStartDragListener;
import com.ralrivio.android.ui.fragments.HashTagCloudFragment;

import java.util.ArrayList;
import java.util.Collections;

public class HashtagCloudAdapter extends RecyclerView.Adapter<HashtagCloudAdapter.HashtagCloudViewHolder>
        implements ItemTouchCallback, GenericCallbacks.GenericCallback{

    /**
     * Read by position; onItemMove swaps entries in place, keeping it in the same order as
     * HashTagCloudFragment.tagModels.
     */
    public ArrayList<TagModel> tagModels;
    private Context context;
    private OnStartDragListener onStartDragListener;
    /**
     * Mode string: "DraftMain" enables selection and "RecentAtPager" forwards taps; with other
     * values a tap does nothing.
     */
    String calledMe;
    SuggestedRecyclerViewOnItemClick recyclerViewOnItemClick;
    /**
     * Holds adapter positions in tap order, as captured at tap time; onItemMove leaves this list
     * unchanged.
     */
    public ArrayList<Integer> selectedPositions;

    public HashtagCloudAdapter(Context context, OnStartDragListener onStartDragListener, ArrayList<TagModel> tagModels, String calledMe, SuggestedRecyclerViewOnItemClick recyclerViewOnItemClick){
        this.context = context;
        this.selectedPositions = new ArrayList<>();
        this.onStartDragListener = onStartDragListener;
        this.tagModels = tagModels;
        this.calledMe = calledMe;
        this.recyclerViewOnItemClick = recyclerViewOnItemClick;
    }


    class HashtagCloudViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public View view;
        public RegularTextView titleMsg;
        public RegularTextView titleTag;
        public ImageView reorderHandle;
        public RelativeLayout hashtagCloudTile;
        public RelativeLayout selectHashtag;

        public HashtagCloudViewHolder(View view) {
            super(view);
            this.view = view;
            this.reorderHandle = (ImageView) view.findViewById(R.id.img_hashtag_reorder);
            this.titleMsg = view.findViewById(R.id.hashtag_cloud_content);
            this.titleTag = view.findViewById(R.id.hashtag_cloud_title);
            this.hashtagCloudTile = view.findViewById(R.id.ll_hashtag_cloud);
            this.selectHashtag = view.findViewById(R.id.select_hashtag_icon);
        }

        @Override
        public void onItemSelected() {
            // Both drag start and drag end set colour 0, which is fully transparent, so a dragged
            // tile shows no highlight.
            itemView.setBackgroundColor(0);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    @Override
    public void onBindViewHolder(HashtagCloudViewHolder holder, int position) {
        holder.titleTag.setText(this.tagModels.get(position).getTitle());
        holder.titleMsg.setText(this.tagModels.get(position).getMessage());
        if(calledMe.equals("DraftMain")){
            // Selection is redrawn from selectedPositions on every bind, so a recycled holder does
            // not keep the tick or border of the row it showed before.
            boolean selected = selectedPositions.contains(position);
            holder.selectHashtag.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            holder.hashtagCloudTile.setBackgroundResource(selected ? R.drawable.rl_border : 0);
        }

        holder.reorderHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging starts as soon as the handle is pressed rather than after a long press;
                // returning false leaves the event unconsumed for other handlers.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    onStartDragListener.onStartDrag(holder);
                }
                return false;
            }
        });


        holder.hashtagCloudTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
                // current position in the adapter.
                int position = holder.getAdapterPosition();
                if(calledMe.equals("RecentAtPager")){
                    // position is the holder's current adapter position at tap time.
                    recyclerViewOnItemClick.positionSelected(position, String.valueOf(holder.titleMsg.getText()));
                }else if(calledMe.equals("DraftMain")){
                    Log.d("Hashtag" , "else if ");
                    if(selectedPositions.contains(position)){
                        Log.d("Hashtag" , "in if selectedPositions.contains(position) ");
                        // indexOf turns the stored value into its list index, since remove with an
                        // int deletes by index: with selections [4, 0], tapping position 4 gives
                        // indexOf 0 and leaves [0], whereas remove(4) would be out of range.
                        selectedPositions.remove(selectedPositions.indexOf(position));
                        holder.selectHashtag.setVisibility(View.INVISIBLE);
                        HashTagCloudFragment.hashTagsSelected.setText("Tags Selected ("+ selectedPositions.size()+ ")");
                        holder.hashtagCloudTile.setBackgroundResource(0);
                    }else{
                        Log.d("Hashtag" , "in else selectedPositions does not contains(position) ");
                        holder.selectHashtag.setVisibility(View.VISIBLE);
                        selectedPositions.add(position);
                        HashTagCloudFragment.hashTagsSelected.setText("Tags Selected ("+ selectedPositions.size()+ ")");
                        holder.hashtagCloudTile.setBackgroundResource(R.drawable.rl_border);
                    }
                    // The toolbar hides at zero selections; with exactly one the edit control is
                    // enabled, and with two or more the toolbar stays visible but the edit control
                    // is greyed and disabled.
                    if(selectedPositions.size() == 0){
                        Log.d("Hashtag" , "in if selectedPositions.size() == 0");
                        HashTagCloudFragment.hashtagToolbar.setVisibility(View.GONE);
                        HashTagCloudFragment.hashtagEdit.setTextColor(Color.LTGRAY);
                        HashTagCloudFragment.hashtagEdit.setEnabled(false);
                    }else if(selectedPositions.size() > 0){
                        Log.d("Hashtag" , "in if selectedPositions.size() > 0");
                        HashTagCloudFragment.hashtagToolbar.setVisibility(View.VISIBLE);
                        if(selectedPositions.size() == 1){
                            HashTagCloudFragment.hashtagToolbar.setVisibility(View.VISIBLE);
                            // Theme values of 8 or more get white edit text, lower values black.
                            if(Session.getUNUM_DEFAULT_THEME(context) >= 8){
                                HashTagCloudFragment.hashtagEdit.setTextColor(Color.WHITE);
                            }
                            else
                                HashTagCloudFragment.hashtagEdit.setTextColor(Color.BLACK);
                            HashTagCloudFragment.hashtagEdit.setEnabled(true);
                        }
                        if(selectedPositions.size() > 1) {
                            HashTagCloudFragment.hashtagToolbar.setVisibility(View.VISIBLE);
                            HashTagCloudFragment.hashtagEdit.setTextColor(Color.LTGRAY);
                            HashTagCloudFragment.hashtagEdit.setEnabled(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public HashtagCloudViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hashtag_item_list, parent, false);
        return new HashtagCloudViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return tagModels.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Both models are fetched before the swap so each can take the other's index.
        TagModel modelFrom = tagModels.get(fromPosition);
        TagModel modelTo = tagModels.get(toPosition);
        ArrayList<TagModel> temp = new ArrayList<>();

        modelFrom.setIndex(toPosition);
        modelTo.setIndex(fromPosition);

        temp.add(modelFrom);
        temp.add(modelTo);

        Collections.swap(tagModels, fromPosition, toPosition);
        // HashTagCloudFragment deletes and edits by position in its own copy of the list.
        Collections.swap(HashTagCloudFragment.tagModels, fromPosition, toPosition);
        // Only the two swapped tags are saved, each carrying its new index.
        TagModel.updateHashtags(context, temp);
        // Returning true tells the caller the move was applied.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Drop completion, drag toggles and the generic success and failure callbacks do nothing in
     * this adapter.
     */
    @Override
    public void completeMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onDrag(boolean toggle) {

    }

    @Override
    public void onSuccess(Object message) {

    }

    @Override
    public void onFail(Object message) {

    }
}
