/*
 * Shows a list of DraftModel tiles in a RecyclerView grid below one header row, so adapter
 * position p maps to draftModels index p - 1 and position 0 is always the header. Drag-and-drop
 * reordering runs through onItemMove, which rotates the touched range of draftModels and renumbers
 * each tile. completeMove then flags the moved posts that have a post ID for index sync and sends
 * them in one POST request. While tiles move, an empty tile can take a post from
 * duplicateIndexResponses, a list of posts that share an index with a shown tile, and GridHolder
 * shows a count badge for such posts. GridHolder binds each tile, picks a local file, thumbnail or
 * post URI as its image, loads it through Glide and registers itself on its DraftModel for sync
 * and progress updates.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrivio.android.R;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.AppConstants;
import com.ralrivio.android.base.data.model.grid.request.CaptionRequestModel;
import com.ralrivio.android.base.textview.RegularTextView;
import com.ralrivio.android.base.textview.SemiboldTextView;
import com.ralrivio.android.helper.ItemTouchCallback;
import com.ralrivio.android.helper.OnStartDragListener;
import com.ralrivio.android.model.response.GetAllPostResponse;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchCallback, ListPreloader.PreloadModelProvider<DraftModel> {
    /**
     * Name of the SharedPreferences file that holds the "skipMessage" flag for the
     * duplicate-photos popup.
     */
    public static final String PREFS_NAME = "DuplicateImages";
    /**
     * Target file of the latest ProgressBack download; it is one field on the adapter, so every
     * holder's task writes and reads the same reference.
     */
    File rootFile;

    /**
     * iniStart and iniEnd hold the adapter positions of the last range onItemMove rotated;
     * swapPosition is set by removePostion and addEmptyTile, and moves that start at or before it
     * are not applied.
     */
    int iniStart = 0,iniEnd = 0,swapPosition = 0;
    /**
     * Set when a move covers the same range as the last one, which lets onItemMove rotate that
     * range again.
     */
    boolean isSwitched = false;

    private ArrayList<DraftModel> draftModels;
    private ArrayList<GetAllPostResponse> duplicateIndexResponses;
    Context context;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Data indices (adapter position minus one) of the selected tiles, compared in onBind.
     */
    ArrayList<Integer> selectedItems;

    private RecyclerView recyclerView;

    /**
     * Base Glide request for preloading, with a 350 by 350 center crop applied as its defaults.
     */
    private RequestBuilder thumbnailRequest;
    private RequestOptions requestOptions;

    /**
     * Must be set before any long press or completeMove, since both call it without a null check.
     */
    private OnStartDragListener mDragStartListener = null;
    public void setDragStartListener(OnStartDragListener dragStartListener) {
        this.mDragStartListener = dragStartListener;
    }

    private ArrayList<Integer> copyAlbumPositions = new ArrayList<>();

    /**
     * The lists are stored by reference, so moves, removals and refilled duplicates made here are
     * seen by the caller, and the caller's changes are seen here.
     */
    public GridAdapter(ArrayList<DraftModel> draftModels, Context context, ArrayList<Integer> selectedItems, ArrayList<GetAllPostResponse> duplicateIndexResponses) {
        this.draftModels = draftModels;
        this.context = context;
        this.duplicateIndexResponses = duplicateIndexResponses;
        this.selectedItems = selectedItems;

        requestOptions = new RequestOptions()
                .centerCrop()
                .override(350, 350);

        thumbnailRequest = Glide
                .with(context)
                .applyDefaultRequestOptions(requestOptions)
                .asDrawable();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // getItemViewType gives the header layout for position 0 and the tile layout for every
        // other position.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.draftheader, parent, false);

            vh = new HeaderViewHolder(v);
            return vh;

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_items, parent, false);

            vh = new GridHolder(v);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof GridHolder){
            GridHolder holder1 = (GridHolder) holder;
            // long press on a tile resets the move state and starts the drag
            if (position < AppConstants.NUMBER_OF_TILES + 1){
                holder1.customImageView.setOnLongClickListener(view -> {
                    mDragStartListener.onStartDrag(holder);
                    iniStart=0;
                    iniEnd=0;
                    isSwitched=false;
                    // Returning false leaves the long click unconsumed.
                    return false;
                });
            } else {
                // Tiles past NUMBER_OF_TILES lose the listener, because a recycled holder would
                // otherwise keep one set at a lower position.
                holder1.customImageView.setOnLongClickListener(null);
            }
            // Shifts by one to skip the header, so the holder gets the data index rather than the
            // adapter position.
            holder1.onBind(draftModels.get(position - 1), position - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // The header falls back to id 1; other ids come from the draft's own hashCode rather than
        // from its slot.
        if (position > 0) {
            if (draftModels.size() >= position - 1 && draftModels.get(position - 1) != null)
                return draftModels.get(position - 1).hashCode();
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // The extra row is the header.
        return draftModels.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept for postAndNotifyAdapter, which waits until this view has finished computing
        // layout.
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public List<DraftModel> getPreloadItems(int position) {
        // position is an adapter position. The header has no preload item, and any other position
        // maps to a one-item view of draftModels at position - 1.
        if (isPositionHeader(position))
            return Collections.emptyList();
        return draftModels.subList(position - 1, position);
    }

    @Nullable
    @Override
    public RequestBuilder getPreloadRequestBuilder(DraftModel item) {
        // Cloned so that the per-item load leaves the shared thumbnailRequest unchanged.
        return thumbnailRequest.clone()
                .load(item);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Position 0 is the header, so moves to or from it change nothing but are still reported
        // as handled.
        if (fromPosition > 0 && toPosition > 0) {
            // Skip moves starting before swapPosition.
            if (fromPosition < swapPosition + 1)
                return true;
            int start, end;
            // In either direction, start and end become the lower and higher positions. If that
            // range equals the stored one, isSwitched is set and the stored range is cleared, so
            // the check below lets the move through and the range is rotated again.
            if (fromPosition < toPosition) {
                //right side
                if (iniStart == fromPosition && iniEnd == toPosition) {
                    isSwitched = true;
                    iniStart = 0;
                    iniEnd = 0;
                }
                start = fromPosition;
                end = toPosition;
            } else {
                //left side
                if (iniStart == toPosition && iniEnd == fromPosition) {
                    isSwitched = true;
                    iniStart = 0;
                    iniEnd = 0;
                }
                end = fromPosition;
                start = toPosition;
            }

            // Rotation runs when the range differs from the stored one or isSwitched was set
            // above; the range is then stored for the next call.
            if (iniStart != start || iniEnd != end || isSwitched) {
                iniStart = start;
                iniEnd = end;
                isSwitched = false;
                // A new list copied from data indices start - 1 through end - 1, so writing back
                // into draftModels below does not disturb it.
                ArrayList<DraftModel> list = new ArrayList<>(draftModels.subList(start - 1, end));

                // Right side
                if (fromPosition < toPosition) {
                    // Rotating a list of end - start + 1 items by end - start moves the first item
                    // to the end. For start 2 and end 4, [A, B, C] becomes [B, C, A], so the tile
                    // dragged from position 2 lands at position 4.
                    Collections.rotate(list, end - start);

                    // Writes the slice back from data index start - 1, gives each draft its new
                    // index and lets an empty tile take a hidden duplicate at that index; start
                    // serves as the write cursor.
                    for (DraftModel draft : list) {
                        draftModels.set(start - 1, draft);
                        draft.setIndex(start - 1);
                        checkDuplicateImage(draft);
                        start++;
                    }
                } else {
                    // Rotating by one moves the last item to the front. For start 2 and end 4, [A,
                    // B, C] becomes [C, A, B], so the tile dragged from position 4 lands at
                    // position 2.
                    Collections.rotate(list, 1);

                    for (DraftModel draft : list) {
                        draftModels.set(start - 1, draft);
                        draft.setIndex(start - 1);
                        checkDuplicateImage(draft);
                        start++;
                    }
                }
                // A full refresh, since both the slice and any refilled duplicate slots may have
                // changed.
                notifyDataSetChanged();
            }
        }
        // The move is always reported as handled, even when nothing was rotated.
        return true;
    }

    @Override
    public void onDrag(boolean hasStarted) {

    }

    /**
     * position is a data index into draftModels, not an adapter position.
     */
    public void removePostion(int position, int swapPosition) {
        draftModels.remove(position);
        this.swapPosition = swapPosition;
        notifyDataSetChanged();
    }

    /**
     * Inserting at the front shifts every existing draft one slot later; their stored indexes are
     * not changed here.
     */
    public void addEmptyTile(DraftModel draftModel, int swapPosition) {
        draftModels.add(0, draftModel);
        this.swapPosition = swapPosition;
        notifyDataSetChanged();
    }

    /**
     * Acts only on a draft that still shows the empty_cell resource. Each duplicate response with
     * the same index replaces that draftModels slot with a draft built from the response. If
     * several match, each replaces the slot in turn, so the last one stays, and only that last
     * response is removed from duplicateIndexResponses. With no match, nothing changes.
     */
    private void checkDuplicateImage(DraftModel draftModel) {
        GetAllPostResponse removeResponse = null;
        boolean remove = false;

        for (GetAllPostResponse response : duplicateIndexResponses) {
            if (draftModel.getIndex() == response.getIndex() && "android.resource://com.ralrivio.android/drawable/empty_cell".equals(draftModel.getPostImageURI())) {
                draftModels.set(draftModel.getIndex(), duplicateDraftObject(response));
                remove = true;
                removeResponse = response;
            }
        }
        if (remove) {
            int pos = duplicateIndexResponses.indexOf(removeResponse);
            duplicateIndexResponses.remove(pos);
        }

    }
    // Avoid update while calculating previous layout
    private void postAndNotifyAdapter(final Handler handler, final RecyclerView recyclerView) {
        handler.post(() -> {
            if (!recyclerView.isComputingLayout()) {
                notifyDataSetChanged();
            } else {
                // The view is still in layout, so the check is posted again on the handler's
                // queue; this repeats until layout ends.
                postAndNotifyAdapter(handler, recyclerView);
            }
        });
    }

    /**
     * Uses the video URL when it is non-null and non-empty, and the image URL otherwise, passing
     * it as both URI arguments. The other fields are copied straight from the response, and two
     * boolean flags differ between the branches.
     */
    private DraftModel duplicateDraftObject(GetAllPostResponse response) {
        if (response.getVideoUrl() != null && !response.getVideoUrl().equals("")) {
            return new DraftModel(context, false, true,
                    false, response.getVideoUrl(),
                    response.getVideoUrl(), response.get_id(),
                    response.getDraft(), response.getMessage(), response.getLocalId(), true, response.getIndex(), response.getThumbnailUrl(), response.getType());

        } else {
            return new DraftModel(context, false, false,
                    false, response.getImageUrl(),
                    response.getImageUrl(), response.get_id(),
                    response.getDraft(), response.getMessage(), response.getLocalId(), false, response.getIndex(), response.getThumbnailUrl(), response.getType());
        }
    }

    @Override
    public void completeMove(int initialStart, int initialEnd) {
        // The timestamp for this move is formatted in UTC as year-month-day, a literal T, the time
        // with milliseconds and a literal Z.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'", Locale.US); // Quoted "Z" to indicate UTC, no timezone offset
        df.setTimeZone(tz);
        Date date = new Date();

        ArrayList<CaptionRequestModel> responseCaption = new ArrayList<>();


        // Order the range so that initialEnd is the lower position.
        if (initialStart < initialEnd) {
            // initialStart now holds the higher position and initialEnd the lower.
            int temp = initialStart;
            initialStart = initialEnd;
            initialEnd = temp;
        } else if (initialStart == initialEnd) {
            // Equal positions mean the tile ended where it started; zeroing both skips all the
            // work below, including onEndDrag.
            initialStart = 0;
            initialEnd = 0;
        }

        // Both values are adapter positions, so 0 stops here; the loop subtracts one to get data
        // indices. For a move between positions 5 and 2, it visits draftModels indices 1 through
        // 4.
        if (initialEnd > 0 && initialStart > 0) {

            for (int i = initialEnd - 1; i <= initialStart - 1; i++) {
                DraftModel draftModel = draftModels.get(i);

                // Drafts without a post ID are skipped, so they are neither flagged nor sent,
                // though onItemMove has already renumbered them.
                if (draftModel.getPostID() != null && !draftModel.getPostID().equals("")) {
                    draftModel.setNeedsIndexSync(true);
                    draftModel.setNeedsIndexSyncDate(df.format(date)); // Set Needs Index Sync Date to Now.
                    // Each entry carries the post ID, the message, both sync flags with their
                    // dates and the draft's new index.
                    responseCaption.add(new CaptionRequestModel(draftModel.getPostID(), draftModel.getMessage(), draftModel.getNeedsMessageSyncDate(), draftModel.getNeedsIndexSyncDate(), draftModel.getNeedsMessageSync(), draftModel.getNeedsIndexSync(), draftModel.getIndex()));
                }
            }
            // The drag ends before the request is built, so it ends even when no post is sent; the
            // refresh is posted so that it waits for layout to finish.
            mDragStartListener.onEndDrag();
            postAndNotifyAdapter(new Handler(), recyclerView);

            // The body is {"arr": [...]} holding the Gson form of each CaptionRequestModel, sent
            // to BASE_URL plus /v1/posts/updates/ with the session's auth headers.
            if (responseCaption.size() > 0) {
                RequestQueue queue = NetworkService.getInstance(context).getRequestQueue();
                Gson gson = new GsonBuilder().create();
                try {

                    JSONObject obj = new JSONObject();
                    JSONArray json = new JSONArray(gson.toJson(responseCaption));
                    obj.put("arr", json);

                    PostRequest postRequest = new PostRequest(ApiUtils.BASE_URL.concat("/v1/posts/updates/"), obj,
                            response -> {
                            },
                            error -> {
                                // Only errors that carry a response body show a toast and get
                                // logged; failures without a body pass silently.
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    Toast.makeText(context, "Error trying to update image.", Toast.LENGTH_SHORT).show();
                                    Timber.d("Error trying to post Image post %s", new String(error.networkResponse.data));
                                }
                            }, Session.headerAuth(context)
                    );

                    queue.add(postRequest);

                } catch (Exception e) {
                    // Errors while building the JSON are printed, and the request is not queued.
                    e.printStackTrace();
                }

            }
        }


    }

    public boolean isPositionHeader(int position) {
        // Position 0 is the only header row.
        return position == 0;
    }

    /**
     * Holds the header layout and no other state.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds one tile. As the UpdateChange listener of its DraftModel, it also refreshes the sync
     * icon and progress bar when the draft reports changes.
     */
    class GridHolder extends RecyclerView.ViewHolder implements UpdateChange {

        /**
         * Downloads aurl[0] into the public Downloads folder, under dir_name with the holder's
         * filename, and returns the file path; onPostExecute then shows that file in this tile.
         */
        private class ProgressBack extends AsyncTask<String, String, String> {

            @Override
            protected String doInBackground(String... aurl) {

                File root = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        dir_name);


                // If the folder cannot be made, opening the FileOutputStream below throws, and the
                // catch logs the error.
                root.mkdirs();
                // Writes the shared adapter field, so onCancelled and any later task see this
                // file.
                rootFile = new File(root, filename);


                // If the file is downloaded, don't download again.
                if (!rootFile.exists() || !rootFile.getAbsolutePath().contains("emulated")) {

                    // The download runs when the file is missing or its path lacks "emulated"; an
                    // existing file whose path contains it is reused as is.
                    try {
                        // Open a new URL and get the InputStream to load data from it.
                        URL url = new URL(aurl[0]);
                        URLConnection conection = url.openConnection();
                        conection.connect();
                        // this will be useful for updating the progress dialog
                        int lenghtOfFile = conection.getContentLength();

                        // download the file
                        InputStream input = new BufferedInputStream(url.openStream(), 8192);


                        OutputStream output = new FileOutputStream(rootFile);

                        byte data[] = new byte[1024];  //Buffer Size

                        long total = 0;

                        int count; // Amount of data read
                        // Each chunk of up to 1024 bytes adds to total and publishes a percentage;
                        // for a 4000-byte file, the first chunk gives 1024 * 100 / 4000 = 25.
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                            output.write(data, 0, count);
                        }

                        // The streams are closed only on this success path.
                        output.flush();
                        output.close();
                        input.close();
                    } catch (Exception e) {
                        // Errors are only logged, so the path is still returned and onPostExecute
                        // checks whether the file exists.
                        Log.e("Error: ", e.getMessage());
                    }
                }

                Log.d("URI", "returning following = " + rootFile.getAbsolutePath());
                return rootFile.getAbsolutePath();
            }

            @Override
            protected void onCancelled(String s) {
                super.onCancelled(s);
                // Deletes the partly written file so that a later run does not find it and reuse
                // it.
                if (rootFile != null) {
                    Log.d("GRID_DOWNLOAD", "onCancelled: ---------------------- file deleted");
                    rootFile.delete();
                }
            }

            //When all async task done
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                try {
                    // Runs on the main thread after the download, so the views can be changed
                    // here.
                    draftModel.setDownloading(false);

                    // Writes the draft back at its own slot; a draft at index 0 or one not found
                    // (indexOf gives -1) is skipped.
                    if (draftModels.indexOf(draftModel) > 0)
                        draftModels.set(draftModels.indexOf(draftModel), draftModel);

                    File file = new File(s);
                    // s is the path returned by doInBackground; the file is shown only if it
                    // exists.
                    if (file.exists()) {
                        Log.d("URI", "Video Uploaded value of s and LocalId = " + s);

                        draftModel.setURI(s);
                        gifloader.setVisibility(View.GONE);

                        // Skips Glide's disk cache for this local file, and 0.1f first shows a
                        // thumbnail at a tenth of the size.
                        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
                        Glide.with(context)
                                .load(Uri.fromFile(file))
                                .apply(requestOptions)
                                .thumbnail(0.1f)
                                .into(customImageView);
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
        }


        ImageView customImageView;
        public ImageView albumIcon;
        RelativeLayout relativeLayout;
        ImageView instagramIcon;
        ImageView cloudsync;
        ImageView videoicon;
        GifImageView gifloader;
        RelativeLayout duplicateIndexImage;
        TextView totalDuplicate;
        ProgressBar grid_progress;

        UpdateChange updateListener = null;

        /**
         * The draft bound last; ProgressBack reads it when the download finishes.
         */
        DraftModel draftModel;
        /**
         * Set in onBind from a non-local video's path and used by ProgressBack as the name of the
         * downloaded file.
         */
        String filename;
        final String dir_name = "unum";

        public GridHolder(View itemView) {
            super(itemView);
            customImageView = (ImageView) itemView.findViewById(R.id.item);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.tiles);
            instagramIcon = (ImageView) itemView.findViewById(R.id.instagramicon);
            cloudsync = (ImageView) itemView.findViewById(R.id.cloudsync);
            videoicon = (ImageView) itemView.findViewById(R.id.nvido);
            gifloader = (GifImageView) itemView.findViewById(R.id.gifloader);
            albumIcon = itemView.findViewById(R.id.albumIcon);
            duplicateIndexImage = itemView.findViewById(R.id.duplicate_index_photos);
            totalDuplicate = itemView.findViewById(R.id.total_duplicate_images);
            grid_progress = itemView.findViewById(R.id.grid_progress);
        }


        @Override
        public void update(DraftModel _draftModel) {

            // Shows the sync icon and progress bar while the draft syncs; INVISIBLE hides them but
            // keeps their space in the tile.
            if (_draftModel.isSync() == true) {
                cloudsync.setVisibility(View.VISIBLE);
                grid_progress.setVisibility(View.VISIBLE);

            } else {
                cloudsync.setVisibility(View.INVISIBLE);
                grid_progress.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void updateProgress(Integer progress, DraftModel draftModel) {
            Log.d("GRID_PROGRESS", "progress = " + progress + " max = " + grid_progress.getMax());
            // progress is applied as is, so it must already be on the bar's max scale.
            grid_progress.setProgress(progress);
        }

        @Override
        public void updateProgressBarVisibility(DraftModel draftModel) {

        }

        /**
         * position is the data index (adapter position minus one), as passed from
         * onBindViewHolder.
         */
        void onBind(DraftModel draftModel, int position) {
            // Cancels any Glide load still aimed at this recycled view and empties it, so a slow
            // earlier load cannot paint the old tile over this one.
            clearCustomImage();
            this.draftModel = draftModel;

            // The holder registers only when the draft's stored index matches its slot; a draft
            // whose index differs keeps whatever listener it had before.
            if (this.draftModel.getIndex() == position) {
                this.draftModel.setmStoryChangeListener(this);
                this.draftModel.setUpdateChangeListener(this);
            }

            // check if are any duplicates if so show them
            int count = 1;
            // count starts at 1 for this tile itself, and each duplicate response at the same
            // index adds one, so a tile with two hidden duplicates shows 3.
            for (GetAllPostResponse response : duplicateIndexResponses) {
                if (response.getIndex() == draftModel.getIndex()) {
                    ++count;
                    duplicateIndexImage.setVisibility(View.VISIBLE);
                    totalDuplicate.setText(String.valueOf(count));
                }

            }

            // The badge and popup appear only when at least one duplicate was found; otherwise the
            // badge is hidden, so a recycled holder does not keep one.
            if (count > 1) {
                // open layout at onClick
                duplicateIndexImage.setOnClickListener(v -> {
                    // Opens a full-screen, focusable popup that reuses the delete dialog layout,
                    // with its heading hidden and its delete button relabelled as an opt-out.
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View customView = inflater.inflate(R.layout.delete_dialog,null);

                    final PopupWindow popupWindow = new PopupWindow(
                            customView,
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            true
                    );
                    TextView close = (TextView)customView.findViewById(R.id.cancel);
                    RegularTextView errorMsg = customView.findViewById(R.id.error_message);
                    SemiboldTextView delHeading = customView.findViewById(R.id.delete_popup_heading);
                    delHeading.setVisibility(View.GONE);
                    errorMsg.setText("There are photos hidden behind the grid. Rearrange to an empty grid to show");
                    close.setText("Got it!");
                    close.setOnClickListener(view -> popupWindow.dismiss());


                    TextView delete_skip_msg = customView.findViewById(R.id.delete);
                    delete_skip_msg.setText("Don't show again.");
                    // Stores skipMessage as true; commit writes it synchronously before the popup
                    // is dismissed.
                    delete_skip_msg.setOnClickListener(v1 -> {
                        SharedPreferences skipMessage = context.getSharedPreferences(PREFS_NAME, 0);
                        SharedPreferences.Editor editor = skipMessage.edit();
                        editor.putBoolean("skipMessage", true);
                        editor.commit();
                        popupWindow.dismiss();
                    });

                    // The flag is read on each click, so once it is set, tapping the badge shows
                    // nothing.
                    SharedPreferences getMesage = context.getSharedPreferences(PREFS_NAME, 0);
                    Boolean isMessage = getMesage.getBoolean("skipMessage",false);
                    if(!isMessage){
                        popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
                    }
                });
            } else {
                duplicateIndexImage.setVisibility(View.GONE);
            }

            // selectedItems holds data indices, which match position here.
            if (selectedItems.contains(position)) {
                relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.tile_selected, context.getTheme()));
            } else {
                relativeLayout.setBackground(context.getResources().getDrawable(R.drawable.tile_not_selected, context.getTheme()));
            }

            // Any tile whose URI is set and is not the empty_cell resource counts as filled; a
            // null URI goes to the empty branch below.
            if (this.draftModel.getPostImageURI() != null && !this.draftModel.getPostImageURI().equals("android.resource://com.ralrivio.android/drawable/empty_cell")) {
                // The source is picked in this order: the local file path, then a non-empty
                // thumbnail, then the post image URI.
                String filePathString = "";

                if (this.draftModel.getFile() != null) {

                    if (this.draftModel.isVideo()) {
                        Log.d("URI", "the get file is: " + this.draftModel.getFile().getAbsolutePath());
                    }

                    filePathString = this.draftModel.getFile().getAbsolutePath();
                } else if (this.draftModel.getThumbnail() != null && !this.draftModel.getThumbnail().equals("")) {

                    if (this.draftModel.isVideo()) {
                        Log.d("URI", "the get getThumbnail is: " + this.draftModel.getThumbnail());
                    }

                    filePathString = this.draftModel.getThumbnail();
                } else {

                    if (this.draftModel.isVideo()) {
                        Log.d("URI", "the get getPostImageURI is: " + this.draftModel.getPostImageURI());
                    }
                    filePathString = this.draftModel.getPostImageURI();
                }

                // getType must be non-null here, since equals is called on it.
                if (this.draftModel.getType().equals("album")) {
                    albumIcon.setVisibility(View.VISIBLE);
                } else {
                    albumIcon.setVisibility(View.GONE);
                }
                // videoicon is set again below from isVideo, so the value set here is overwritten.
                if (this.draftModel.isInsta()) {
                    instagramIcon.setVisibility(View.VISIBLE);
                    videoicon.setVisibility(View.INVISIBLE);
                } else {
                    instagramIcon.setVisibility(View.INVISIBLE);
                    videoicon.setVisibility(View.INVISIBLE);
                }
                if (this.draftModel.isSync() == true) {
                    cloudsync.setVisibility(View.VISIBLE);
                    grid_progress.setVisibility(View.VISIBLE);
                } else {
                    cloudsync.setVisibility(View.INVISIBLE);
                    grid_progress.setVisibility(View.INVISIBLE);
                }

                if (this.draftModel.isVideo()) {
                    videoicon.setVisibility(View.VISIBLE);
                } else {
                    videoicon.setVisibility(View.INVISIBLE);
                }

                // Theme values below 8 get the black loader animation and all others the white
                // one; an IOException is only printed, leaving the loader's image unchanged.
                if (Session.getUNUM_DEFAULT_THEME(context) < 8) {
                    GifDrawable gifFromResource = null;
                    try {
                        gifFromResource = new GifDrawable(context.getResources(),
                                R.drawable.unum_black_gif);
                        gifloader.setImageDrawable(gifFromResource);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    GifDrawable gifFromResource = null;
                    try {
                        gifFromResource = new GifDrawable(context.getResources(),
                                R.drawable.unum_white_gif);
                        gifloader.setImageDrawable(gifFromResource);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                // Disk cache is off for video tiles, and 0.1f first shows a tenth-size thumbnail
                // while the full image loads.
                RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);



                if (this.draftModel.isVideo()) {

                    if (filePathString != null) {
                        // A path containing "emulated" is loaded from the device. With no
                        // thumbnail, the file itself is shown; otherwise the thumbnail is shown.
                        // Either way the loader is hidden.
                        if (filePathString.contains("emulated")) {
                            try {
                                if (this.draftModel.getThumbnail() == null || this.draftModel.getThumbnail().equals("")) {

                                    // Prefers the draft's stored URI over the picked path when one
                                    // exists, and marks the draft as a synced video that is not
                                    // downloading before writing it back at its slot.
                                    if (this.draftModel.getURI() != null) {
                                        filePathString = this.draftModel.getURI();
                                    }
                                    this.draftModel.setVideo(true);
                                    this.draftModel.setSync(true);
                                    this.draftModel.setDownloading(false);
                                    // If indexOf finds no slot it returns -1, set throws, and the
                                    // catch below prints the error.
                                    draftModels.set(draftModels.indexOf(this.draftModel),this.draftModel);

                                    Glide.with(context)
                                            .load(Uri.fromFile(new File(filePathString)))
                                            .apply(requestOptions)
                                            .thumbnail(0.1f)
                                            .into(customImageView);
                                } else {
                                    Glide.with(context)
                                            .load(this.draftModel.getThumbnail())
                                            .apply(requestOptions)
                                            .thumbnail(0.1f)
                                            .into(customImageView);
                                }
                                gifloader.setVisibility(View.GONE);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Other video paths show the thumbnail and keep the file name for
                            // ProgressBack's target file; the loader stays visible on this path.
                            Glide.with(context)
                                    .load(this.draftModel.getThumbnail())
                                    .apply(requestOptions)
                                    .thumbnail(0.1f)
                                    .into(customImageView);
                            filename = FileNameUtils.getName(filePathString);

                        }
                    }
                } else {
                    if (filePathString != null) {
                        // Images use Glide's full disk cache, are center-cropped and skip the fade
                        // animation.
                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .dontAnimate();
                        Glide.with(context)
                                .load(filePathString)
                                .apply(options)
                                .listener(new RequestListener<Drawable>() {
                                    // Returning false lets Glide handle the failure as usual; the
                                    // loader then stays visible.
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                        // The loader is hidden only once the image is ready;
                                        // returning false still lets Glide set the image on the
                                        // view.
                                        gifloader.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(customImageView);

                    }

                }
            } else {

                // Empty tiles load straight from the URI, falling back to the thumbnail when the
                // post URI is null, and then hide every badge and icon.
                if (this.draftModel.getPostImageURI() == null) {
                    customImageView.setImageURI(Uri.parse(this.draftModel.getThumbnail()));
                } else {
                    customImageView.setImageURI(Uri.parse(this.draftModel.getPostImageURI()));
                }

                instagramIcon.setVisibility(View.INVISIBLE);
                cloudsync.setVisibility(View.INVISIBLE);
                grid_progress.setVisibility(View.INVISIBLE);
                videoicon.setVisibility(View.INVISIBLE);
                albumIcon.setVisibility(View.GONE);

            }
        }

        private void clearCustomImage() {
            Glide.with(context).clear(customImageView);
            customImageView.setImageDrawable(null);
        }
    }
}
