/*
 * Shows a grid of DraftModel items. Images load directly with Glide. A video loads from a local
 * path, or otherwise through a ProgressBack task that downloads it into the public Downloads
 * folder before the row displays it. A long press starts a drag through OnStartDragListener.
 * onItemMove reorders the list by rotating the affected range and sends each item's new album
 * index through makeSwapRequest. Each holder registers as its model's UpdateChange listener, so
 * sync changes toggle the cloud icon. iniStart, iniEnd and isSwitched keep their values between
 * onItemMove calls.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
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

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> implements ItemTouchCallback {

    /**
     * The same list object the caller passed in, so reorders here are visible to the caller.
     */
    private ArrayList<DraftModel> albumModel;

    private Context context;

    private OnStartDragListener onStartDragListener;

    /**
     * Subfolder of the public Downloads directory where downloaded videos are written.
     */
    final String dir_name = "unum";

    private String filename;

    /**
     * Target file of the most recent download, shared by every ProgressBack task; doInBackground
     * writes it and onCancelled reads it.
     */
    private File rootFile;

    /**
     * iniStart and iniEnd hold the inclusive range of the last move; each long press resets them
     * to 0.
     */
    int iniStart = 0;
    int iniEnd = 0;
    /**
     * Moves that start below this position are ignored, and it is subtracted from a position to
     * give the album index sent to the server.
     */
    int swapPosition = 0;

    boolean isSwitched = false;

    public AlbumAdapter(Context context, ArrayList<DraftModel> albumModel) {
        this.context = context;
        this.albumModel = albumModel;
        // Stable IDs come from getItemId, which uses each model's hashCode.
        setHasStableIds(true);
    }

    public void setDragListener(OnStartDragListener onStartDragListener) {
        this.onStartDragListener = onStartDragListener;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_items, parent, false);
        return new AlbumHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, final int position) {

        Log.v("YASH " + position, albumModel.get(position).toString());

        final DraftModel model = albumModel.get(position);
        final  String URI = model.getPostImageURI();
        Log.v("YASH album URI", String.valueOf(URI));


        // Starting a drag clears the move-tracking state so the new drag does not compare against
        // the previous one; returning false leaves the long click unconsumed.
        holder.imageView.setOnLongClickListener(v -> {
            onStartDragListener.onStartDrag(holder);
            iniStart = 0;
            iniEnd = 0;
            isSwitched=false;
            return false;
        });

        // The loading GIF is decoded again on every bind and stays visible until an image is
        // shown.
        try {
            final GifDrawable gifDrawable = new GifDrawable(context.getResources(), R.drawable.unum_black_gif);
            holder.gifloader.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        if (albumModel.get(position).isSync()) {
            holder.cloudsync.setVisibility(View.VISIBLE);
        } else {
            holder.cloudsync.setVisibility(View.INVISIBLE);
        }

        if (albumModel.get(position).isVideo()) {
            holder.nvido.setVisibility(View.VISIBLE);
            if (URI != null) {
                // A path containing "emulated" is treated as on-device storage and loaded
                // directly; any other URI is downloaded first.
                if (URI.contains("emulated")) {
                    Log.v("YASH album VIDEO URI", URI);
                        try {
                            // Prefers the model's own URI when set and falls back to the post
                            // image URI.
                            final String pathUri = (model.getURI() != null ? model.getURI(): URI);
                            model.setVideo(true);
                            model.setSync(true);
                            model.setDownloading(false);
                            // If no element equals the model, indexOf gives -1, set throws, and
                            // the catch skips the Glide load for this row.
                            albumModel.set(albumModel.indexOf(model), model);
                            RequestOptions options = new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE);
                            Glide.with(context)
                                    .load(Uri.fromFile(new File(pathUri)))
                                    .apply(options)
                                    .thumbnail(0.1f)
                                    .into(holder.imageView);
                            // The loader is hidden as soon as the load is started, not when it
                            // finishes.
                            holder.gifloader.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                } else {
                    // ProgressBack copies this adapter-wide field when it is created.
                    filename = FileNameUtils.getName(model.getPostImageURI());
                    // The task keeps this holder and model so it can update the row once the file
                    // is on disk.
                    new ProgressBack(holder, model).execute(URI);
                }
        }
        }else {

            // Remote images cache both source and resized data; dontAnimate skips Glide's fade.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().dontAnimate();
            Glide.with(context)   //passing context
                    .load(model.getPostImageURI())
                    .apply(options)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide still put the drawable into the view; on
                            // failure the loader stays visible.
                            holder.gifloader.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.imageView);
        }
        // Registers this holder as the model's change listener, so later sync updates refresh this
        // row.
        holder.onBind(model, position, holder);

    }

    @Override
    public int getItemCount() {
        return albumModel.size();
    }

    @Override
    public int getItemViewType(int position) {
        Log.v("YASH " + position, "getitemviewtype");

        // Every row uses the same layout, so there is a single view type.
        return 0;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        ArrayList<DraftModel> tempModel = new ArrayList<>();
        int iniswapPosition = swapPosition;
        int tempFromPosition = fromPosition;
        Log.d("test", "onItemMove: ----" + tempFromPosition + "----" + toPosition);
        // Negative positions, such as RecyclerView.NO_POSITION (-1), change nothing but still
        // report the move as handled.
        if(fromPosition < 0 || toPosition < 0) {
            return true;
        }
        if (fromPosition >= iniswapPosition) {
            Log.d("test", "onItemMove: ----" + tempFromPosition + "----" + toPosition);

            int start=0,end=0;
            if(fromPosition < toPosition){
                // A move over the same inclusive range as the previous one sets isSwitched and
                // clears the stored range before the check below.
                if(iniStart==fromPosition && iniEnd==toPosition){
                    isSwitched = true;
                    iniStart=0;
                    iniEnd=0;
                }
                start=fromPosition;
                end=toPosition;

            }else{
                if(iniStart==toPosition && iniEnd==fromPosition){
                    isSwitched=true;
                    iniStart=0;
                    iniEnd=0;
                }
                start=toPosition;
                end=fromPosition;
            }

            if(iniStart==start && iniEnd==end && !isSwitched){
                return true;
            }

            iniStart=start;
            iniEnd=end;
            isSwitched=false;

            // The copy is needed because subList is a view of albumModel; writing rotated items
            // back through the view would change it during the loop. end + 1 makes the range
            // inclusive.
            tempModel = new ArrayList<DraftModel>(albumModel.subList(start,end+1));

            if (fromPosition < toPosition) {
                // Dragging down moves the first item to the end: for 1 to 3 with [a,b,c], rotating
                // by 2 gives [b,c,a], so positions 1, 2 and 3 become b, c and a.
                Collections.rotate(tempModel,end-start);

                for (DraftModel model : tempModel) {
                    albumModel.set(start, model);
                    // Every item in the range gets a request with its new position, so a move from
                    // 1 to 3 sends three requests. notifyDataSetChanged redraws the whole grid
                    // each time.
                    makeSwapRequest(model, start);
                    notifyDataSetChanged();
                    start++;
                }
            } else {
                // Dragging up moves the last item to the front: for 3 to 1 with [a,b,c], rotating
                // by 1 gives [c,a,b].
                Collections.rotate(tempModel,1);

                for (DraftModel model : tempModel) {
                    albumModel.set(start, model);
                    makeSwapRequest(model, start);
                    notifyDataSetChanged();
                    start++;
                }
            }
        }

        return true;
    }

    @Override
    public void completeMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onDrag(boolean isDraging) {

    }

    @Override
    public long getItemId(int position) {
        // Items whose models have equal hash codes would share an ID.
        return albumModel.get(position).hashCode();
    }

    /**
     * Holds one grid cell's views and, as UpdateChange, refreshes the sync icon when its model
     * reports a change.
     */
    class AlbumHolder extends RecyclerView.ViewHolder implements UpdateChange {

        public ImageView imageView;
        public ImageView cloudsync;
        public ImageView nvido;
        public ImageView instagramicon;
        public RelativeLayout relativeLayout;
        public ImageView albumIcon;
        public GifImageView gifloader;
        public LayoutInflater inflater;

        public AlbumHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.item);
            cloudsync = itemView.findViewById(R.id.cloudsync);
            nvido = itemView.findViewById(R.id.nvido);
            // The video badge starts hidden and is shown in onBindViewHolder only for video
            // models.
            nvido.setVisibility(View.GONE);
            instagramicon = itemView.findViewById(R.id.instagramicon);
            instagramicon.setVisibility(View.GONE);
            relativeLayout = itemView.findViewById(R.id.tiles);
            albumIcon = itemView.findViewById(R.id.albumIcon);
            gifloader = itemView.findViewById(R.id.gifloader);
        }


        /**
         * Progress callbacks from the model are ignored by this holder.
         */
        @Override
        public void updateProgress(Integer value, DraftModel model) {
        }

        @Override
        public void updateProgressBarVisibility(DraftModel model) {
        }

        @Override
        public void update(DraftModel model) {
            Log.v("YASH UPDATE SYNC", String.valueOf(model.isSync()));

            // Uses the same visibility rule as onBindViewHolder, so the icon matches the model
            // after a sync change.
            if (model.isSync()) {
                cloudsync.setVisibility(View.VISIBLE);
            } else {
                cloudsync.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Only the model is used; a recycled holder bound to another model registers itself with
         * that model as well.
         */
        void onBind(final DraftModel draftModel, int position, AlbumHolder holder) {
            draftModel.setUpdateChangeListener(this);
        }
    }

    /**
     * Downloads a remote video to Downloads/unum/<filename> in the background. It then shows the
     * file only if the holder still displays the same model.
     */
    private class ProgressBack extends AsyncTask<String, String, String> {
        private AlbumHolder holder;
        private DraftModel draftModel;
        // Copied when the task is created, so later binds cannot change it.
        private final String filename = AlbumAdapter.this.filename;

        public ProgressBack(AlbumHolder holder, DraftModel draftModel){
            this.holder = holder;
            this.draftModel = draftModel;
        }
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), dir_name);
            path.mkdirs();
            rootFile = new File(path, filename);
            // Downloads when the file is absent or its path lacks "emulated"; otherwise the
            // existing file is reused.
            if (!rootFile.exists() || !rootFile.getAbsolutePath().contains("emulated")) {
                try {
                    URL url = new URL(f_url[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    int lenghtOfFile = connection.getContentLength();

                    // try-with-resources closes both streams even if the copy throws.
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         OutputStream output = new FileOutputStream(rootFile)) {
                        byte data[] = new byte[1024];
                        long total = 0;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Percent done is total * 100 / length, e.g. 4096 of 16384 bytes gives
                            // 25.
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            output.write(data, 0, count);
                        }

                        output.flush();
                        output.close();
                        input.close();
                    }

                } catch (Exception e) {
                    // A failed download removes the partial file; its path is still returned, and
                    // the exists check in onPostExecute then skips displaying it.
                    rootFile.delete();
                    Log.e("Error: ", e.getMessage());
                }
            }

            return rootFile.getAbsolutePath();
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            // Deletes whichever file the shared rootFile points to, which is the target of the
            // task that set it last.
            if(rootFile != null) {
                Log.d("test", "onCancelled: ---------------------- file deleted");
                rootFile.delete();
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            String imagePath = file_url;
            try {
                draftModel.setLocalId(imagePath);
                draftModel.setDownloading(false);
                // The model is written back only when it sits past index 0; at index 0 or when
                // absent, nothing is set.
                if(albumModel.indexOf(draftModel) > 0){
                    albumModel.set(albumModel.indexOf(draftModel), draftModel);
                }
                // The holder may have been recycled for another row, so the image is shown only if
                // the row at the holder's position is still this exact model and the file exists.
                int holderPosition = holder.getAdapterPosition();
                if (new File(imagePath).exists() && holderPosition != RecyclerView.NO_POSITION
                        && albumModel.get(holderPosition) == draftModel) {
                    draftModel.setLocalId(imagePath);
                    holder.gifloader.setVisibility(View.GONE);
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    Glide.with(context)
                            .load(Uri.fromFile(new File(imagePath)))
                            .apply(options)
                            .thumbnail(0.1f)
                            .into(holder.imageView);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Records the new album index (position minus swapPosition) and marks it for syncing. It then
     * posts the serialized update, wrapped in a list under "arr", to the posts update endpoint
     * with the session auth headers. A response is only logged.
     */
    void makeSwapRequest(DraftModel model, int fromPosition) {
        ArrayList<String> arr = new ArrayList<>();
        model.setAlbumIndex(fromPosition - swapPosition);
        model.setNeedsAlbumIndexSync(true);
        Log.v("YASH:", "before serialized input");

        arr.add(model.serializePhotoUpdate());
        Log.v("YASH:", "after serialized input");

        RequestQueue mRequestQueue = NetworkService.getInstance(context).getRequestQueue();
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("arr", arr);
            Log.v("image request", object.toString());

            PostRequest postRequest = new PostRequest(
                    ApiUtils.BASE_URL.concat("/v1/posts/updates/"),
                    object,
                    response -> {
                        Log.v("drag and drop response", response.toString());
                    },
                    error -> {
                        // errors without a server response (e.g. timeouts) carry no data
                        if (error.networkResponse != null) {
                            VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
                        }
                    }, Session.headerAuth(context));
            mRequestQueue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
