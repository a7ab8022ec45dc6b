/*
 * Shows a horizontal row of story drafts and tracks each draft's upload progress. Each ViewHolder
 * binds one DraftModel and registers itself as that model's UpdateChange listener, so upload
 * events reach its progress bar through updateProgress and updateProgressBarVisibility. Video
 * drafts on a remote URL are first downloaded into a folder under public Downloads by the
 * ProgressBack task and then shown from the local file. Holders and the task share the adapter
 * fields filename, draftModel and rootFile. The task reads the first two when it is created, so
 * Bind must set them just before starting it. Once every upload of a draft is counted, the holder
 * asks StoriesFragment to fetch the user's stories again, and while any bound draft still needs
 * syncing it keeps the fragment's refreshable flag false.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.base.RecyclerViewOnItemClick;
import com.ralrivio.android.network.session.DraftModel;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.network.session.UpdateChange;
import com.ralrivio.android.ui.fragments.StoriesFragment;
import com.ralrivio.android.utils.file.FileNameUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.ViewHolder>{
    private ArrayList<DraftModel> mStoryModel;
    Context context;
    RecyclerViewOnItemClick recyclerViewOnItemClick;
    /**
     * Name of the subfolder under the public Downloads directory where ProgressBack saves video
     * files.
     */
    final String dir_name = "unum";
    /**
     * Bind writes this just before it starts a ProgressBack, and the task copies it when it is
     * created.
     */
    String filename;
    /**
     * Set by each ProgressBack in doInBackground to the file it writes. onCancelled deletes
     * whatever this points to.
     */
    File rootFile;
    /**
     * The draft whose video is being downloaded. It is handed to ProgressBack the same way as
     * filename.
     */
    DraftModel draftModel;
    /**
     * Bind and the upload callbacks toggle its refreshable flag and call it to request stories
     * again.
     */
    StoriesFragment storiesFragment;

    public StoryAdapter(ArrayList<DraftModel> storyModel, Context ctx, RecyclerViewOnItemClick recyclerViewOnItemClick, StoriesFragment storiesFragment) {
        mStoryModel = storyModel;
        context = ctx;
        this.recyclerViewOnItemClick = recyclerViewOnItemClick;
        this.storiesFragment = storiesFragment;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public StoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View storyView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.story_item, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(storyView);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's hashCode serves as the view type, so RecyclerView reuses a holder only for a
        // model with an equal hash.
        DraftModel draftModel = mStoryModel.get(position);
        int viewType = draftModel.hashCode();
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        // Gives a long id from the model's hashCode. RecyclerView uses it only when stable ids are
        // turned on.
        return mStoryModel.get(position).hashCode();
    }



    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(StoryAdapter.ViewHolder holder, int position) {

        // Get the data model based on position
        DraftModel model = mStoryModel.get(position);
        // Set item views based on your views and data model
        holder.Bind(model, position);

        // The listener keeps the position from bind time. A click does nothing while that draft
        // still has uploads pending.
        holder.itemView.setOnClickListener(v -> {
            if (mStoryModel.get(position).getNeedsStorySync()) return;
            recyclerViewOnItemClick.positionSelected(position);
        });

    }

    @Override
    public int getItemCount() {
        return mStoryModel.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    class ViewHolder extends RecyclerView.ViewHolder implements UpdateChange {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        ImageView story;
        /**
         * Not looked up or used in Bind beyond the view lookup.
         */
        RelativeLayout circleBorder;
        ProgressBar progressBar;
        /**
         * Count of finished uploads shown on the bar. Bind sets it from the model and
         * updateProgress increases it.
         */
        private int mProgress = 0;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            story = (ImageView) itemView.findViewById(R.id.story_item);
            circleBorder = (RelativeLayout) itemView.findViewById(R.id.circle_border);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }

        /**
         * Records the position on the model, sets the progress bar to uploaded out of uploads,
         * picks the image URL and registers this holder for upload events. For example, 3 uploads
         * with 1 done gives max 3 and progress 1.
         */
        public void Bind(DraftModel model, int position) {

            model.setIndex(position);
            progressBar.setMax(model.getUploads());
            mProgress = model.getUploaded();
            progressBar.setProgress(mProgress);

            String url;
            // A non-empty thumbnail is preferred. Otherwise the post image URI is used, which may
            // be null.
            if (model.getThumbnail() != null && !model.getThumbnail().equals("")) {
                url = model.getThumbnail();
            } else {
                url = model.getPostImageURI();
            }

            // From here on, upload events for this model go to this holder.
            model.setUpdateChangeListener(this);
            Log.d("kjsce", "progressBar = " + progressBar.getMax() + ", draftModel = " + model);

            if (!model.getNeedsStorySync()) {
                progressBar.setVisibility(View.GONE);
            } else {
                // While any bound draft is still uploading, the fragment is marked not
                // refreshable. updateProgressBarVisibility sets it back to true.
                storiesFragment.refreshable = false;
                progressBar.setVisibility(View.VISIBLE);
            }

            if (model.isVideo()) {//loading Video
                if (url != null) {
                    // A path containing "emulated" is taken to be a file already on the device, so
                    // it is shown directly with no download.
                    if (url.contains("emulated")) {
                        try {
                            // The model's stored URI, set by onPostExecute after a download, takes
                            // priority over the thumbnail or post URL.
                            if (model.getURI() != null) {
                                url = model.getURI();
                            }

                            model.setVideo(true);
                            model.setSync(true);
                            model.setDownloading(false);
                            // No disk cache is used for local video files. Glide shows a frame at
                            // one tenth size first.
                            RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);
                            Glide.with(context)
                                    .load(Uri.fromFile(new File(url)))
                                    .apply(requestOptions)
                                    .thumbnail(0.1f)
                                    .into(story);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // ProgressBack copies these adapter fields when it is created.
                        filename = FileNameUtils.getName(url);
                        // Must be assigned before the task is constructed, because ProgressBack
                        // copies it in its field initializer.
                        draftModel = model;
                        new ProgressBack().execute(url);
                    }
                }
            } else {//loading image



                if (url != null) {
                    // Remote images are cached on disk with DiskCacheStrategy.ALL and
                    // center-cropped.
                    RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).centerCrop();
                    Glide.with(context)
                            .load(url)

                            .apply(requestOptions)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide run its normal failure handling.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object resourceModel, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    // The bar is shown or hidden again once the image is ready,
                                    // based on the model's sync state at that moment.
                                    if(model.getNeedsStorySync()) {

                                        progressBar.setVisibility(View.VISIBLE);
                                    }else {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    // Returning false lets Glide still put the drawable into the
                                    // ImageView.
                                    return false;
                                }
                            })
                            .into(story);
                }
            }
        }

        @Override
        public void update(DraftModel data) {

        }

        /**
         * Only a report of 100 counts as one finished upload. It increments both the bar and the
         * model's uploaded count. With max 3, three such reports take the progress from 0 to 3.
         */
        @Override
        public void updateProgress(Integer data, DraftModel model) {
            if (data == 100) {
                    mProgress++;
                    Log.d("kjsce", "progress = " + mProgress);
                    progressBar.setProgress(mProgress);
                    model.setUploaded(model.getUploaded() + 1);
            }
        }

        @Override
        public void updateProgressBarVisibility(DraftModel model) {

            // Acts only when every upload is counted, for example progress 3 of max 3. Until then
            // the call does nothing.
            if (progressBar.getMax() == progressBar.getProgress())
            {
                model.setNeedsStorySync(false);
                progressBar.setVisibility(View.GONE);
                storiesFragment.refreshable = true;
                // Both listeners are detached so that later events from this model no longer reach
                // this holder.
                model.setmStoryChangeListener(null);
                model.setUpdateChangeListener(null);

                Runnable refreshTask = new Runnable() {
                    @Override
                    public void run() {
                        try{
                                    // Builds the story query for the logged-in user, the base URL
                                    // plus "/v1/story?creator=" and the user id.
                                    String GET_STORIES_URL = ApiUtils.BASE_URL.concat("/v1/story")
                                            .concat("?creator=")
                                            .concat(Session.getCurrentUser(context)._id);

                                    storiesFragment.requestForStories(context, GET_STORIES_URL, "StoryTabFragment", new GenericCallbacks.GenericCallback() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            // A successful response goes to the fragment to
                                            // rebuild its list. A failure is ignored.
                                            storiesFragment.getStoriesFromBackEnd(o);
                                        }

                                        @Override
                                        public void onFail(Object o) {

                                        }
                                    });
                        }
                        catch (Exception e)
                        {
                            // Any exception while building or sending the request is only logged.
                            Log.d("upload", "e in runnable broadcast = "+e.toString());
                        }
                    }
                };
                // run() is called directly, so the request starts on the thread that called
                // updateProgressBarVisibility, not on a new thread.
                refreshTask.run();
            }
        }

        /**
         * Downloads one remote video to Downloads/unum/filename, publishing percent progress, and
         * on the main thread shows the result in this holder's story view.
         */
        private class ProgressBack extends AsyncTask<String, String, String> {
            // Copied when the task is created, so later binds cannot change them.
            private final String filename = StoryAdapter.this.filename;
            private final DraftModel draftModel = StoryAdapter.this.draftModel;

            @Override
            protected String doInBackground(String... f_url) {
                int count;
                File file;

                // Creates the folder if needed. mkdirs' result is not checked.
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), dir_name);
                file.mkdirs();
                rootFile = new File(file, filename);

                // Downloads when the target file is missing, or when its absolute path lacks
                // "emulated".
                if (!rootFile.exists() || !rootFile.getAbsolutePath().contains("emulated")) {

                    try {
                        URL url = new URL(f_url[0]);

                        URLConnection conection = url.openConnection();
                        conection.connect();

                        // Total size reported by the server, used as the 100% mark.
                        long lengthOfFile = conection.getContentLength();

                        try (InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                             OutputStream output = new FileOutputStream(rootFile)) {

                            byte data[] = new byte[1024];

                            long total = 0;

                            while ((count = inputStream.read(data)) != -1) {
                                total += count;

                                // Percent of bytes read so far. For example, 512 of 2048 bytes
                                // gives 512*100/2048, which publishes "25".
                                publishProgress("" + (int) ((total * 100) / lengthOfFile));

                                output.write(data, 0, count);
                            }

                            output.flush();
                        }

                    } catch (Exception e) {
                        // On any failure the partial file is removed and the path is still
                        // returned. onPostExecute decides by whether the file exists.
                        rootFile.delete();
                        Log.e("Error: ", e.getMessage());
                    }
                }

                // The path is returned whether or not the download succeeded.
                Log.d("URI", "returning following = " + rootFile.getAbsolutePath());
                return rootFile.getAbsolutePath();
            }

            @Override
            protected void onCancelled(String s) {
                super.onCancelled(s);

                // Deletes the file at the adapter-wide rootFile, which holds the path set by the
                // most recent doInBackground.
                if (rootFile != null) {
                    Log.d("Pell", "onCancelled: ---------------------- file deleted");
                    rootFile.delete();
                }
            }

            @Override
            protected void onPostExecute(String message) {
                super.onPostExecute(message);

                // The downloading flag is cleared whether or not the file arrived.
                draftModel.setDownloading(false);
                Log.v("VANCE LOCAL ID IN ASYNC", draftModel.getLocalId());

                File file = new File(message);

                // The URI is stored only if the file exists, so after a failed download the model
                // keeps no local URI and a later bind starts a new download.
                if (file.exists()) {
                    Log.d("URI", "Video Uploaded value of s and LocalId = " + message);
                    draftModel.setURI(message);
                    RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE);
                    Glide.with(context)
                            .load(Uri.fromFile(new File(message)))
                            .apply(requestOptions)
                            .thumbnail(0.1f)
                            .into(story);
                }
            }
        }
    }
}
