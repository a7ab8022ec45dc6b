/*
 * Shows the story's draft tiles from the static mDraftModels list in a three-column grid where
 * tiles can be tapped to select them, dragged, shuffled, deleted or previewed, and keeps the story
 * cover in StoriesFragment in step with the first tile. Tapping a tile adds or removes it from two
 * parallel selection lists: tileSelectionList holds the models and mselectedPositions their grid
 * positions in tap order. setOptionsVisible and toggleClear redraw the toolbar from that
 * selection. A shuffle rotates the selected tiles, POSTs their new indexes, and on success calls
 * updateStoryCover. updateStoryCover also runs on back or preview_back and PUTs the first tile's
 * image as the cover.
 */
package com.ralrivio.android.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrivio.android.R;
import com.ralrivio.android.adapter.AdapterTouchListener;
import com.ralrivio.android.adapter.StoryPreviewAdapter;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.helper.Callbacks;
import com.ralrivio.android.helper.GetSelectedImage;
import com.ralrivio.android.helper.OnDismissListener;
import com.ralrivio.android.helper.OnStartDragListener;
import com.ralrivio.android.helper.SwapTiles;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.PostRequest;
import com.ralrivio.android.network.PutRequest;
import com.ralrivio.android.network.session.DraftModel;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.ui.grid.widget.GridItemTouchHelperCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryPreviewFragment extends Fragment implements View.OnClickListener, GetSelectedImage, OnDismissListener, OnStartDragListener, Callbacks.SwapCallBack {
    /**
     * Takes no arguments; the fragment reads its data from the static fields below.
     */
    public static StoryPreviewFragment getInstance() {
        return new StoryPreviewFragment();
    }

    Context context;
    TextView mEmptyStory, mPreview, mPreviewBack;
    ImageView mClear, mAddStoryNotSelected, mShuffleSelected, mCaptionNotSelected, mCaptionSelected;
    /**
     * Grid positions of the selected tiles in the order they were tapped; shuffle relies on that
     * order, and edit reads element 0.
     */
    ArrayList<Integer> mselectedPositions = new ArrayList<>();
    /**
     * Static, so it outlives one fragment instance; initializeViews clears it each time the view
     * is built.
     */
    public static ArrayList<DraftModel> tileSelectionList = new ArrayList<>();

    public static StoryPreviewAdapter adapter;
    /**
     * Must hold at least one model before the view is created, since initializeViews reads element
     * 0.
     */
    public static ArrayList<DraftModel> mDraftModels = new ArrayList<>();
    RelativeLayout mClearLayout, tileBorder;
    ImageView mAddStorySelected, mShuffleNotSelected, mAddInstagram, mEditSelected,
            mEditNotSelected, mDeleteSelected, mDeleteNotSelected;
    /**
     * Its getIndex() is read as a position in StoriesFragment.storyDraftModels, both when updating
     * and when replacing the cover.
     */
    public static DraftModel storyCover;

    /**
     * Mirrors the last argument to setOptionsVisible, which is true whenever at least one tile is
     * selected; delete and edit check it.
     */
    boolean isActivate = false;
    LinearLayout mParentLayout;
    private DraftModel first;
    @Override
    public void onDismiss(ImageGallery dialog) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stories_tab, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
    }

    private void initializeViews(View view) {

        // Throws if mDraftModels is empty when the view is created.
        first = mDraftModels.get(0);
        context = getActivity();
        // Clears the static selection left by an earlier instance; mselectedPositions is cleared
        // further down for the same reason.
        tileSelectionList.clear();
        mParentLayout = view.findViewById(R.id.parent_story);
        View toolbar = getActivity().getLayoutInflater().inflate(R.layout.story_preview_heading, null);
        // The heading is inflated with no parent and inserted at index 0, so it sits above every
        // child already in the layout.
        mParentLayout.addView(toolbar, 0);
        mEmptyStory = view.findViewById(R.id.empty_story);
        View heading = view.findViewById(R.id.main_toolbar);
        mClearLayout = view.findViewById(R.id.close);
        mClear = view.findViewById(R.id.close_img);
        mPreviewBack = toolbar.findViewById(R.id.preview_back);
        mPreview = toolbar.findViewById(R.id.preview);

        LinearLayout mAddLayout = view.findViewById(R.id.add_layout);
        mAddStorySelected = view.findViewById(R.id.add_story_selected);
        mAddStoryNotSelected = view.findViewById(R.id.add_story_not_selected);

        LinearLayout mShuffleLayout = view.findViewById(R.id.shuffle);
        mShuffleSelected = view.findViewById(R.id.iv_shuffle);
        mShuffleNotSelected = view.findViewById(R.id.iv_shuffle_ntselected);
        mAddInstagram = view.findViewById(R.id.add_insta);

        LinearLayout mEditImageLayout = view.findViewById(R.id.editImage);
        mEditSelected = view.findViewById(R.id.iv_editImage);
        mEditNotSelected = view.findViewById(R.id.iv_editImage_ntselected);

        LinearLayout deleteImageLayout = view.findViewById(R.id.deleteImage);
        mDeleteSelected = view.findViewById(R.id.iv_deleteImage);
        mDeleteNotSelected = view.findViewById(R.id.iv_deleteImage_not_selected);

        LinearLayout captionImageLayout = view.findViewById(R.id.caption);
        mCaptionSelected = view.findViewById(R.id.iv_caption);
        mCaptionNotSelected = view.findViewById(R.id.iv_caption_ntselected);

        heading.setVisibility(View.VISIBLE);
        mEmptyStory.setVisibility(View.GONE);


        deleteImageLayout.setOnClickListener(this);
        mShuffleLayout.setOnClickListener(this);
        mPreview.setOnClickListener(this);
        mPreviewBack.setOnClickListener(this);
        mClearLayout.setOnClickListener(this);
        captionImageLayout.setOnClickListener(this);
        mEditImageLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mselectedPositions.clear();
        storyGrid = view.findViewById(R.id.story_preview_grid);
        storyGrid.setVisibility(View.VISIBLE);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 3);
        storyGrid.setLayoutManager(mGridLayoutManager);
        // The adapter is given the same mselectedPositions list that the click handlers below
        // change.
        adapter = new StoryPreviewAdapter(mDraftModels, context, mselectedPositions);
        storyGrid.setAdapter(adapter);
        adapter.setmDragStartListener(this);
        // Drag support: the adapter reports drag starts through onStartDrag, and the helper
        // attached here performs the move.
        mItemTouchHelper = new ItemTouchHelper(new GridItemTouchHelperCallback(adapter));
        mItemTouchHelper.attachToRecyclerView(storyGrid);

        storyGrid.addOnItemTouchListener(new AdapterTouchListener(new AdapterTouchListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The border is set directly on the tapped holder's view, so this tile changes at
                // once without waiting for the adapter to rebind.
                RecyclerView.ViewHolder swapFragHolder = storyGrid.getChildViewHolder(view);
                tileBorder = swapFragHolder.itemView.findViewById(R.id.tiles);

                // Toggle the tile's selection state
                if (!tileSelectionList.contains(mDraftModels.get(position))) {
                    tileBorder.setBackground(context.getDrawable(R.drawable.tile_selected));
                    tileSelectionList.add(mDraftModels.get(position));
                    mselectedPositions.add(new Integer(position));
                } else {
                    tileBorder.setBackground(context.getDrawable(R.drawable.tile_not_selected));
                    tileSelectionList.remove(mDraftModels.get(position));
                    // Wrapping the position in an Integer selects remove(Object), which removes
                    // that value; remove(int) would instead drop whatever sits at that index of
                    // the list.
                    mselectedPositions.remove(new Integer(position));
                }
                // The toolbar follows the new selection size: for example, a second tap on the
                // only selected tile leaves the list empty, which hides the clear button and turns
                // the options off.
                if (!tileSelectionList.isEmpty()) {
                    toggleClear(true);
                    setOptionsVisible(true);
                } else {
                    toggleClear(false);
                    setOptionsVisible(false);
                }
            }

            @Override
            public void onDoubleTap(int position) {
            }
        }, context));
        // The root view must be focusable and hold focus, or its key listener never receives the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the key release triggers the update, so one back press sends one cover
                // update; returning false leaves the event unconsumed, so normal back navigation
                // still happens.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
                {
                    updateStoryCover();
                    return false;
                }
                return false;
            }
        } );
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.caption:
                if (tileSelectionList.size() == 0) {
                    Toast.makeText(context, R.string.caption_msg, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.shuffle:
                // With nothing selected this button opens StoryInstagramFragment over the whole
                // content area, with one tile it only shows a hint, and it shuffles only with two
                // or more tiles.
                if (tileSelectionList.size() == 0) {
                    getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, StoryInstagramFragment.getInstance()).addToBackStack(null).commit();
                } else if (tileSelectionList.size() == 1) {
                    Toast.makeText(context, R.string.shuffle_msg, Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.isNetworkAvailable(getActivity().getApplication())) {
                        shuffleImages();
                    } else {
                        Toast.makeText(context, R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.preview:
                showSlideShow();
                break;
            case R.id.preview_back:
                updateStoryCover();
                break;
            case R.id.add_layout:
                break;
            case R.id.close:
                // Clear empties both selection lists, resets the toolbar, and rebinds every tile
                // so the borders set directly in onItemClick are redrawn.
                tileSelectionList.clear();
                mselectedPositions.clear();
                toggleClear(false);
                setOptionsVisible(false);
                adapter.notifyDataSetChanged();
                break;
            // Delete images put in remove arraylist
            case R.id.deleteImage:
                // isActivate is false when nothing is selected, so a delete with no selection only
                // shows a toast.
                if (!isActivate) {
                    Toast.makeText(context, "Please Select an Image to Delete", Toast.LENGTH_SHORT).show();
                } else {
                    // Deleting every tile also removes the story cover
                    if (tileSelectionList.size() == mDraftModels.size()) {
                        // The cover is added to the deleted items, so its post id joins the ones
                        // collected for the backend, and it is removed from the stories list,
                        // whose count is recomputed.
                        tileSelectionList.add(storyCover);
                        StoriesFragment.storyDraftModels.remove(storyCover);
                        Log.d("Alex", "delete new size = "+StoriesFragment.storyDraftModels.size());
                        StoriesFragment.storyDraftModelsCount = StoriesFragment.storyDraftModels.size();
                    }
                    // The ids are gathered before removeAll runs; removeAll ignores items that are
                    // not in mDraftModels, such as the cover added above.
                    deleteImageFromBackEnd(getActivity(), mselectedPositions, tileSelectionList);
                    mDraftModels.removeAll(tileSelectionList);
                    tileSelectionList.clear();
                    mselectedPositions.clear();
                    adapter.notifyDataSetChanged();
                    toggleClear(false);
                    setOptionsVisible(false);
                    // A second guard: the cover is removed here only if the grid ended up empty
                    // while the stories list still holds it.
                    if (mDraftModels.isEmpty() && StoriesFragment.storyDraftModels.contains(storyCover)) {
                        StoriesFragment.storyDraftModels.remove(storyCover);
                    }

                }
                break;
            case R.id.editImage:
                // Editing needs exactly one selected tile: two or more tiles, or none at all, each
                // show their own toast.
                if (tileSelectionList.size() >= 2) {
                    Toast.makeText(context, R.string.only_one_photo_edit_msg, Toast.LENGTH_SHORT).show();
                } else if (!isActivate) {
                    Toast.makeText(context, R.string.an_photo_edit_msg, Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.isNetworkAvailable(getActivity().getApplication())) {
                        // With exactly one tile selected, the first entry of mselectedPositions is
                        // that tile's grid position.
                        DraftModel selectedDfToEdit = mDraftModels.get(mselectedPositions.get(0));
                        if (!selectedDfToEdit.isVideo()) {
                            Uri editImageURI = Uri.parse(selectedDfToEdit.getPostImageURI());

                        } else {
                            Toast.makeText(context, R.string.video_can_not_be_edited, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void showSlideShow() {
        getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, ImageSlideShow.getInstance()).addToBackStack(null).commit();
    }

    private void shuffleImages() {
        // A copy is handed to SwapTiles, so later taps that change mselectedPositions do not
        // change the list it received.
        ArrayList<Integer> selectedPositions = (ArrayList<Integer>) mselectedPositions.clone();
        SwapTiles swap = new SwapTiles(selectedPositions, this);
    }

    /**
     * The clear button and the preview button take turns: while a selection exists only clear
     * shows, otherwise only preview.
     */
    public void toggleClear(boolean isShow) {
        if (isShow) {
            mClearLayout.setVisibility(View.VISIBLE);
            mPreview.setVisibility(View.GONE);
        } else {
            mClearLayout.setVisibility(View.GONE);
            mPreview.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The delete, caption and add-story icons follow the flag, but the shuffle, edit and Instagram
     * icons follow the size of tileSelectionList, so callers must update the list before calling
     * this.
     */
    public void setOptionsVisible(boolean isSelected) {
        isActivate = isSelected;
        if (isSelected) {
            mDeleteNotSelected.setVisibility(View.GONE);
            mDeleteSelected.setVisibility(View.VISIBLE);
            mCaptionNotSelected.setVisibility(View.GONE);
            mCaptionSelected.setVisibility(View.VISIBLE);
            mAddStorySelected.setVisibility(View.GONE);
            mAddStoryNotSelected.setVisibility(View.VISIBLE);
        } else {
            mDeleteNotSelected.setVisibility(View.VISIBLE);
            mDeleteSelected.setVisibility(View.GONE);
            mCaptionNotSelected.setVisibility(View.VISIBLE);
            mCaptionSelected.setVisibility(View.GONE);
            mAddStorySelected.setVisibility(View.VISIBLE);
            mAddStoryNotSelected.setVisibility(View.GONE);
        }
        if (tileSelectionList.size() >= 2) {
            mShuffleNotSelected.setVisibility(View.GONE);
            mShuffleSelected.setVisibility(View.VISIBLE);
            mEditSelected.setVisibility(View.GONE);
            mEditNotSelected.setVisibility(View.VISIBLE);
            mAddInstagram.setVisibility(View.GONE);
        } else {
            // With one tile selected, edit is active and shuffle shows inactive; with none, both
            // shuffle icons are hidden and the Instagram icon shows, which matches the shuffle
            // click that opens StoryInstagramFragment.
            mShuffleSelected.setVisibility(View.GONE);
            if (tileSelectionList.size() == 1) {
                mEditSelected.setVisibility(View.VISIBLE);
                mEditNotSelected.setVisibility(View.GONE);
                mShuffleNotSelected.setVisibility(View.VISIBLE);
                mAddInstagram.setVisibility(View.GONE);
            } else {
                mEditSelected.setVisibility(View.GONE);
                mEditNotSelected.setVisibility(View.VISIBLE);
                mShuffleNotSelected.setVisibility(View.GONE);
                mAddInstagram.setVisibility(View.VISIBLE);
            }
        }
    }


    // This method is used to get Images and Video from Gallery
    @Override
    public void selectedImage(ArrayList<String> uris) {
        // Builds one placeholder draft per URI, pointing at the empty_cell drawable, with ids
        // counting up from 1000; for example, the third URI gets id 1002.
        final ArrayList<DraftModel> imageCount = new ArrayList<>();

        for (int count = 0; count < uris.size(); count++) {
            DraftModel draft;
            draft = new DraftModel(context.getApplicationContext(), false, false, false,
                    "android.resource://com.ralrivio.android/drawable/empty_cell", "", "", "", "", "", true, count + 1000, "", "");
            draft.setPostImageURI(uris.get(count));

            // A URI is treated as video if it contains "mp4" anywhere; it then also becomes the
            // draft's local id.
            if (uris.get(count).contains("mp4")) {
                draft.setVideo(true);
                draft.setLocalId(uris.get(count));

            } else {
                draft.setVideo(false);
            }
            imageCount.add(draft);
        }
        adapter.notifyDataSetChanged();
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            getActivity();
        }
    }


    public DraftModel findPhotoWithLocalId(String localId) {
        for (DraftModel model : mDraftModels) {
            // An empty local id never matches, so asking for "" returns null; getLocalId() must
            // not return null for any model, since equals is called on it.
            if (!model.getLocalId().equals("") && model.getLocalId().equals(localId)) {
                return model;
            }
        }
        return null;
    }

    private ItemTouchHelper mItemTouchHelper;
    private RecyclerView storyGrid;

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter received this fragment as its drag listener in initializeViews, and the
        // helper attached to storyGrid then drags the given holder.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onEndDrag() {
        Log.d("MORGAN", "DONE DRAG");
    }

    private void deleteImageFromBackEnd(Context activity, ArrayList<Integer> selectedPosition,
                                        ArrayList<DraftModel> selectedItem) {
        Gson gson = new GsonBuilder().create();
        ArrayList<String> postIds = new ArrayList<>();
        HashMap<String, Object> deleteMap = new HashMap<>();

        // Collect post ids and remove local video files created by the app
        for (DraftModel draftModel : selectedItem) {
            // Every selected item adds its post id, videos included; the extra file handling below
            // applies only to videos.
            postIds.add(draftModel.getPostID());
            if (draftModel.isVideo()) {
                Log.d("URI", "isVideo = "+draftModel.getURI());
                if (draftModel.getURI() != null) {
                    File dfTile = new File(draftModel.getURI());
                    Log.d("URI", "dftDelete.getURI() = "+draftModel.getURI());
                    // A local video file is deleted only if it exists and its absolute path
                    // contains "unum"; other files are left alone.
                    if (dfTile.exists() && dfTile.getAbsolutePath().contains("unum")) {
                        Log.v("TAYLOR file present", "YES");
                        dfTile.delete();
                    }
                }
            }
        }
        try {
            JSONObject idObject = new JSONObject();
            // Gson writes the id list as JSON array text, which is parsed back into a JSONArray
            // and stored under "deleteArray".
            JSONArray idString = new JSONArray(gson.toJson(postIds).toString());
            idObject.put("deleteArray", idString);
            deleteMap.put("auth", Session.headerAuth(activity));
            deleteMap.put("url", ApiUtils.BASE_URL.concat("/v2/posts/"));
            deleteMap.put("body", idObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the models at two positions that are next to each other in the selection list, so
     * selected must be at most the list size minus two.
     */
    public void swapPositions(int selected) {
        int swapIndex1, swapIndex2;
        swapIndex1 = mselectedPositions.get(selected);
        swapIndex2 = mselectedPositions.get(selected + 1);
        DraftModel swapDraft1 = mDraftModels.get(swapIndex1);
        DraftModel swapDraft2 = mDraftModels.get(swapIndex2);
        mDraftModels.set(swapIndex2, swapDraft1);
        mDraftModels.set(swapIndex1, swapDraft2);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void swapItems(ArrayList<Integer> mSelectedPositions) {
        // The Runnable is run right away on the calling thread; the loop reads the field
        // mselectedPositions, not the argument.
        new Runnable() {

            @Override
            public void run() {
                // Swapping each pair in turn rotates the selected tiles: with selections [0, 2, 4]
                // holding A, C, E, step 0 gives C at 0 and A at 2, step 1 gives E at 2 and A at 4,
                // so the result is C, E, A.
                for (int i = 0; i < mselectedPositions.size() - 1; i++) {
                    swapPositions(i);
                }
                boolean sameAsCover = false;
                ArrayList<String> updateArray = new ArrayList<>();
                for (int i = 0; i < mselectedPositions.size(); i++) {
                    DraftModel update = mDraftModels.get(mselectedPositions.get(i));
                    // The flag is set when a moved model had story index 0, meaning the old first
                    // tile was part of the shuffle.
                    if (update.getStoryIndex() == 0) {
                        sameAsCover = true;
                    }
                    // Each moved model takes its new grid position as its story index and is
                    // marked for sync before it is serialized.
                    update.setStoryIndex(mselectedPositions.get(i));
                    update.setNeedsStoryIndexSync(true);
                    String serializedUpdate = update.serializePhotoUpdate();
                    updateArray.add(serializedUpdate);
                }
                updatePost(updateArray, sameAsCover);
            }
        }.run();
    }


    private void updatePost(ArrayList<String> updateArray, boolean sameAsCover) {
        RequestQueue jsArrayRequestQueue = NetworkService.getInstance(context).getRequestQueue();
        try {
            if (Utils.isNetworkAvailable(getActivity().getApplication())) {

                JSONObject updateData = new JSONObject();
                // ArrayList.toString joins the entries as "[a, b]", so this parse works only if
                // each entry is itself JSON text.
                updateData.put("arr", new JSONArray(updateArray.toString()));
                Log.v("requested update data", updateArray.toString());

                // The request goes to /v1/posts/updates/ with the auth header; on success the
                // cover is refreshed, since the first tile may have changed.
                jsArrayRequestQueue.add(new PostRequest(ApiUtils.BASE_URL.concat("/v1/posts/updates/"), updateData,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.v("update response", response.toString());
                                // Runs once the server accepts the new indexes, so the cover is
                                // only sent after the shuffle is saved.
                                updateStoryCover();
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e("shuffle error", String.valueOf(error.getMessage()));
                                if (error.networkResponse != null) {
                                    error = new VolleyError(new String(error.networkResponse.data));
                                }

                            }
                        }, Session.headerAuth(context)));

            } else {
                Toast.makeText(context, R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies the first tile's image, thumbnail and video state onto the story cover, then PUTs it.
     * The early return covers an empty stories list or an empty grid. Otherwise
     * storyCover.getIndex() must be a valid index there.
     */
    final void updateStoryCover() {
        if (StoriesFragment.storyDraftModels.isEmpty() || mDraftModels.isEmpty()) {
            return;
        }

        // The story cover takes the image of the first tile
        DraftModel storyModel = StoriesFragment.storyDraftModels.get(storyCover.getIndex());
        DraftModel firstImage = mDraftModels.get(0);
        Log.v("first image", firstImage.getPostImageURI());
        storyModel.setPostImageURI(firstImage.getPostImageURI());
        storyModel.setThumbnail(firstImage.getThumbnail());
        try {
            // The image and thumbnail above are copied even when offline, but the video state, the
            // PUT and the refresh of the stories grid happen only when the network is available.
            if (Utils.isNetworkAvailable(context)) {
                JSONObject updateData = new JSONObject();
                Log.d("updatingVideo", "firstImage.isVideo() = "+firstImage.isVideo());
                // A video cover takes the tile's file URI; an image cover clears the URI to null
                // so no old video path is kept.
                if (firstImage.isVideo()) {
                    storyModel.setVideo(true);
                    storyModel.setURI(firstImage.getURI());
                } else {
                    storyModel.setVideo(false);
                    storyModel.setURI(null);
                }
                updateData.put("localId", storyModel.getLocalId());
                updateData.put("localId", storyModel.getLocalId());
                updateData.put("imageUrl", storyModel.getPostImageURI());
                // The timestamp uses a fixed pattern and Locale.US, so its digits and separators
                // do not depend on the device locale.
                final String currentDateandTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
                updateData.put("date", currentDateandTime);
                Log.i("TAYLOR", "Updating the drop down image " + updateData.toString());
                RequestQueue coverQueue = NetworkService.getInstance(context).getRequestQueue();
                String putApi = storyModel.getPostID();
                // The PUT goes to /v1/posts/ followed by the cover's post id, with the same auth
                // header used for the shuffle update.
                coverQueue.add(new PutRequest(ApiUtils.BASE_URL + "/v1/posts/" + putApi, updateData,
                        response -> {
                            Log.i("TAYLOR", "THIS IS DROP DOWN REPONSE: " + response.toString());
                            // The model is stored back at the cover's index and the
                            // StoriesFragment grid is redrawn, so the stories list shows the new
                            // image once the server confirms it.
                            StoriesFragment.storyDraftModels.set(storyCover.getIndex(), storyModel);
                            StoriesFragment.gridAdapter.notifyDataSetChanged();
                        },
                        error -> {
                            if (error.networkResponse != null) {
                                Log.v("drop down error", String.valueOf(new VolleyError(new String(error.networkResponse.data))));
                            }
                            Toast.makeText(context, "Could not update the story cover", Toast.LENGTH_SHORT).show();

                        }, Session.headerAuth(context)));

            } else {
                Toast.makeText(context, R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
