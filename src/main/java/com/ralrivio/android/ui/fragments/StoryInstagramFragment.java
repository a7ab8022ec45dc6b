/*
 * Lets the user save a story's posts to device storage and then hand them to Instagram, working
 * directly on the static StoryPreviewFragment.mDraftModels list. The view shows the first entry's
 * image as a thumbnail and lists all entries through StoryPostAdapter, which holds the same list.
 * "Download all" saves every non-video entry in the background and then opens Instagram without
 * changing the list. "Post story" saves only the first entry; once Instagram is found, it removes
 * that entry so the next press handles the following one, and it opens LegacyHomeActivity when the
 * list runs out. Before Instagram launches, the first entry's message is copied to the clipboard
 * as the caption.
 */
package com.ralrivio.android.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralrivio.android.R;
import com.ralrivio.android.adapter.StoryPostAdapter;
import com.ralrivio.android.base.RecyclerViewOnItemClick;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.network.session.DraftModel;
import com.ralrivio.android.ui.home.LegacyHomeActivity;
import com.ralrivio.android.utils.DownLoadImage;

public class StoryInstagramFragment extends Fragment implements View.OnClickListener, RecyclerViewOnItemClick {


    RecyclerView mStories;
    ImageView thumbnail;
    StoryPostAdapter mStoryPostAdapter;
    private final String dir_name = "unum";
    LinearLayout gif;
    public static StoryInstagramFragment getInstance() {
        StoryInstagramFragment fragment = new StoryInstagramFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.story_instagram, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
    }

    /**
     * Requires at least one entry, because loadThumbNail reads index 0.
     */
    private void initializeViews(View view) {
        thumbnail = view.findViewById(R.id.story_insta_thumbnail);
        loadThumbNail();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        mStories = view.findViewById(R.id.story_list);
        // The adapter shares the static list object, so removals made in loadInstagram show up
        // after notifyDataSetChanged.
        mStoryPostAdapter = new StoryPostAdapter(StoryPreviewFragment.mDraftModels, getActivity(), this);
        mStories.setLayoutManager(mLayoutManager);
        mStories.setAdapter(mStoryPostAdapter);


        LinearLayout back_layout = view.findViewById(R.id.back_layout);
        TextView download_all = view.findViewById(R.id.download_all);
        TextView post_story = view.findViewById(R.id.post_story);
        gif = view.findViewById(R.id.loading_gif);

        back_layout.setOnClickListener(this);
        download_all.setOnClickListener(this);
        post_story.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An emptied list has nothing left to save or post.
        if (StoryPreviewFragment.mDraftModels.isEmpty()) {
            return;
        }
        // The tasks below use the activity of the tap, as the fragment may be gone when they run.
        final Activity activity = getActivity();
        switch (v.getId()) {
            case R.id.back_layout:
                break;

            case R.id.download_all:
                Log.d("Jai", "download_all");

                SpinnerFragment.start_progress(getContext(), "Downloading");


                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // The permission is checked on the background thread. Without it nothing
                        // is saved, but onPostExecute still opens Instagram.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            new DownLoadImage();

                            // i counts only the images saved. With three images, i reaches 3,
                            // matches size 3, and the spinner stops here. With two images and one
                            // video, i stops at 2, so the stop_progress call in loadInstagram ends
                            // the spinner instead.
                            int i = 0;
                            for (DraftModel post: StoryPreviewFragment.mDraftModels) {

                                if(!post.isVideo()){

                                    i++;
                                    DownLoadImage.saveImageToLocalStorage(post.getPostImageURI(), activity);
                                }


                                if(i == StoryPreviewFragment.mDraftModels.size()){
                                    SpinnerFragment.stop_progress();
                                }
                            }

                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // true keeps every entry in the list.
                        loadInstagram(true);
                    }
                }.execute();



                break;

            case R.id.post_story:

                Log.d("Jai", "post_story one image");

                SpinnerFragment.start_progress(getContext(), "Downloading");


                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        Log.d("Jai", "doInBackground");
                        // check permission
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            new DownLoadImage();
                            Log.d("Jai", "DraftModel post_story");
                            // Only the first entry is saved, by its image URI, without the video
                            // check that download_all uses.
                            DownLoadImage.saveImageToLocalStorage(StoryPreviewFragment.mDraftModels.get(0).getPostImageURI(), activity);

                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // false removes the first entry once Instagram is found, so the next press
                        // posts the following one. Without the storage permission nothing was
                        // saved, so the entry is kept.
                        loadInstagram    (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
                    }
                }.execute();



                break;
        }
    }

    @Override
    public void positionSelected(int i) {

    }

    @Override
    public void positionSelected(int i, String s) {

    }

    /**
     * Shows the current first entry. loadInstagram calls this again after a removal, so the
     * thumbnail follows the new head of the list. ALL caches both the original and the decoded
     * data on disk, and dontTransform shows the image as it is.
     */
    private void loadThumbNail() {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontTransform();
        Glide.with(getActivity()).load(StoryPreviewFragment.mDraftModels.get(0).getPostImageURI()).apply(options).into(thumbnail);
    }

    /**
     * The spinner is stopped before the isAdded check, so it ends even after the screen is left.
     * If Instagram is not installed, the launch intent is null: the list is left unchanged and a
     * toast is shown.
     */
    private void loadInstagram(boolean removeNotPublished) {
        SpinnerFragment.stop_progress();
        // The screen was left while the files were saved.
        if (!isAdded()) {
            return;
        }
        Log.d("Jai", "loadInstagram");
        Intent i = getActivity().getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        if (i != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The caption is copied before any removal, so it belongs to the entry being posted.
            ClipData clip = ClipData.newPlainText("caption", StoryPreviewFragment.mDraftModels.get(0).getMessage());
            clipboard.setPrimaryClip(clip);
            if(!removeNotPublished){
                // When the last entry is removed, LegacyHomeActivity is started and Instagram is
                // still launched below; otherwise the thumbnail and list are refreshed for the new
                // first entry.
                StoryPreviewFragment.mDraftModels.remove(0);
                if(StoryPreviewFragment.mDraftModels.isEmpty()){
                    startActivity(new Intent(getActivity(), LegacyHomeActivity.class));
                }else {
                    loadThumbNail();
                    mStoryPostAdapter.notifyDataSetChanged();
                }
            }
            // Started last, so Instagram opens above any home activity started just before.
            startActivity(i);
        } else {
            Toast.makeText(getActivity(), R.string.install_instagram, Toast.LENGTH_SHORT).show();
        }
    }
}
