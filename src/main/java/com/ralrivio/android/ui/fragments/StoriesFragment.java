/*
 * Shows the current user's stories in a three-column grid and, when a story is tapped, loads that
 * story's posts and opens a StoryPreviewFragment over the activity's content. When the view is
 * created, it reuses the static storyDraftModels list if that list holds entries; otherwise it
 * fetches the stories from the backend. Both fetches use the shared Volley queue, turn the JSON
 * into DraftModel entries on a background thread, and hand the finished list back to the UI thread
 * through a GenericCallback. The list, grid, adapter and empty-state text are static, so every
 * instance of this fragment shares them. isClickable blocks further taps while a story's posts
 * load, and the error, no-network and exception paths set it back to true.
 */
package com.ralrivio.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrivio.android.R;
import com.ralrivio.android.adapter.StoryAdapter;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.base.RecyclerViewOnItemClick;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.model.response.GetAllPostResponse;
import com.ralrivio.android.model.response.StoryPostResponses;
import com.ralrivio.android.network.GetArrayRequest;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.session.DraftModel;
import com.ralrivio.android.network.session.Session;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;

public class StoriesFragment extends Fragment implements RecyclerViewOnItemClick, View.OnClickListener {

    /**
     * Replaced with a new adapter each time setAdapter runs.
     */
    public static StoryAdapter gridAdapter;


    /**
     * Static grid reference; onDestroyView clears it only while it still points at the grid inside
     * this fragment's own view.
     */
    protected static RecyclerView storyGrid;

    /**
     * Static cache of the fetched stories, replaced as a whole by getStoriesFromBackEnd. While it
     * holds entries, a newly created view skips the network and rebuilds the grid from it.
     */
    public static ArrayList<DraftModel> storyDraftModels = new ArrayList<>();
    public static int storyDraftModelsCount = 0;

    /**
     * Set to false by positionSelected while a story's posts load; initializeViews and the failure
     * paths of the two requests set it back to true.
     */
    public boolean isClickable;
    public boolean refreshable;


    View draftTool;



    /**
     * Shown only when a fetch returns no stories; onDestroyView nulls it together with storyGrid.
     */
    public static TextView mEmptyStory;

    /**
     * Each call returns a new instance with no arguments; all state lives in fields and statics.
     */
    public static StoriesFragment getInstance() {
        StoriesFragment fragment = new StoriesFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.stories_tab, container, false);
        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup waits until here so that findViewById can find the inflated children.
        initializeViews(view);
    }

    private void initializeViews(View view) {
        // Reset on every view creation, so a view that comes back after a preview accepts taps
        // again.
        isClickable = true;
        refreshable = true;



        draftTool = view.findViewById(R.id.main_toolbar);

        mEmptyStory = view.findViewById(R.id.empty_story);

        storyGrid = (RecyclerView) view.findViewById(R.id.storyGrid);

        // For a user whose _id is "abc", this gives BASE_URL + "/v1/story?creator=abc".
        String url = ApiUtils.BASE_URL.concat("/v1/story")
                .concat("?creator=")
                .concat(Session.getCurrentUser(getContext())._id);

            // An empty cache, including one left empty by a fetch that returned nothing, triggers
            // a new request every time the view is created.
            if(storyDraftModels.isEmpty()){
                // Under the tag "StoryTabFragment", the error listener only logs, with no toast
                // and no spinner change.
                requestForStories(getActivity(), url, "StoryTabFragment", new GenericCallbacks.GenericCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        getStoriesFromBackEnd(result);
                    }

                    @Override
                    public void onFail(Object data) {

                    }
                });
            }
            else{
                // The cached path never starts a request, so the shared spinner is stopped before
                // the grid is filled from memory.
                SpinnerFragment.stop_progress();
                setAdapter();

            }


        mEmptyStory.setOnClickListener(this);

        if (isAdded() && isVisible()) {
            getUserVisibleHint();
        }

    }


    /**
     * The result is the ArrayList<DraftModel> built by requestForStories and replaces the static
     * cache. An empty result only shows the empty-state text and does not set a new adapter.
     */
    public void getStoriesFromBackEnd(Object result){
        storyDraftModels = (ArrayList<DraftModel>) result;

        if(storyDraftModels.isEmpty()){
            mEmptyStory.setVisibility(View.VISIBLE);
        }
        else{
            mEmptyStory.setVisibility(View.GONE);
            setAdapter();
        }




    }


    /**
     * Each call builds a new three-column GridLayoutManager and a new StoryAdapter over the static
     * list. This fragment is passed to the adapter for two of its parameters.
     */
    private void setAdapter() {


        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
        mLayoutManager.supportsPredictiveItemAnimations();
        storyGrid.setLayoutManager(mLayoutManager);

        Log.d("kjsce", "StoriesFragment storyDraftModels = " + storyDraftModels);


        gridAdapter = new StoryAdapter(storyDraftModels, getContext(), this, this);
        storyGrid.setAdapter(gridAdapter);



    }



    /**
     * A new result list is built on each call. Entries whose index is below zero are dropped, and
     * the rest become video or image drafts depending on whether videoUrl is non-empty. Parsing
     * runs on a separate thread, and the callback is posted to the UI thread only while the
     * fragment still has an activity and a view. When offline, the callback never runs.
     */
    public void requestForStories(final Context context, String api, final String TAG,final GenericCallbacks.GenericCallback callback) {

        final String url = api;
        // Only the worker thread fills this list, and it does so before passing the list to the UI
        // thread. After the hand-off the list is no longer touched here.
        ArrayList<DraftModel> storyDraftModelArrayList;
        storyDraftModelArrayList = new ArrayList<>();
        try {
            if (Utils.isNetworkAvailable(context)) {

                final Gson gson = new Gson();

                RequestQueue requestQueue = NetworkService.getInstance(context).getRequestQueue();
                // The auth headers are read once, when the request is built, and are sent with
                // this GET.
                final Map<String, String> headerAuth = Session.headerAuth(context);
                final GetArrayRequest jsobHttpRequest = new GetArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Volley delivers responses on the main thread, so the JSON parsing and
                        // model building move to a separate thread.
                        new Thread() {
                            @Override
                            public void run() {


                                Log.d("storiesUpload", "requestForStories = " + response.toString());
                                // The TypeToken keeps the generic element type, so Gson builds
                                // GetAllPostResponse objects and not plain maps.
                                Type listType = new TypeToken<ArrayList<GetAllPostResponse>>() {
                                }.getType();
                                ArrayList<GetAllPostResponse> posts = gson.fromJson(response.toString(), listType);


                                // A failure inside one entry is caught and logged inside the loop.
                                // The remaining entries are still converted, and the list keeps
                                // the response order.
                                for (int i = 0; i < posts.size(); i++) {
                                    GetAllPostResponse getAllPostResponse = posts.get(i);
                                    try{
                                        if (getAllPostResponse.getIndex() >= 0) {
                                            DraftModel draftModel;
                                            // A video draft gets the video URL and a true flag; in
                                            // every other case the image URL is used. Both kinds
                                            // carry the server index and the type "story".
                                            if(getAllPostResponse.getVideoUrl() != null && !getAllPostResponse.getVideoUrl().equals("")){
                                                // video post
                                                draftModel = new DraftModel(getContext(), false, true, false, getAllPostResponse.getVideoUrl(), "", getAllPostResponse.get_id(), getAllPostResponse.getDraft(), getAllPostResponse.getMessage(), getAllPostResponse.getLocalId(), true, getAllPostResponse.getIndex(), getAllPostResponse.getThumbnailUrl(), "story");
                                            }
                                            else{
                                                // image post
                                                draftModel = new DraftModel(getContext(), false, false, false, getAllPostResponse.getImageUrl(), "", getAllPostResponse.get_id(), getAllPostResponse.getDraft(), getAllPostResponse.getMessage(), getAllPostResponse.getLocalId(), false, getAllPostResponse.getIndex(), getAllPostResponse.getThumbnailUrl(), "story");
                                            }
                                            storyDraftModelArrayList.add(draftModel);
                                        }

                                    }
                                    catch(Exception e){
                                        e.printStackTrace();
                                    }

                                }


                                // The callback touches views, so it is posted back to the UI
                                // thread. It is skipped once the fragment has lost its activity
                                // or its view.
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getView() != null) {
                                                callback.onSuccess(storyDraftModelArrayList);
                                            }
                                        }
                                    });
                                }



                            }

                        }.start();

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Jai", error.toString());


                        // Only the tag "StoryPreviewFragment" makes a failure visible: it stops
                        // the spinner, shows a toast and allows taps again. Any other tag only
                        // logs.
                        if (TAG.equals("StoryPreviewFragment")) {
                            SpinnerFragment.stop_progress();
                            Toast.makeText(context, "Error Occurred While Loading. Please Try Later", Toast.LENGTH_SHORT).show();
                            isClickable = true;
                        }
                        error.printStackTrace();
                    }
                }, headerAuth)
                ;
                // Adding request to request queue
                requestQueue.add(jsobHttpRequest);
            } else {
                // No request is sent when offline, so the callback never runs; taps are allowed
                // again so the user can retry.
                isClickable = true;
                Toast.makeText(context, R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Covers failures while the request is built or queued, such as a missing current
            // user; taps are allowed again.
            Log.d("Jai", "e = " + e.toString());
            isClickable = true;
            e.printStackTrace();
        }
    }


    /**
     * Follows the same flow as requestForStories, with these differences: it shows a "Loading"
     * spinner, parses StoryPostResponses and tags each draft "photo" with a fixed index of 10000.
     * It also copies each entry's storyId and storyIndex, sorts the list by storyIndex, and
     * delivers the result once the activity exists, whether or not a view is present.
     */
    private void requestForImagesInsideStory(final Context context, String api, final String TAG, final GenericCallbacks.GenericCallback callback) {

        final String url = api;
        ArrayList<DraftModel> storyDraftModelArrayList;
        storyDraftModelArrayList = new ArrayList<>();
        try {
            if (Utils.isNetworkAvailable(context)) {
                // On success, the worker thread stops this spinner. On failure, the error listener
                // stops it only for the "StoryPreviewFragment" tag.
                SpinnerFragment.start_progress(context, "Loading");
                final Gson gson = new Gson();

                RequestQueue requestQueue = NetworkService.getInstance(context).getRequestQueue();
                final Map<String, String> headerAuth = Session.headerAuth(context);
                final GetArrayRequest jsobHttpRequest = new GetArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        new Thread() {
                            @Override
                            public void run() {

                                Type listType = new TypeToken<ArrayList<StoryPostResponses>>() {
                                }.getType();
                                ArrayList<StoryPostResponses> posts = gson.fromJson(response.toString(), listType);


                                // As in requestForStories, an entry that fails is skipped and the
                                // others are still added.
                                for (int i = 0; i < posts.size(); i++) {
                                    StoryPostResponses storyPostResponses = posts.get(i);

                                    try{
                                        if (storyPostResponses.getIndex() >= 0) {
                                            DraftModel draftModel;
                                            if(storyPostResponses.getVideoUrl() != null && !storyPostResponses.getVideoUrl().equals("")){
                                                // video post
                                                draftModel = new DraftModel(getContext(), false, true, false, storyPostResponses.getVideoUrl(), "", storyPostResponses.get_id(), "", storyPostResponses.getMessage(), storyPostResponses.getLocalId(), true, 10000, storyPostResponses.getThumbnailUrl(), "photo");
                                            }
                                            else{
                                                // image post
                                                draftModel = new DraftModel(getContext(), false, false, false, storyPostResponses.getImageUrl(), "", storyPostResponses.get_id(), "", storyPostResponses.getMessage(), storyPostResponses.getLocalId(), false, 10000, storyPostResponses.getThumbnailUrl(), "photo");
                                            }
                                            // These values are set after construction because the
                                            // DraftModel constructor call here does not take them.
                                            draftModel.setStoryId(storyPostResponses.getStoryId());
                                            draftModel.setStoryIndex(storyPostResponses.getStoryIndex());
                                            storyDraftModelArrayList.add(draftModel);
                                        }

                                    }
                                    catch(Exception e){
                                        e.printStackTrace();
                                    }

                                }
                                // sort by story index
                                Collections.sort(storyDraftModelArrayList, new Comparator<DraftModel>() {
                                    @Override
                                    public int compare(DraftModel o1, DraftModel o2) {
                                        // Orders by storyIndex from low to high: for 2 and 5 the
                                        // result is -3, so 2 comes first. Collections.sort is
                                        // stable, so entries with equal indexes keep their
                                        // response order.
                                        return o1.getStoryIndex() - o2.getStoryIndex();
                                    }
                                });

                                // The spinner is stopped on the worker thread, before the result
                                // is posted to the UI thread.
                                SpinnerFragment.stop_progress();
                                Activity activity = getActivity();
                                // Unlike requestForStories, this does not check getView, so the
                                // callback runs whenever the activity still exists.
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess(storyDraftModelArrayList);
                                        }
                                    });
                                }


                            }

                        }.start();

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same handling as the error listener in requestForStories.
                        Log.d("Jai", error.toString());


                        if (TAG.equals("StoryPreviewFragment")) {
                            SpinnerFragment.stop_progress();
                            Toast.makeText(context, "Error Occurred While Loading. Please Try Later", Toast.LENGTH_SHORT).show();
                            isClickable = true;
                        }
                        error.printStackTrace();
                    }
                }, headerAuth)
                ;
                // Adding request to request queue
                requestQueue.add(jsobHttpRequest);
            } else {
                // When offline, no spinner starts and the callback never runs; taps are allowed
                // again.
                isClickable = true;
                Toast.makeText(context, R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Taps are allowed again so a later tap can retry.
            Log.d("Jai", "e = " + e.toString());
            isClickable = true;
            e.printStackTrace();
        }
    }



    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // The static views are cleared only if they still belong to this view. A newer instance
        // that has already taken storyGrid keeps its own references.
        if (view != null && storyGrid == view.findViewById(R.id.storyGrid)) {
            storyGrid = null;
            mEmptyStory = null;
        }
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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


        }

    }

    /**
     * i indexes the static storyDraftModels list. On success, isClickable stays false, so taps are
     * allowed again only once initializeViews runs on a new view.
     */
    @Override
    public void positionSelected(int i) {
        // loads the posts of the selected story for the story preview
        if(isClickable){
            isClickable = false;

            // For a user "abc" and a story localId "s1", this gives BASE_URL +
            // "/v1/posts?creator=abc&s_id=s1".
            String url = ApiUtils.BASE_URL.concat("/v1/posts").concat("?creator=")
                    .concat(Session.getCurrentUser(getContext())._id)
                    .concat("&s_id=")
                    .concat(storyDraftModels.get(i).getLocalId());

            requestForImagesInsideStory(getActivity(), url, "StoryPreviewFragment", new GenericCallbacks.GenericCallback() {
                @Override
                public void onSuccess(Object result) {

                    // The cover is the tapped story. clear() empties the list object that
                    // mDraftModels held before, and the field is then pointed at the freshly
                    // loaded list.
                    StoryPreviewFragment storyPreviewFragment = StoryPreviewFragment.getInstance();
                    storyPreviewFragment.storyCover = storyDraftModels.get(i);
                    storyPreviewFragment.mDraftModels.clear();
                    storyPreviewFragment.mDraftModels = (ArrayList<DraftModel>)result;
                    // Added on top of android.R.id.content rather than replacing it, and pushed to
                    // the back stack so Back removes the preview.
                    getActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, storyPreviewFragment).addToBackStack(null).commit();

                }

                @Override
                public void onFail(Object result) {

                }
            });
        }
    }

    @Override
    public void positionSelected(int i, String s) {

    }







}
