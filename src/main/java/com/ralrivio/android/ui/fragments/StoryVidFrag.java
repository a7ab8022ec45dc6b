/*
 * A full-screen dialog that lets the user pick photos and videos from the device media store, up
 * to a limit, and passes back their file paths through a callback chosen by the "callFrom"
 * argument. onViewCreated reads the arguments. initViews then builds the album spinner and the
 * grid, and loadImages starts a background task. That task queries one page of images and one page
 * of videos, turns each row into a thumbnail tile and publishes it to the adapter on the main
 * thread. The adapter holds the tiles and two paging offsets, which the task, the scroll listener
 * and the album switch all read or reset. Selection state is kept in selectedImages as file paths,
 * which the tile click handlers and the Done button share.
 */
package com.ralrivio.android.ui.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.ralrivio.android.R;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.helper.GalleryAlbumCallback;
import com.ralrivio.android.helper.GetFragmentObject;
import com.ralrivio.android.helper.GetSelectedImage;
import com.ralrivio.android.helper.OnDismissListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StoryVidFrag extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the selected paths when callFrom is "DraftMain" or "StoryPreviewFragment".
     */
    GetSelectedImage listener;
    /**
     * Paths of the selected items, in the order they were tapped. This list, not
     * selectedPositions, decides tile highlighting and what Done delivers.
     */
    ArrayList<String> selectedImages = new ArrayList<String>();
    /**
     * Grid positions of the selected items, added and removed together with the paths. A position
     * refers to the adapter contents at the time it was tapped.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    private TextView done;
    private TextView cancelText;
    GetFragmentObject listenerFragmentObj;
    MaterialSpinner materialSpinner;
    GridView gridview;
    ImageAdapter imageAdapter;
    ArrayList<String> albums;
    OnDismissListener onDismissListener;
    GalleryAlbumCallback galleryAlbumCallback;
    /**
     * Starts true so the scroll listener asks for no page before the first load finishes.
     * getImages and getVideos set it false only when they published at least one tile.
     */
    boolean isLoading = true;
    private String callFrom;
    private LoadImagesFromSDCardAlbum albumAsyncTask;
    /**
     * Upper bound on the number of selected items. onViewCreated overwrites it from the
     * "imageLimit" argument.
     */
    int selectionCountLimit = 20;
    /**
     * Filled only when "imageLimit" is -1.
     */
    String callingClass = "";
    /**
     * Prefix of the Done button label. The selection counter is appended to it.
     */
    String text = "";

    /**
     * The bundle starts empty. onViewCreated reads "imageLimit", "callFrom" and, when the limit is
     * -1, "callingClass" from it, so the caller puts these in before the dialog is shown.
     */
    public static StoryVidFrag getInstance() {
        StoryVidFrag myFragment = new StoryVidFrag();
        Bundle args = new Bundle();
        myFragment.setArguments(args);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.imagegallery, container, false);
    }

    /**
     * Cancels the page load with interruption. Once cancelled, AsyncTask no longer delivers
     * published progress, so no tiles reach a fragment that is being destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumAsyncTask != null) {
            albumAsyncTask.cancel(true);
        }
    }

    /**
     * Registers the receiver used by the "DraftMain" and "StoryPreviewFragment" cases in onClick.
     */
    public void setListener(GetSelectedImage listener, OnDismissListener onDismissListener) {
        this.listener = listener;
        this.onDismissListener = onDismissListener;

    }

    /**
     * Hands this fragment to the listener right away, during the call.
     */
    public void setListener(GetFragmentObject listener) {
        this.listenerFragmentObj = listener;
        listener.getFragment(this);
    }

    /**
     * Receiver used by the "Album" case in onClick.
     */
    public void setAlbumListener(GalleryAlbumCallback galleryAlbumCallback) {
        this.galleryAlbumCallback = galleryAlbumCallback;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectionCountLimit = getArguments().getInt("imageLimit");
        text = getResources().getString(R.string.done);
        // A limit of -1 marks a call that also passes "callingClass". The limit then falls back to
        // 20 and the label prefix becomes empty, so Done shows only the counter, for example
        // "(3/20)".
        if (selectionCountLimit == -1) {
            callingClass = getArguments().getString("callingClass");
            selectionCountLimit = 20;
            text = "";
        }
        // Selects which callback onClick uses. A value matching none of its three cases closes the
        // dialog without delivering anything.
        callFrom = getArguments().getString("callFrom");
        initViews(view);

    }

    /**
     * The album list is built before the spinner that shows it. The adapter is attached before
     * loadImages because the task reads its paging offsets from imageAdapter and publishes tiles
     * into it.
     */
    private void initViews(View view) {
        try {
            albums = getAlbumList();
            done = (TextView) view.findViewById(R.id.done);
            cancelText = (TextView) view.findViewById(R.id.cancel);
            done.setOnClickListener(this);
            cancelText.setOnClickListener(this);
            materialSpinner = (MaterialSpinner) view.findViewById(R.id.spinner);
            gridview = (GridView) view.findViewById(R.id.photoGrid);
            gridview.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
            imageAdapter = new ImageAdapter(getActivity(), R.layout.grid_items);
            gridview.setAdapter(imageAdapter);
            loadImages();
            materialSpinner.setItems(albums);
            // Index 0 is the fixed first entry from getAlbumList. previousPosition also starts at
            // 0, so choosing that entry again is ignored by the listener below.
            materialSpinner.setSelectedIndex(0);
            materialSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                    // Choosing the album already shown returns early, so the grid is not cleared
                    // and reloaded. previousPosition is also what getVideos reads to filter videos
                    // by album name.
                    if (previousPosition == position)
                        return;
                    else
                        previousPosition = position;
                    if (StoryVidFrag.this.imageAdapter != null) {
                        // Stops the previous album's load, then zeroes both paging offsets so the
                        // next query starts again from the newest item.
                        if (albumAsyncTask != null) {
                            albumAsyncTask.cancel(true);
                        }
                        StoryVidFrag.this.imageAdapter.resetImages();
                    }
                    // After a reset this load starts from offset 0 in both media tables.
                    loadImages();
                }
            });
            gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    try {
                        // Load the next page once the end of the grid is visible
                        if (visibleItemCount + firstVisibleItem >= totalItemCount && !isLoading) {
                            // Set before the task starts so further onScroll calls during the same
                            // scroll start no duplicate loads. For example, with items 40 to 49
                            // visible out of 50, 10 + 40 >= 50 triggers one load, and the flag
                            // stays true until the task clears it.
                            isLoading = true;
                            loadImages();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Either starts a new background page load or re-adds tiles that the activity retained. The
     * task is started when nothing was retained or the retained array is empty.
     */
    private void loadImages() {
        try {
            // Returns the object the activity kept across a configuration change, or null. When
            // present it is cast to an array of LoadedImage tiles.
            Object data = getActivity().getLastNonConfigurationInstance();
            if (data == null) {
                // Each call replaces albumAsyncTask, so a cancel from onDestroy or an album switch
                // reaches only the latest task.
                albumAsyncTask = new LoadImagesFromSDCardAlbum();
                albumAsyncTask.execute();
            } else {
                final LoadedImage[] photos = (LoadedImage[]) data;
                if (photos.length == 0) {
                    albumAsyncTask = new LoadImagesFromSDCardAlbum();
                    albumAsyncTask.execute();
                }
                for (LoadedImage photo : photos) {
                    SpinnerFragment.start_progress(getActivity(),"");
                    addImage(photo);
                }
                SpinnerFragment.stop_progress();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private int previousPosition = 0;
    private boolean isVideo = false;

    /**
     * Cancel closes the dialog and delivers nothing. Done with at least one selection closes the
     * dialog first and then delivers the path list to the callback chosen by callFrom. Done with
     * nothing selected shows a toast and leaves the dialog open.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.done:
                    if (selectedImages.size() > 0) {
                        getDialog().dismiss();
                        if (callFrom.equals("DraftMain")) {
                            listener.selectedImage(selectedImages);
                        } else if (callFrom.equals("Album")) {
                            galleryAlbumCallback.addImageToAlbum(selectedImages);
                        }
                        else if (callFrom.equals("StoryPreviewFragment")) {
                            listener.selectedImage(selectedImages);
                        }
                    } else {
                        Toast.makeText(getContext(), "Please select a image", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isImageVide = true;

    /**
     * Builds the spinner entries: a fixed entry at index 0, then each distinct image bucket name,
     * then video bucket names not already present. Each query groups rows per bucket, most
     * recently taken first. A bucket holding both photos and videos appears once, at the place
     * given by the image query.
     */
    private ArrayList<String> getAlbumList() {
        ArrayList<String> albums = new ArrayList<>();
        // getVideos treats index 0 as "no bucket filter".
        albums.add("StoryVidFragment");
        final String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA};
        final String[] projectionVid = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA};

        final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver resolverImages = getActivity().getContentResolver();
        final ContentResolver resolverVideo = getActivity().getContentResolver();

        // The selection closes the WHERE clause to group rows by bucket
        final Cursor cursorImages = resolverImages.query(imageUri, projection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
        final Cursor cursorVideo = resolverVideo.query(videoUri, projectionVid, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");

        int bucketColumnImages = cursorImages.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int bucketColumnVideo = cursorVideo.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

        while (cursorImages.moveToNext()) {
            String album = cursorImages.getString(bucketColumnImages);
            if (!albums.contains(album))
                albums.add(album);
        }
        while (cursorVideo.moveToNext()) {
            String album = cursorVideo.getString(bucketColumnVideo);
            if (!albums.contains(album))
                albums.add(album);
        }
        cursorVideo.close();
        cursorImages.close();

        return albums;
    }

    /**
     * Appends each tile and refreshes the grid once per tile. It runs on the main thread, called
     * from onProgressUpdate or loadImages.
     */
    private void addImage(LoadedImage... value) {
        try {
            for (LoadedImage image : value) {
                imageAdapter.addPhoto(image);
                imageAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs getImages and then getVideos on a worker thread, one page each. Because tiles reach the
     * grid through publishProgress, a page's images appear before its videos. Params and result
     * are not used.
     */
    class LoadImagesFromSDCardAlbum extends AsyncTask<Object, LoadedImage, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            getImages();
            getVideos();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {


        }

        @Override
        public void onProgressUpdate(LoadedImage... value) {
            // Runs on the main thread, so the adapter is only changed there.
            StoryVidFrag.this.addImage(value);
        }

        /**
         * Queries up to 25 images, newest first, skipping the imageSize rows already fetched. For
         * example, after two full pages imageSize is 50 and the sort text becomes "date_added desc
         * limit 25 offset 50". The page bounds are appended to the sort-order text as LIMIT and
         * OFFSET clauses.
         */
        public Object  getImages() {
            ArrayList<LoadedImage> myList = new ArrayList<LoadedImage>();
            Cursor pictureCursor = null;
            String sortOrder = MediaStore.Images.Media.DATE_ADDED;
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA};
            if(imageAdapter !=null){
                sortOrder= sortOrder+ " desc"+" limit 25"+" offset "+imageAdapter.getImageSize();
            }
            final Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            final ContentResolver cr = getActivity().getContentResolver();
            pictureCursor = cr.query(externalContentUri, projection, null, null, sortOrder);
            if (pictureCursor != null) {
                int imageIdColumn = pictureCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int imageSeconds = pictureCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                int dataPathColumn = pictureCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int size = pictureCursor.getCount();
                // The offset advances by rows returned, not tiles built, so rows without an id or
                // thumbnail are skipped for good rather than fetched again. A load cancelled by an
                // album change leaves the new album's offset alone.
                if (!isCancelled()) {
                    imageAdapter.setImageSize(imageAdapter.getImageSize() + size);
                }

                // Rows with an id of 0 or less, or with no thumbnail, produce no tile.
                // getThumbnail fetches or builds a MINI_KIND bitmap synchronously on this worker
                // thread.
                for (int j = 0; j < size; j++) {
                    pictureCursor.moveToPosition(j);
                    int imageId = pictureCursor.getInt(imageIdColumn);
                    int setImageSeconds = pictureCursor.getInt(imageSeconds);
                    String dataPath = pictureCursor.getString(dataPathColumn);
                    if (imageId > 0) {
                        Log.d("Test", "doInBackground: " + imageId);
                        Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(getActivity().getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                        if (bm != null) {
                            LoadedImage loadedImage = new LoadedImage(bm, false, setImageSeconds, dataPath);
                            myList.add(loadedImage);
                        }
                    }
                }
                // Orders the built tiles newest first by their date-added seconds. Equal dates
                // keep their relative order, since Collections.sort is stable.
                Collections.sort(myList, new Comparator<LoadedImage>() {
                    @Override
                    public int compare(LoadedImage listData, LoadedImage t1) {
                        if (listData.dateInt > t1.dateInt) {
                            return -1;
                        } else if (listData.dateInt < t1.dateInt) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                for (LoadedImage value : myList) {
                    Log.i("DEVLOG" , String.valueOf(value.dateInt));
                    publishProgress(value);
                }
                // A page with tiles allows the next scroll-triggered load, and an empty page keeps
                // the scroll listener from asking again. getVideos runs after this and sets the
                // flag again, so the video page's result is what the listener finally sees.
                if (myList.size() > 0) {
                    isLoading = false;
                } else {
                    isLoading = true;
                }
            }
            pictureCursor.close();

            return null;
        }

        /**
         * Pages through videos the same way, using the videoSize offset. Unlike getImages, it
         * filters by bucket name when the spinner is not on index 0; for example, position 2
         * restricts rows to the name albums.get(2).
         */
        public Object getVideos() {
            ArrayList<LoadedImage> myList = new ArrayList<LoadedImage>();
            Cursor videoCursor = null;
            String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Images.Media.DATA};
            String selection = null;
            String[] selectionArgs = null;
            if (previousPosition != 0) {
                selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?";
                selectionArgs = new String[]{albums.get(previousPosition)};
            }
            final Uri cursorUriVideos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            try {
                // The Images.Media column constants used here come from the shared MediaColumns,
                // so they name the same columns in the video table.
                String sortOrder = MediaStore.Images.Media.DATE_ADDED;
                if(imageAdapter !=null){
                    sortOrder = sortOrder+ " desc"+ " limit 25"+" offset "+imageAdapter.getVideoSize();
                }
                final ContentResolver crVideos = getActivity().getContentResolver();
                videoCursor = crVideos.query(cursorUriVideos, projection, selection, selectionArgs, sortOrder);
                if (videoCursor != null) {
                    int idVideos = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                    int videoSize = videoCursor.getCount();
                    Log.i("DEVLOG" , "vid size is :" + String.valueOf(videoSize));
                    // A task cancelled by an album switch leaves the new album's video offset
                    // untouched.
                    if (!isCancelled()) {
                        imageAdapter.setVideoSize(imageAdapter.getVideoSize() +  videoSize);
                    }
                    Log.i("DEVLOG" , "Total vid size is :" + String.valueOf(imageAdapter.getVideoSize()));
                    int imageSeconds = videoCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                    int dataPathColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    for (int k = 0; k < videoSize; k++) {
                        videoCursor.moveToPosition(k);
                        int imageIdNumberVideos = videoCursor.getInt(idVideos);
                        int setImageSeconds = videoCursor.getInt(imageSeconds);
                        String dataPath = videoCursor.getString(dataPathColumn);
                        if (imageIdNumberVideos > 0) {
                            Bitmap bm = MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(), imageIdNumberVideos, MediaStore.Images.Thumbnails.MINI_KIND, null);
                            if (bm != null) {
                                LoadedImage loadedImage = new LoadedImage(bm, true, setImageSeconds, dataPath);
                                myList.add(loadedImage);
                            }
                        }
                    }
                }

                Collections.sort(myList, new Comparator<LoadedImage>() {
                    @Override
                    public int compare(LoadedImage listData, LoadedImage t1) {
                        if (listData.dateInt > t1.dateInt) {
                            return -1;
                        } else if (listData.dateInt < t1.dateInt) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                for (LoadedImage value : myList) {
                    Log.i("DEVLOG" , String.valueOf(value.dateInt));
                    publishProgress(value);
                }
                // This value overrides the one set by getImages for the same page.
                if (myList.size() > 0) {
                    isLoading = false;
                } else {
                    isLoading = true;
                }

                videoCursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (videoCursor != null && !videoCursor.isClosed())
                    videoCursor.close();
            }
            return null;
        }

    }

    /**
     * One grid tile: thumbnail, video flag, date added in seconds, and file path. The path is what
     * the selection stores and returns.
     */
    private static class LoadedImage {
        boolean isVideo = false;
        Bitmap mBitmap;
        int dateInt = 0;
        String dataPath = null;

        LoadedImage(Bitmap bitmap, boolean isVideo, int dateInt, String value) {
            mBitmap = bitmap;
            this.isVideo = isVideo;
            this.dateInt = dateInt;
            dataPath = value;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getDataPath() {
            return dataPath;
        }

        public boolean isVideo() {
            return isVideo;
        }
    }

    /**
     * Holds the tiles shown in the grid and the two media-store offsets used for paging. An offset
     * can be larger than the number of tiles of its kind.
     */
    class ImageAdapter extends BaseAdapter {

        private ArrayList<LoadedImage> photos = new ArrayList();
        private int imageSize = 0;
        private int videoSize = 0;

        private int layoutResourceId;

        public ImageAdapter(Context context, int layoutResourceId) {
            this.layoutResourceId = layoutResourceId;
        }

        public void addPhoto(LoadedImage photo) {
            photos.add(photo);
        }

        public void clearPhoto() {
            photos.clear();
        }

        public int getCount() {
            return photos.size();
        }

        public int getImageSize() {
            return imageSize;
        }

        public void setImageSize(int imageSize) {
            this.imageSize = imageSize;
        }

        public int getVideoSize() {
            return videoSize;
        }

        public void setVideoSize(int videoSize) {
            this.videoSize = videoSize;
        }

        public Object getItem(int i) {
            return photos.get(i);
        }

        /**
         * Zeroes both offsets and drops all tiles. It does not notify the grid; the grid refreshes
         * when the next tile arrives through addImage.
         */
        public void resetImages() {
            setImageSize(0);
            setVideoSize(0);
            clearPhoto();
        }

        /**
         * The id is simply the position.
         */
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new tile is inflated with its cloud, video and Instagram icons hidden; a recycled one
         * only looks up its views. Both then get the highlight, the video badge, the bitmap and a
         * click handler for position i.
         */
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ImageView photoImageView;
            RelativeLayout relativeLayout;
            ImageView videoView;
            try {
                if (view == null) {

                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    view = inflater.inflate(layoutResourceId, viewGroup, false);
                    photoImageView = (ImageView) view.findViewById(R.id.item);
                    ImageView cloudIcon = (ImageView) view.findViewById(R.id.cloudsync);
                    // The cloud and Instagram icons are hidden only at inflation. Nothing here
                    // shows them again, so recycled views keep them hidden.
                    cloudIcon.setVisibility(View.GONE);
                    videoView = view.findViewById(R.id.nvido);
                    videoView.setVisibility(View.GONE);
                    ImageView instaImage = (ImageView) view.findViewById(R.id.instagramicon);
                    instaImage.setVisibility(View.GONE);
                    relativeLayout = view.findViewById(R.id.tiles);

                } else {
                    photoImageView = (ImageView) view.findViewById(R.id.item);
                    relativeLayout = view.findViewById(R.id.tiles);
                    videoView = view.findViewById(R.id.nvido);
                    videoView.setVisibility(View.GONE);
                }
                // Highlight is keyed by file path, so a recycled view shows the state of the item it
                // now holds, also after paging and album switches.
                if (selectedImages.contains(photos.get(i).getDataPath())) {
                    relativeLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tile_selected));
                } else {
                    relativeLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tile_not_selected));

                }
                // The badge is set on every bind because a recycled view may last have shown a
                // video.
                if (photos.get(i).isVideo()) {
                    videoView.setVisibility(View.VISIBLE);
                } else {
                    videoView.setVisibility(View.GONE);
                }
                photoImageView.setImageBitmap(photos.get(i).getBitmap());
                photoImageView.setTag(i);
                RelativeLayout finalRelativeLayout =relativeLayout;
                // A tap on an unselected path adds it only while fewer than selectionCountLimit
                // are selected. With 20 of 20 selected, a further tap does nothing. A tap on a
                // selected path removes it. The label then shows the prefix followed by the count,
                // such as "(3/20)", or only the prefix when the selection is empty.
                photoImageView.setOnClickListener(v -> {
                    // Reads the tile at position i when the tap happens, not when the view was
                    // bound.
                    String dataPath = photos.get(i).getDataPath();
                    if (selectedImages != null) {
                        if (!selectedImages.contains(dataPath)) {
                            if ((selectedImages.size() < selectionCountLimit)) {
                                finalRelativeLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tile_selected));
                                selectedImages.add(dataPath);
                                selectedPositions.add(i);
                            }
                        } else {
                            if (selectedImages.contains(dataPath)) {
                                selectedImages.remove(dataPath);
                                finalRelativeLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tile_not_selected));
                                // remove(i) on a list of Integer would remove by index, so the
                                // position is boxed to remove it by value; an album switch may
                                // have left it out.
                                selectedPositions.remove(Integer.valueOf(i));
                            }
                        }
                        if (selectedImages.size() > 0) {
                            done.setText(text.concat("(").concat(selectedImages.size() + "/" + selectionCountLimit).concat(")"));
                        } else {
                            done.setText(text);
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }
    }

    /**
     * The dialog uses the application theme rather than the default dialog theme, which gives the
     * full-screen look.
     */
    @Override
    public int getTheme() {
        return R.style.AppTheme;
    }
}
