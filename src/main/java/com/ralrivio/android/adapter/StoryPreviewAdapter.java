/*
 * Shows a grid of story drafts that the user can reorder by dragging, and keeps the server's story
 * order in step with each move. The draft list is a static field set by the constructor, so every
 * adapter instance and every GridHolder reads and writes the same list. A long press on a tile's
 * sync icon starts a drag through the OnStartDragListener and clears the remembered move range.
 * onItemMove then rotates the affected slice of the list, posts a story-index update for each item
 * in the slice and redraws. GridHolder binds one draft, picking an image source and icons, and for
 * remote videos runs ProgressBack to download the file before showing its thumbnail.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralrivio.android.R;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.helper.ItemTouchCallback;
import com.ralrivio.android.helper.OnStartDragListener;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.PostRequest;
import com.ralrivio.android.network.session.DraftModel;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.network.session.UpdateChange;
import com.ralrivio.android.utils.file.FileNameUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

/**
 * Implements ItemTouchCallback so a drag helper can report moves, and of its callbacks only
 * onItemMove changes anything.
 */
public class StoryPreviewAdapter extends RecyclerView.Adapter<StoryPreviewAdapter.GridHolder>  implements ItemTouchCallback {
    Context context;
    /**
     * Holds adapter positions, not drafts, so after a move the highlight stays on the slot rather
     * than following the dragged draft.
     */
    ArrayList<Integer> selectedItems;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Static, so each new constructor call replaces it for all instances; onBind and ProgressBack
     * also write entries back into it.
     */
    private static ArrayList<DraftModel> draftModels;
    /**
     * Must be set through setmDragStartListener before any tile is long-pressed, because the
     * long-click handler calls it without a null check.
     */
    OnStartDragListener mDragStartListener = null;

    public void setmDragStartListener(OnStartDragListener mDragStartListener) {
        this.mDragStartListener = mDragStartListener;
    }

    public StoryPreviewAdapter(ArrayList<DraftModel> draftModels, Context context,ArrayList<Integer> selectedItems) {
        // Ids come from each draft's hashCode in getItemId, so RecyclerView can match holders to
        // drafts across the notifyDataSetChanged calls made after each move.
        setHasStableIds(true);
        StoryPreviewAdapter.draftModels = draftModels;
        this.context = context;
        this.selectedItems = selectedItems;
    }



    @NonNull
    @Override
    public GridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.grid_items, parent, false);
        GridHolder vh = new GridHolder(v);
        return vh;
    }

    DraftModel draftModel;
    /**
     * Adapter-level, so it is shared by every ProgressBack task; each task assigns it, and
     * onCancelled deletes whatever it points to at that moment.
     */
    File rootFile;
    String filename;
    final String dir_name = "unum";

    @Override
    public void onBindViewHolder(@NonNull final GridHolder holder, final int position) {
        // Dragging begins only from the sync icon. Clearing iniStart, iniEnd and isSwitched makes
        // the first move of the new drag count as a new range. Returning false leaves the long
        // click unconsumed.
        holder.cloudsync.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDragStartListener.onStartDrag(holder);
                iniStart = 0;
                iniEnd =0;
                isSwitched=false;
                return false;
            }
        });

        // The position is passed so onBind can look up the selection state, which is kept by
        // position.
        holder.onBind(draftModels.get(position), position);
    }

    @Override
    public long getItemId(int position) {
        return draftModels.get(position).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_HEADER, so all tiles share one view type and the grid_items
        // layout; TYPE_ITEM is never returned.
        return TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        return draftModels.size();
    }

    /**
     * iniStart and iniEnd hold the range applied last in the current drag. swapPosition is both
     * the lowest position allowed to move and an offset subtracted from story indexes; no method
     * here changes it from 0.
     */
    int iniStart=0, iniEnd=0, swapPosition=0;
    boolean isSwitched = false;

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Log.d("test", "onItemMove: ----" + fromPosition + "----" + toPosition);

        // Negative positions and moves starting below swapPosition are ignored, though the method
        // still returns true.
        if (fromPosition >= 0 && toPosition >= 0 && fromPosition >= swapPosition) { // init start and end

            Log.d("test", "onItemMove: ----" + fromPosition + "----" + toPosition);
            int start;
            int end;
             // Whichever way the drag goes, start ends up as the lower position and end as the
             // upper one.
             if (fromPosition < toPosition) {
                 // A report of the exact range applied last sets isSwitched, so a repeated move
                 // still passes the check below instead of being skipped.
                 if (iniStart == fromPosition && iniEnd == toPosition) {
                     isSwitched = true;
                     iniStart = 0;
                     iniEnd =0;
                 }
                 start = fromPosition;
                 end = toPosition;
            } else {
                 // same range dragged back the other way
                 if (iniStart == toPosition && iniEnd == fromPosition) {
                     isSwitched = true;
                     iniStart = 0;
                     iniEnd =0;
                 }
                 start = toPosition;
                 end = fromPosition;
            }

        if (iniStart != start || iniEnd != end || isSwitched) {
            iniStart = start;
            iniEnd = end;
            isSwitched = false;

            // The slice is copied first, so the rotation works on its own list while draftModels
            // is overwritten in place.
            ArrayList<DraftModel> getValues = new ArrayList<>(draftModels.subList(start, end + 1));
            if (fromPosition < toPosition) {
                // Rotating a slice of end - start + 1 items by end - start shifts it left by one:
                // a move from 1 to 3 on [B, C, D] gives [C, D, B], so B lands at 3 and C and D
                // move up.
                Collections.rotate(getValues, end - start);
                for (DraftModel value : getValues) {
                    draftModels.set(start, value);
                    // One request is sent per item in the slice, not only for the dragged one. The
                    // index passed is the position minus one, so position 1 becomes story index 0
                    // while swapPosition is 0.
                    makeSwapRequest(value, start-1);
                    start++;
                }
                notifyDataSetChanged();
            } else {
                // A right shift by one: a move from 3 to 1 on [B, C, D] gives [D, B, C], so D
                // lands at 1 and the others move down.
                Collections.rotate(getValues, 1);
                for (DraftModel value : getValues) {
                    draftModels.set(start, value);
                    makeSwapRequest(value, start-1);
                    start++;
                }
                notifyDataSetChanged();
            }
        }
        }
        return true;
    }

    void makeSwapRequest(DraftModel draftModel, int index){
        ArrayList<Object> data = new ArrayList<>();
        // The model is changed before the request is built, so the list keeps the new index and
        // sync flag even if the post later fails.
        draftModel.setStoryIndex(index - swapPosition);
        draftModel.setNeedsStoryIndexSync(true);
        data.add(draftModel.serializePhotoUpdate());
        RequestQueue mRequestQueue = NetworkService.getInstance(context).getRequestQueue();
        try {
            JSONObject jsonObject = new JSONObject();
            // The body is an object whose arr array holds this single serialized update.
            jsonObject.put("arr", data);
            Log.v("image request", jsonObject.toString());
            // The update is posted with the session's auth headers, and a successful response is
            // only logged.
            PostRequest addUserServiceRequest = new PostRequest(ApiUtils.BASE_URL + "/v1/posts/updates/",
                    jsonObject,
                    response -> Log.v("drag and drop response", response.toString()),
                    error -> new VolleyError(error.networkResponse != null ? new String(error.networkResponse.data) : String.valueOf(error.getMessage()))
                    , Session.headerAuth(context));
            mRequestQueue.add(addUserServiceRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no action on drop, because ordering and server updates were already handled move by
     * move in onItemMove.
     */
    @Override
    public void completeMove(int fromPosition, int toPosition) {
    }

    @Override
    public void onDrag(boolean isDraging) {
    }

    /**
     * Binds one draft tile and also receives UpdateChange callbacks, of which only update changes
     * the view.
     */
    class GridHolder extends RecyclerView.ViewHolder implements UpdateChange {

        ImageView customImageView;
        ImageView instagramIcon;
        ImageView cloudsync,videoicon;
        GifImageView gifloader;
        DraftModel draftModel;
        RelativeLayout relativeLayout;

        final String dir_name = "unum";
        /**
         * Set just before a download starts and copied by ProgressBack when the task is
         * constructed.
         */
        String filename;

        public GridHolder(@NonNull View itemView) {
            super(itemView);
            customImageView = itemView.findViewById(R.id.item);
            relativeLayout = itemView.findViewById(R.id.tiles);
            instagramIcon = itemView.findViewById(R.id.instagramicon);
            cloudsync = itemView.findViewById(R.id.cloudsync);
            videoicon = itemView.findViewById(R.id.nvido);
            gifloader = itemView.findViewById(R.id.gifloader);
        }

        @Override
        public void update(DraftModel draftModel) {
            // Refreshes only the sync icon, leaving the image and the other badges as they were
            // bound.
            if (draftModel.isSync()) {
                cloudsync.setVisibility(View.VISIBLE);
            } else {
                cloudsync.setVisibility(View.INVISIBLE);
            }
        }

        void onBind(DraftModel draftModel, int position) {
            this.draftModel = draftModel;
            if (selectedItems.contains(position)) {
                relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.tile_selected, context.getTheme()));
            } else {
                relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.tile_not_selected, context.getTheme()));
            }

            // The empty_cell drawable URI marks a placeholder tile: the resource is shown directly
            // and every badge is hidden, with no loader GIF or Glide call.
            if (this.draftModel.getPostImageURI().equals("android.resource://com.ralrivio.android/drawable/empty_cell")) {
                customImageView.setImageURI(Uri.parse(this.draftModel.getPostImageURI()));
                instagramIcon.setVisibility(View.INVISIBLE);
                cloudsync.setVisibility(View.INVISIBLE);
                videoicon.setVisibility(View.INVISIBLE);
            } else {
                // Source order: a local file first, then a non-empty thumbnail, then the post
                // image URI.
                String uri = null;
                if(this.draftModel.getFile()!=null) {
                    if (this.draftModel.isVideo()) {
                        Log.d("URI", "the get file is: " + this.draftModel.getFile().getAbsolutePath());
                    }
                    uri = this.draftModel.getFile().getAbsolutePath();
                }else {
                    if(this.draftModel.getThumbnail()!=null && !this.draftModel.getThumbnail().equals("")){
                        if (this.draftModel.isVideo()) {
                            Log.d("URI", "the get getThumbnail is: " +this.draftModel.getThumbnail());
                        }
                        uri =  this.draftModel.getThumbnail();
                    }else {
                        if (this.draftModel.isVideo()) {
                            Log.d("URI", "the get getPostImageURI is: " +this.draftModel.getPostImageURI());
                        }
                        uri =  this.draftModel.getPostImageURI();
                    }
                }

                // videoicon is hidden in both branches here and decided afterwards by isVideo.
                if (this.draftModel.isInsta()) {
                    instagramIcon.setVisibility(View.VISIBLE);
                    videoicon.setVisibility(View.INVISIBLE);
                } else {
                    instagramIcon.setVisibility(View.INVISIBLE);
                    videoicon.setVisibility(View.INVISIBLE);
                }
                if (this.draftModel.isSync()) {
                    cloudsync.setVisibility(View.VISIBLE);
                } else {
                    cloudsync.setVisibility(View.INVISIBLE);
                }
                if (this.draftModel.isVideo()) {
                    videoicon.setVisibility(View.VISIBLE);
                } else {
                    videoicon.setVisibility(View.INVISIBLE);
                }
                // Theme values below 8 get the black loader GIF and all others the white one; if
                // decoding fails, the loader keeps its previous image.
                if (Session.getUNUM_DEFAULT_THEME(context) < 8) {
                    GifDrawable gifFromResource = null;
                    try {
                        gifFromResource = new GifDrawable(context.getResources(), R.drawable.unum_black_gif);
                        gifloader.setImageDrawable(gifFromResource);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    GifDrawable gifFromResource = null;
                    try {
                        gifFromResource = new GifDrawable(context.getResources(), R.drawable.unum_white_gif);
                        gifloader.setImageDrawable(gifFromResource);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (this.draftModel.isVideo()) {
                    if (uri != null) {
                        // Paths containing "emulated" are treated as files already on the device
                        // and loaded straight away; every other URI is downloaded first.
                        if (uri.contains("emulated")) {
                            try {
                                // A URI saved by an earlier download on the model takes precedence
                                // over the source chosen above.
                                String videoUri = draftModel.getURI() == null ? uri : draftModel.getURI();
                                this.draftModel.setVideo(true);
                                this.draftModel.setSync(true);
                                this.draftModel.setDownloading(false);
                                Log.d("URI", "uri = " + uri);
                                // Writes the flags back at the draft's current index. If the draft
                                // is no longer in the list, indexOf gives -1, set throws, and the
                                // catch skips the thumbnail load, leaving the loader visible.
                                StoryPreviewAdapter.draftModels.set(StoryPreviewAdapter.draftModels.indexOf(this.draftModel), this.draftModel);
                                Log.v("YASH", this.draftModel.getLocalId());
                                RequestOptions requestOptions = new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                // Glide decodes a frame of the local video as the tile image,
                                // showing a tenth-size version first through thumbnail(0.1f).
                                Glide.with(context).load(Uri.fromFile(new File(videoUri))).apply(requestOptions).thumbnail(0.1f).into(customImageView);
                                gifloader.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // remote video: download it first
                            filename = FileNameUtils.getName(uri);
                            // The task copies draftModel and filename when constructed, so
                            // filename must be assigned before this line; the tile keeps the
                            // loader GIF until onPostExecute.
                            new ProgressBack().execute(uri);
                        }
                    }
                } else {
                    if (uri != null) {
                        RequestOptions requestOptions = new RequestOptions()
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontAnimate();
                        // The listener only logs failures. Returning false from both callbacks
                        // leaves Glide's normal handling of the target in place.
                        Glide.with(context).load(uri).apply(requestOptions).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Timber.d("HAS FAILED TO LOAD IMAGE = %s", String.valueOf(e));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(customImageView);
                    }
                }
            }
        }

        /**
         * The tile shows no download progress, because both progress callbacks take no action.
         */
        @Override
        public void updateProgress(Integer progress, DraftModel model) {
        }

        @Override
        public void updateProgressBarVisibility(DraftModel model) {
        }

        /**
         * Downloads a remote video into Downloads/unum and returns the local path, or null after a
         * failed download.
         */
        private class ProgressBack extends AsyncTask<String, String, String> {
            /**
             * Captured at construction, so the result goes to the draft that started the download
             * even if the holder has since been rebound to another draft.
             */
            private final DraftModel model = draftModel;
            private final String filename = GridHolder.this.filename;

            @Override
            protected String doInBackground(String... strings) {
                int count;

                // Downloads go to a folder named by dir_name under the public Downloads directory;
                // mkdirs changes nothing when that folder already exists.
                File path = new File(Environment.
                        getExternalStoragePublicDirectory(Environment.
                                DIRECTORY_DOWNLOADS) + "/" + dir_name);
                path.mkdirs();
                Log.d("Jai", "strings[0] = " + strings[0]);

                // Because rootFile lives on the adapter, the last task to reach this line decides
                // which file onCancelled deletes.
                rootFile = new File(path, filename);
                Log.d("Jai", "filename = " + filename);

                // An existing file is reused only when its path contains "emulated"; otherwise the
                // download runs and overwrites it.
                if (!rootFile.exists() || !rootFile.getAbsolutePath().contains("emulated")) {
                    try {
                        Log.d("Jai", "!rootFile.exists() || !rootFile.getAbsolutePath().contains(\"emulated\") = " + filename);
                        URL url = new URL(strings[0]);
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        // this will be useful so that you can show a typical 0-100% progress bar
                        int lenghtOfFile = connection.getContentLength();

                        // download the file
                        try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                             // Output stream
                             OutputStream output = new FileOutputStream(rootFile)) {
                        byte data[] = new byte[1024];

                        long total = 0;
                        // Reads 1 KB chunks and publishes the percentage of the reported length
                        // after each one, so 512 of 2048 bytes gives 25.
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            Log.d("Jai", "total = " + total);
                            // publishing the progress....
                            // After this onProgressUpdate will be called
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                            // writing data to file
                            output.write(data, 0, count);
                        }
                        output.flush();
                        Log.d("Jai", "flushing output");
                        // closing streams
                        output.close();
                        input.close();
                        }
                    } catch (Exception e) {
                        Log.d("Jai", "Error: " + e.getMessage());
                        // Any failure removes the partial file and returns null, which
                        // onPostExecute treats as a failed download.
                        rootFile.delete();
                        return null;
                    }
                }
                return rootFile.getAbsolutePath();
            }

            @Override
            protected void onCancelled(String s) {
                super.onCancelled(s);
                // Cancellation deletes the file at rootFile, whether the download finished or not.
                if (rootFile != null) {
                    Log.d("Jai", "onCancelled: ---------------------- file deleted");
                    rootFile.delete();

                }
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // model is the one that started this download, even if the holder was
                    // rebound meanwhile.
                    if (s == null) {
                        model.setDownloading(false);
                        return;
                    }
                    model.setLocalId(s);
                    model.setDownloading(false);

                    // The model is written back only when it sits past index 0, so a draft at
                    // index 0 or one no longer in the list is left as is.
                    if (draftModels.indexOf(model) > 0) {
                        draftModels.set(draftModels.indexOf(model), model);
                    }

                    if (new File(s).exists()) {
                        // The path is stored on the model, and onBind prefers it over the chosen
                        // source whenever that source is a local path.
                        model.setURI(s);
                        // The video is drawn only if the holder still shows this draft, so a
                        // recycled holder never gets another tile's video.
                        if (draftModel == model) {
                        gifloader.setVisibility(View.GONE);
                        RequestOptions requestOptions = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE);
                        Glide.with(context).load(Uri.fromFile(new File(s))).apply(requestOptions).thumbnail(0.1f).into(customImageView);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
