/*
 * Lists the user's saved hashtags and lets them be selected, reordered by drag, deleted or
 * appended to the caption text. Each resume calls getHashtagList, which shows a loading overlay
 * until the first success and asks TagModel to list tags with this fragment as the callback.
 * onSuccess copies the result into the static tagModels and builds a new adapter with drag
 * support, while onFail turns the overlay into an error screen with a retry. Delete and edit both
 * read the adapter's selected positions. The list, three toolbar views and the host Callback are
 * static, so other classes and other instances of this fragment share them.
 */
package com.ralrivio.android.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrivio.android.R;
import com.ralrivio.android.adapter.HashtagCloudAdapter;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.helper.Callbacks;
import com.ralrivio.android.helper.HashTouchHelperCallback;
import com.ralrivio.android.helper.SuggestedRecyclerViewOnItemClick;
import com.ralrivio.android.model.TagModel;
import com.ralrivio.android.recyclerviewcallbacks.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

public class HashTagCloudFragment extends Fragment implements OnStartDragListener, GenericCallbacks.DeleteCallBack, GenericCallbacks.GenericCallback, View.OnClickListener, Callbacks.NetworkStateChange, SuggestedRecyclerViewOnItemClick {
    private HashtagCloudAdapter hashtagCloudAdapter;
    private ImageView refreshBtn;
    private ImageView trashBtn;
    private RecyclerView recyclerView;
    private RelativeLayout noConnectionScreen;
    public Context context;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Static and refilled in place on each successful load, so callEditCallback and the host get
     * the list from the latest load.
     */
    public static ArrayList<TagModel> tagModels = new ArrayList<>();
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Static so that code outside this fragment can update the selection label and toolbar;
     * onDestroyView clears them only while they still belong to this view.
     */
    public static TextView hashTagsSelected;
    public static TextView hashtagEdit;
    public static RelativeLayout hashtagToolbar;
    private LoadingFragment loadingFragment;
    TextView mEmptyHash;
    /**
     * Holds the callingClass argument, which is passed to the adapter; it stays "" without
     * arguments and becomes null if the arguments lack that key.
     */
    String CalledMe = "";
    /**
     * Becomes true after the first successful load; from then on, reloads skip the loading
     * overlay.
     */
    boolean hasShownTable = false;
    private ArrayList<String> hashtagIdToBeDeleted = new ArrayList<>();
    private ArrayList<Integer> getpositions = new ArrayList<>();

    public static HashTagCloudFragment getInstance() {
        return new HashTagCloudFragment();
    }

    /**
     * Set from the host activity in onAttach when it implements Callback; it is static so the
     * static helpers can reach it without an instance.
     */
    private static Callback callback;

    public interface Callback {
        void onTagCloudClicked(@NonNull ArrayList<TagModel> tagModels, @Nullable Integer identifier);

        void onFragmentPop();
    }

    /**
     * Makes the same call as emptyHashtags, passing the whole list with a null identifier, and
     * does nothing when no host is registered.
     */
    public static void callEditCallback(){
        if(callback != null){
            callback.onTagCloudClicked(tagModels, null);
        }
    }

    public static void callBack(){
        if(callback != null){
            callback.onFragmentPop();
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    /**
     * The statics are shared by every instance in the activity, so they are released only when the
     * activity itself goes away; another instance may still be showing them.
     */
    private boolean isActivityGoing() {
        return getActivity() != null && (getActivity().isFinishing() || getActivity().isChangingConfigurations());
    }

    @Override
    public void onDetach() {
        // Compared by identity with this fragment's context, so a host registered from a different
        // activity is left alone.
        if (callback == getContext() && isActivityGoing()) {
            callback = null;
        }
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        View root = getView();
        // The identity check on the toolbar stops an older instance being torn down from clearing
        // a newer instance's views.
        if (root != null && hashtagToolbar == root.findViewById(R.id.hashtag_toolbar) && isActivityGoing()) {
            hashTagsSelected = null;
            hashtagEdit = null;
            hashtagToolbar = null;
        }
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        if (getArguments() != null) {
            CalledMe = getArguments().getString("callingClass");
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_hashtag_cloud, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getContext();
        noConnectionScreen = (RelativeLayout) view.findViewById(R.id.rl_no_connection);
        refreshBtn = (ImageView) view.findViewById(R.id.btn_refresh);
        refreshBtn.setOnClickListener(this);

        // Only shows the offline screen; the load itself still runs from onResume.
        if (!Utils.isNetworkAvailable(context)) {
            noConnectionScreen.setVisibility(View.VISIBLE);

        }


        initViews(view);


        mEmptyHash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                emptyHashtags();

            }
        });

        trashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick();

            }
        });


    }

    private void emptyHashtags() {

        if (callback != null)
            callback.onTagCloudClicked(tagModels, null);

    }

    private void onDeleteClick() {
        // Takes the adapter's own list, not a copy, so the sort below also reorders the adapter's
        // selection.
        getpositions = hashtagCloudAdapter.selectedPositions;

        hashtagIdToBeDeleted.clear();

        // Descending order collects ids from the highest position down; for example, selections 1,
        // 4, 2 become 4, 2, 1.
        Collections.sort(getpositions, Collections.reverseOrder());
        for (int i = 0; i < getpositions.size(); i++) {
            int position = getpositions.get(i);
            hashtagIdToBeDeleted.add(tagModels.get(position).get_id());
        }
        Log.v("HashTagCloud","hashtagid: "+hashtagIdToBeDeleted.toString());
        TagModel.deleteHashtags(context, hashtagIdToBeDeleted, new GenericCallbacks.GenericCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.v("HashTagCloud","response "+response);
                if (getView() == null) return;
                hashTagsSelected.setText("Tags Selected (0)");
                hashtagToolbar.setVisibility(View.GONE);
                // Check if all hashtags have been deleted.
                if(hashtagIdToBeDeleted.size() == tagModels.size()){
                    tagModels.clear();
                    recyclerView.setVisibility(View.GONE);
                    mEmptyHash.setVisibility(View.VISIBLE);
                }else{
                    // A partial delete reloads the whole list from the server instead of removing
                    // rows locally.
                    getHashtagList(getContext());
                }
            }

            @Override
            public void onFail(Object object) {

                // A Volley error shows the raw response body when one came back, and a String is
                // shown as it is; a Volley error without a body, or any other object, shows
                // nothing.
                if (object instanceof VolleyError) {
                    VolleyError volleyError = (VolleyError) object;
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        String responseBody = new String(volleyError.networkResponse.data);
                        Toast.makeText(getActivity(), responseBody, Toast.LENGTH_SHORT).show();
                    }

                } else if (object instanceof String) {
                    Toast.makeText(getActivity(), object.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_hashtag_cloud);
        trashBtn = view.findViewById(R.id.img_delete_hashtags);
        mEmptyHash = view.findViewById(R.id.empty_hash_cloud);
        hashTagsSelected = (TextView) view.findViewById(R.id.hashtags_selected);
        hashtagEdit = (TextView) view.findViewById(R.id.hashtag_btn_edit);
        hashtagToolbar = (RelativeLayout) view.findViewById(R.id.hashtag_toolbar);
        hashtagEdit.setOnClickListener(this);
        setColorsTheme(view);

    }

    private void setColorsTheme(View view) {

        view.setBackgroundColor(Color.parseColor("#F8F8F8"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                // Refresh hides the offline screen only once the network is back, then reloads the
                // list.
                if (Utils.isNetworkAvailable(context)) {
                    noConnectionScreen.setVisibility(View.GONE);

                    getHashtagList(context);
                } else {
                    Toast.makeText(context, R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.hashtag_btn_edit:
                editHashtag();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list; when the activity has a focused view, hides the keyboard from that
        // view.
        getHashtagList(getContext());
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void editHashtag() {

        // Needs at least one selected row, since get(0) on an empty selection throws; only the
        // first selected position is passed as the identifier.
        if (callback != null)
            callback.onTagCloudClicked(tagModels, hashtagCloudAdapter.selectedPositions.get(0));

    }

    @Override
    public void connected() {
        // Network state callbacks drive the shared spinner, starting it on connect and stopping it
        // on disconnect.
        SpinnerFragment.start_progress(context, "Loading captions");
    }

    @Override
    public void disconnected() {
        SpinnerFragment.stop_progress();
    }

    private void getHashtagList(Context context) {
        // The overlay's retry dismisses it and calls this method again; because hasShownTable is
        // still false, a fresh overlay replaces the old one.
        if (!hasShownTable) {
            loadingFragment = new LoadingFragment();
            loadingFragment.setState(100);
            loadingFragment.setMessage("Loading...");
            loadingFragment.setRefreshListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingFragment.dismiss();
                    getHashtagList(context);
                }
            });
            loadingFragment.show(getChildFragmentManager(), R.id.hashtag_layout);
        }
        // The result arrives in this fragment's onSuccess or onFail.
        TagModel.listHashtags(context, HashTagCloudFragment.this);
    }

    @Override
    public void onSuccess(Object response) {
        // A list that comes back after this fragment's view is gone is not shown.
        if (getView() == null) return;
        hasShownTable = true;
        if (loadingFragment != null && isAdded()) {
            loadingFragment.dismiss();
        }
        ArrayList<TagModel> tags = (ArrayList<TagModel>) response;
        displayHashtags(tags);
    }

    @Override
    public void onFail(Object object) {
        Log.d("HashTagCloud", "THERE'S AN ERROR");
        if (loadingFragment != null && isAdded()) {
            // The existing overlay switches to its error state and message and is shown again, and
            // its retry listener reruns getHashtagList.
            loadingFragment.setState(200);
            loadingFragment.setMessage("Oh no! We can't load your hashtags at this time.\n Click above to try again.");
            loadingFragment.show(getChildFragmentManager(), R.id.hashtag_layout);
        }
    }

    private void displayHashtags(ArrayList<TagModel> tags) {
        // The static list is cleared and refilled in place so that references held elsewhere see
        // the new tags, although the adapter is given the response list itself.
        tagModels.clear();
        for (TagModel tagModel : tags) {
            tagModels.add(tagModel);
            Log.v("HashTagCloudTags tagModels", tagModel.getTitle());
        }

        if (tags.size() == 0) {
            hashtagToolbar.setVisibility(View.GONE);
            mEmptyHash.setVisibility(View.VISIBLE);
        } else {
            hashtagToolbar.setVisibility(View.GONE);
            mEmptyHash.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter and ItemTouchHelper are created on each non-empty load; onStartDrag
            // uses this touch helper, so dragging works only after such a load.
            hashtagCloudAdapter = new HashtagCloudAdapter(getActivity(), HashTagCloudFragment.this, tags, CalledMe, this);
            recyclerView.setAdapter(hashtagCloudAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            ItemTouchHelper.Callback callback = new HashTouchHelperCallback(hashtagCloudAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);

        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void positionSelected(int adapterPosition, String hashtag) {


        // Appends the tapped hashtag to the caption field that CaptionTabFragment holds
        // statically, adding a space only when needed: "sunset" gives "sunset #beach", while
        // "sunset " or empty text takes the tag directly.
        String text = CaptionTabFragment.editText.getText().toString();
        if (!text.isEmpty() && !text.endsWith(" ")) {
            text = String.format("%s %s", text, hashtag);
        } else {
            text = text + hashtag;
        }
        CaptionTabFragment.editText.setText(text);
        // Moving the cursor to the end lets typing continue after the added tag.
        CaptionTabFragment.editText.setSelection(CaptionTabFragment.editText.getText().length());

    }

    @Override
    public void deleteRespone(String objectData) {


    }

    @Override
    public void positionSelected(int position) {

    }

    @Override
    public void positionSelected(int position, View view, String hashtag) {

    }
}
