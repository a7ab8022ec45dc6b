/*
 * Shows the device's photos and videos as a paged thumbnail grid, filtered by an album spinner,
 * and lets the user pick items by file path up to a limit. onViewCreated reads the "imageLimit"
 * and "callFrom" arguments, then asks for storage read permission; only on grant does initGallery
 * build the album list, wire the views and start the first load. Each load is one
 * LoadImagesFromSDCardAlbum run that fetches the next page of images and videos, using offsets
 * kept in the adapter, and pushes thumbnails into the adapter on the main thread. The isLoading
 * flag gates scroll-driven paging, and the selectedImages path list is shared by the tile click
 * handlers, the badges and the done button.
 */
package com.ralrivio.android.ui.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.ralrivio.android.R;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.extensions.android.SnackbarKt;
import com.ralrivio.android.helper.GalleryAlbumCallback;
import com.ralrivio.android.helper.GetFragmentObject;
import com.ralrivio.android.helper.GetSelectedImage;
import com.ralrivio.android.helper.OnDismissListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A dialog fragment whose grid selection state lives in selectedImages rather than in the
 * GridView's own checked items.
 */
public class ImageGallery extends DialogFragment implements View.OnClickListener {

    /**
     * Picked file paths in the order they were picked; a path's index plus one is the number shown
     * on its tile badge.
     */
    ArrayList<String> selectedImages = new ArrayList<>();
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Starts true so scrolling cannot start a page load before the first task finishes. It becomes
     * false only after a page that returned at least one thumbnail, so an empty page stops further
     * paging.
     */
    boolean isLoading = true;

    /**
     * Read from "imageLimit"; with 0 no tile can ever be picked, because the size check compares
     * against it.
     */
    int selectionCountLimit = 0;

    String callingClass = "";
    /**
     * Base label of the done button, which the "(picked/limit)" counter is appended to.
     */
    String text = "";

    TextView done, cancelText;
    GridView gridview;

    GetFragmentObject listenerFragmentObj;
    GetSelectedImage listener;

    GalleryAlbumCallback galleryAlbumCallback;
    ImageAdapter imageAdapter;

    MaterialSpinner materialSpinner;
    ArrayList<String> albums;

    /**
     * Most recent load task, kept so it can be cancelled on destroy or when another album is
     * chosen.
     */
    private LoadImagesFromSDCardAlbum albumAsyncTask;
    /**
     * Spinner index of the current album. Index 0 is the "Images/Videos" entry, which means no
     * bucket filter; the background task reads this field to build its selection.
     */
    private int previousPosition = 0;
    private boolean isVideo = false;
    private boolean isImageVide = true;
    /**
     * Argument that decides which buttons are wired in initGallery and which callback receives the
     * picks in onClick.
     */
    private String callFrom;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.imagegallery,
                container,
                false
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (albumAsyncTask != null) {
            // Passing true lets the running background query be interrupted rather than finishing
            // first.
            albumAsyncTask.cancel(true);
        }
    }

    /**
     * The GetSelectedImage listener receives the picks for the "DraftMain", "DraftSecondary" and
     * "StoryPreviewFragment" callers.
     */
    public void setListener(GetSelectedImage listener, OnDismissListener onDismissListener) {
        this.listener = listener;
        this.onDismissListener = onDismissListener;
    }

    public void setListener(GetFragmentObject listenerFragmentObj) {
        this.listenerFragmentObj = listenerFragmentObj;
        // The object is handed this dialog at once, at registration time.
        this.listenerFragmentObj.getFragment(this);
    }

    public void setAlbumListener(GalleryAlbumCallback galleryAlbumCallback) {
        // Receives the picks when callFrom is "Album".
        this.galleryAlbumCallback = galleryAlbumCallback;
    }

    // Listener on dismiss
    OnDismissListener onDismissListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the two-argument setListener sets this, so it can be null.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here. "callFrom" must also be present, since initGallery
        // calls equals on it.
        selectionCountLimit = getArguments().getInt("imageLimit");
        text = getResources().getString(R.string.done);
        callFrom = getArguments().getString("callFrom");
        initViews(view);
    }

    private void initViews(View momentsGalleryView) {
        // The gallery is built only once read access to external storage is granted; a denial
        // shows a snackbar instead and the grid stays empty.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        initGallery(momentsGalleryView);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // The answer can arrive after the dialog has left its activity, so the
                        // snackbar is only made when both still exist.
                        if (getActivity() != null && getView() != null) {
                            SnackbarKt.showAskingForPermissions(
                                    Snackbar.make(getView(), R.string.permission_msg_for_local_storage, Snackbar.LENGTH_LONG), getActivity()
                            ).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continuing straight away skips any custom rationale and lets the system
                        // permission prompt be shown.
                        token.continuePermissionRequest();
                    }

                }).onSameThread()
                .check();
    }

    private void initGallery(View momentsGalleryView) {
        // albums must be filled before any load starts, because the background task indexes it
        // with previousPosition.
        albums = getAlbumList();

        done = momentsGalleryView.findViewById(R.id.done);
        cancelText = momentsGalleryView.findViewById(R.id.cancel);

        // Done and cancel get click handling only for these two callers.
        if (callFrom.equals("DraftSecondary") ||
                callFrom.equals("StoryPreviewFragment")) {
            done.setOnClickListener(this);
            cancelText.setOnClickListener(this);
        }

        // For these callers cancel is hidden and the label is emptied, so with a limit of 5 and
        // two picks the button reads just "(2/5)".
        if (callFrom.equals("MainTemplate") || callFrom.equals("ImportDrafts")) {
            cancelText.setVisibility(View.GONE);
            text = "";
        }

        done.setText(text);
        materialSpinner = momentsGalleryView.findViewById(R.id.spinner);
        gridview = momentsGalleryView.findViewById(R.id.photoGrid);
        gridview.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        imageAdapter = new ImageAdapter(getActivity(), R.layout.grid_items);
        gridview.setAdapter(imageAdapter);
        materialSpinner.setItems(albums);
        // Index 0, "Images/Videos", loads every bucket.
        materialSpinner.setSelectedIndex(0);
        materialSpinner.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<String>) (view, position, id, item) -> {
            // Choosing the album that is already shown does nothing, so its grid and offsets are
            // kept.
            if (previousPosition == position) {
                return;
            }
            // Stored before loadImages because the new task reads it to filter by bucket name.
            previousPosition = position;
            if (imageAdapter != null) {
                // The previous album's load is stopped, and both offsets go back to 0 so the new
                // album starts at its first page. selectedImages is kept, so picks from other
                // albums stay selected.
                if (albumAsyncTask != null) {
                    albumAsyncTask.cancel(true);
                }
                imageAdapter.resetImages();
            }
            loadImages();
        });

        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the grid is visible
                final int lastItem = firstVisibleItem + visibleItemCount;
                // Example: firstVisibleItem 10 and visibleItemCount 15 with 25 tiles gives
                // lastItem 25, which loads the next page. isLoading is set first, so the many
                // onScroll calls that follow cannot start duplicate tasks.
                if (lastItem >= totalItemCount && !isLoading) {
                    isLoading = true;
                    loadImages();
                }
            }
        });

        // First page of the default album.
        loadImages();
    }

    private void loadImages() {
        // An object retained by the activity across a configuration change is used if present. It
        // must be a LoadedImage array or the cast throws. A non-empty array is added directly with
        // no query. An empty one starts a query.
        Object data = getActivity().getLastNonConfigurationInstance();
        albumAsyncTask = new LoadImagesFromSDCardAlbum();
        if (data == null) {
            albumAsyncTask.execute();
        } else {
            LoadedImage[] photos = (LoadedImage[]) data;
            if (photos.length == 0) {
                albumAsyncTask.execute();
            }
            for (LoadedImage photo : photos) {
                addImage(photo);
            }
        }
    }

    /**
     * Returns "Images/Videos" followed by each distinct bucket name from images, then any bucket
     * found only among videos.
     */
    private ArrayList<String> getAlbumList() {
        ArrayList<String> albums = new ArrayList();
        albums.add("Images/Videos");
        String[] projection = new String[]{MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATA};
        String[] projectionOfVideo = new String[]{MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DATA};

        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri video = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver cr = getActivity().getContentResolver();
        if (cr != null) {
            // The selection closes the parenthesis the provider wraps around the WHERE clause, so
            // the query groups rows by the first two projected columns (bucket id and name) and
            // yields one row per bucket. The newest photo decides each bucket's order.
            Cursor imageCursor = cr.query(images, projection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
            Cursor videoCursor = cr.query(video, projectionOfVideo, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
            // If either query returns null, only the "Images/Videos" entry is returned.
            if (imageCursor != null && videoCursor != null) {
                int columnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int columnIndexOfBucketForVideos = videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                while (imageCursor.moveToNext()) {
                    String bucket = imageCursor.getString(columnIndex);
                    // Names are deduplicated because the same bucket name can come from several
                    // bucket ids or from both the image and video tables.
                    if (!albums.contains(bucket))
                        albums.add(bucket);

                }

                while (videoCursor.moveToNext()) {
                    String bucket = videoCursor.getString(columnIndexOfBucketForVideos);
                    if (!albums.contains(bucket))
                        albums.add(bucket);
                }
                videoCursor.close();
                imageCursor.close();

            }
        }
        return albums;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with onDetach below. The load task shows its dialog through
        // SpinnerFragment.setText and hides it with SpinnerFragment.hide.
        SpinnerFragment.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SpinnerFragment.onDetach();
    }


    @Override
    public void onClick(View v) {
        // Any exception is printed and swallowed, for example a NullPointerException when the
        // matching listener or callback was never set.
        try {
            switch (v.getId()) {
                case R.id.done:
                    // Done needs at least one pick. The dialog is dismissed before the picks are
                    // delivered, and a callFrom value not listed below is dismissed without
                    // delivery.
                    if (selectedImages.size() > 0) {
                        getDialog().dismiss();
                        if (callFrom.equals("DraftMain") || callFrom.equals("DraftSecondary")) {
                            listener.selectedImage(selectedImages);
                        } else if (callFrom.equals("Album")) {
                            galleryAlbumCallback.addImageToAlbum(selectedImages);
                        } else if (callFrom.equals("StoryPreviewFragment")) {
                            listener.selectedImage(selectedImages);
                        }
                    } else {
                        // Nothing picked: the dialog stays open and only a toast is shown.
                        Toast.makeText(getContext(), "Please select a image", Toast.LENGTH_SHORT).show();

                    }
                    break;
                case R.id.cancel:
                    ImageGallery.this.dismiss();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addImage(LoadedImage... value) {
        for (LoadedImage image : value) {
            imageAdapter.addPhoto(image);
            // The grid is refreshed after each added item, so thumbnails appear one by one as the
            // task publishes them.
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme;
    }

    /**
     * Holds the loaded thumbnails in arrival order. imageSize and videoSize count image and video
     * rows already fetched for the current album, not pixel sizes, and serve as OFFSET for the
     * next page. The context argument is ignored.
     */
    class ImageAdapter extends BaseAdapter {


        private ArrayList<LoadedImage> photos = new ArrayList<>();
        private int layoutResourceId = 0;
        private int imageSize = 0;
        private int videoSize = 0;

        public ImageAdapter(Context context, int resource) {
            this.layoutResourceId = resource;
        }

        public void addPhoto(LoadedImage photo) {
            photos.add(photo);
        }

        public void clearPhoto() {
            photos.clear();
        }

        @Override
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

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        /**
         * Zeroes both offsets and empties the list, so the next load starts at row 0 of the newly
         * chosen album.
         */
        private void resetImages() {
            setImageSize(0);
            setVideoSize(0);
            clearPhoto();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * No holder is stored on the view, so its children are looked up on every call. The
         * cloud-sync and Instagram icons are hidden only when a tile is first inflated, and
         * recycled tiles keep that state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageHolder holder = null;
            final TextView textView;

            if (convertView == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(layoutResourceId, parent, false);
                holder = new ImageHolder();

                holder.picture = convertView.findViewById(R.id.item);
                holder.cloudsync = convertView.findViewById(R.id.cloudsync);
                textView = convertView.findViewById(R.id.circle_count);
                holder.cloudsync.setVisibility(View.GONE);
                holder.ivVideo = convertView.findViewById(R.id.nvido);
                holder.ivVideo.setVisibility(View.GONE);

                ImageView ivInstagram = convertView.findViewById(R.id.instagramicon);
                ivInstagram.setVisibility(View.GONE);
                holder.layout = convertView.findViewById(R.id.tiles);
            } else {

                holder = new ImageHolder();
                holder.picture = convertView.findViewById(R.id.item);
                holder.layout = convertView.findViewById(R.id.tiles);
                holder.ivVideo = convertView.findViewById(R.id.nvido);
                holder.ivVideo.setVisibility(View.GONE);
                textView = convertView.findViewById(R.id.circle_count);

            }

            // Selection is matched by file path, so a pick stays highlighted after switching
            // albums or reloading. A path third in selectedImages shows badge "3".
            if (selectedImages.contains(photos.get(position).getDataPath())) {
                holder.layout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tile_selected));
                textView.setText(String.valueOf(selectedImages.indexOf(photos.get(position).getDataPath()) + 1));
                textView.setVisibility(View.VISIBLE);
            } else {
                holder.layout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tile_not_selected));
                textView.setVisibility(View.GONE);
            }

            if (photos.get(position).isVideo()) {
                holder.ivVideo.setVisibility(View.VISIBLE);
            } else {
                holder.ivVideo.setVisibility(View.GONE);
            }

            // Thumbnails come from the loaded list; nothing is decoded here.
            holder.picture.setImageBitmap(photos.get(position).getBitmap());
            holder.picture.setTag(position);

            RelativeLayout tiles = holder.layout;
            // Tapping toggles the pick. Once the limit is reached, tapping an unpicked tile does
            // nothing. Removing a pick shifts later picks down one place: with picks A, B, C,
            // removing A makes B show 1 and C show 2 after the redraw below.
            holder.picture.setOnClickListener(view -> {
                String path = photos.get(position).getDataPath();
                if (selectedImages != null) {
                    if (selectedImages.contains(path)) {
                        selectedImages.remove(path);
                        textView.setVisibility(View.GONE);
                        tiles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tile_not_selected));
                    } else {
                        if (selectedImages.size() < selectionCountLimit) {
                            tiles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tile_selected));
                            selectedImages.add(path);
                            textView.setText(String.valueOf(selectedImages.indexOf(path) + 1));
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                    // With a label of "Done", two picks and a limit of 5, the button reads
                    // "Done(2/5)".
                    if (selectedImages.size() > 0) {
                        done.setText(text
                                .concat("(")
                                .concat(selectedImages.size() + "/" + selectionCountLimit)
                                .concat(")"));
                    } else {
                        done.setText(text);
                    }
                }
                // Redraws every tile so the other badges renumber after a removal.
                imageAdapter.notifyDataSetChanged();
            });

            return convertView;
        }

        /**
         * View references for one grid tile, found again in each getView call.
         */
        class ImageHolder {
            ImageView picture;
            ImageView ivVideo;
            ImageView cloudsync;
            RelativeLayout layout;
        }
    }

    /**
     * One grid item: its thumbnail, whether it is a video, its date added and its file path, which
     * serves as the selection key.
     */
    private static class LoadedImage {

        Bitmap mBitmap;
        boolean isVideo = false;
        /**
         * DATE_ADDED value, used only to sort each fetched page newest first.
         */
        int dateInt = 0;
        String dataPath = null;

        LoadedImage(Bitmap bitmap, boolean isImageVideo, int date, String dataPath) {
            mBitmap = bitmap;
            isVideo = isImageVideo;
            dateInt = date;
            this.dataPath = dataPath;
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
     * Each run fetches one page of up to 25 images and up to 25 videos for the selected album. It
     * builds thumbnails off the main thread and publishes them one at a time.
     */
    private class LoadImagesFromSDCardAlbum extends AsyncTask<Object, LoadedImage, Object> {
        ContentResolver contentResolver;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // SpinnerFragment.setText may return null, in which case no loading dialog is shown.
            Dialog spinner = SpinnerFragment.setText("Loading images...");
            if (spinner != null) {
                spinner.show();
            }

            if (getActivity() != null && getActivity().getContentResolver() != null) {
                contentResolver = getActivity().getContentResolver();
            }
        }

        @Override
        protected Object doInBackground(Object... params) {

            ArrayList<LoadedImage> loadedImages = new ArrayList<>();

            String projection[] = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA};
            String selection = null;
            String[] selectionArgs = null;
            // Any album other than index 0 filters both queries by bucket display name. With index
            // 2, the name at albums.get(2) is the single argument.
            if (previousPosition != 0) {
                selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?";
                selectionArgs = new String[]{String.valueOf(albums.get(previousPosition))};
            }

            Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            // The paging clause rides in the sort order. After two full pages imageSize is 50,
            // giving "date_added desc limit 25 offset 50". Images and videos use separate offsets
            // because they are separate tables.
            String imageSortOrder = imageAdapter != null ? MediaStore.Images.Media.DATE_ADDED + " desc limit 25 offset " + imageAdapter.getImageSize() : MediaStore.Images.Media.DATE_ADDED;
            String videoSortOrder = imageAdapter != null ? MediaStore.Images.Media.DATE_ADDED + " desc limit 25 offset " + imageAdapter.getVideoSize() : MediaStore.Images.Media.DATE_ADDED;

            // Images column constants are used for the video table because both tables name these
            // columns the same.
            final String[] videoProjection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA};
            contentResolver = getActivity().getContentResolver();
            if (contentResolver != null) {

                final Cursor cursor = getActivity().getContentResolver().query(
                        imageUri,
                        projection,
                        selection,
                        selectionArgs, // Selection args.
                        imageSortOrder);

                final Cursor cursorVideo = getActivity().getContentResolver().query(
                        videoUri,
                        videoProjection, // Which columns to return
                        selection,       // Which rows to return
                        selectionArgs,   // Selection arguments
                        videoSortOrder         // Ordering
                );
                // Videos are read only when the image query returned a cursor.
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    int dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                    int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // At most 25 rows, because of the limit in the sort order.
                    int imageCount = cursor.getCount();
                    // The offset grows by the cursor's row count, before any thumbnail is read.
                    // Rows that are skipped because their id is not positive or their thumbnail is
                    // null are still counted, so the next page does not fetch them again. A load
                    // cancelled by an album change leaves the new album's offsets alone.
                    if (!isCancelled()) {
                        imageAdapter.setImageSize(imageAdapter.getImageSize() + imageCount);
                    }
                    try {
                        for (int i = 0; i < imageCount; i++) {
                            cursor.moveToPosition(i);
                            int imageID = cursor.getInt(columnIndex);
                            int dateAdded = cursor.getInt(dateAddedColumn);
                            String dataPath = cursor.getString(pathColumn);
                            if (imageID > 0) {
                                // Fetching a thumbnail can be slow, which is why this runs in
                                // doInBackground.
                                Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, imageID, MediaStore.Images.Thumbnails.MINI_KIND, null);
                                if (bitmap != null) {
                                    loadedImages.add(new LoadedImage(bitmap, false, dateAdded, dataPath));
                                }
                            }
                        }


                    } finally {
                        // Closed in finally so a failing thumbnail read does not leave the cursor
                        // open.
                        cursor.close();
                    }
                    if (cursorVideo != null) {

                        int videoColumnIndex = cursorVideo.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                        int imageVideoCount = cursorVideo.getCount();
                        // Same offset rule as for images: every video row counts, even if its
                        // thumbnail is skipped.
                        if (!isCancelled()) {
                            imageAdapter.setVideoSize(imageAdapter.getVideoSize() + imageVideoCount);
                        }
                        int videoDateAddedColumn = cursorVideo.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                        int videoPathColumn = cursorVideo.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                        try {

                            for (int i = 0; i < imageVideoCount; i++) {
                                cursorVideo.moveToPosition(i);
                                int imageID = cursorVideo.getInt(videoColumnIndex);
                                int dateAdded = cursorVideo.getInt(videoDateAddedColumn);
                                String dataPath = cursorVideo.getString(videoPathColumn);
                                // getContext() is null once the fragment is detached; video
                                // thumbnails are then skipped, but the offset has already moved
                                // on.
                                if (imageID > 0 && getContext() != null) {
                                    ContentResolver contentResolver = getContext().getContentResolver();

                                    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, imageID, MediaStore.Video.Thumbnails.MINI_KIND, null);
                                    if (bitmap != null) {
                                        loadedImages.add(new LoadedImage(bitmap, true, dateAdded, dataPath));
                                    }
                                }
                            }

                        } finally {
                            cursorVideo.close();
                        }
                    }
                }
            }

            // Merges the page's images and videos newest first. Ordering holds only within a page,
            // so a later page can hold items newer than some already shown.
            Collections.sort(loadedImages, (image1, image2) -> Integer.compare(image2.dateInt, image1.dateInt));
            for (LoadedImage image : loadedImages) {
                // AsyncTask skips onProgressUpdate for a cancelled task, so a superseded album
                // load does not add items to the new album's grid.
                publishProgress(image);
            }
            // An empty page leaves isLoading true, which stops the scroll listener from requesting
            // more pages for this album.
            isLoading = loadedImages.size() > 0 ? false : true;
            return null;
        }

        @Override
        public void onProgressUpdate(LoadedImage... value) {
            // Runs on the main thread, so adding to the adapter here is in step with the grid.
            addImage(value);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Hides the loading dialog shown in onPreExecute.
            SpinnerFragment.hide();
        }
    }

}
