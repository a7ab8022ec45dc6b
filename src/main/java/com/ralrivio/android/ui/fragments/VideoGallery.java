/*
 * Shows the device's videos as a selectable thumbnail grid, with a spinner for picking one album.
 * Once READ_EXTERNAL_STORAGE is granted, loadVideoGallery builds the album list from MediaStore
 * and wires the spinner and grid. loadImages then starts a LoadImagesFromSDCardAlbum task that
 * queries up to 25 videos per page, builds thumbnails in the background and feeds them to
 * ImageAdapter through addImage on the UI thread. Paging relies on shared state: the adapter's
 * video count is the query offset, isLoading gates scroll-triggered loads, and previousPosition
 * picks the album filter. Taps toggle data paths in selectedImages up to the limit, and the done
 * label shows the count.
 */
package com.ralrivio.android.ui.fragments;

import android.Manifest;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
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
import java.util.Comparator;

public class VideoGallery extends Fragment implements View.OnClickListener {
    GetSelectedImage listener;
    GetFragmentObject listenerFragmentObj;
    OnDismissListener onDismissListener;
    MaterialSpinner materialSpinner;
    GridView gridview;
    /**
     * Data paths of the chosen videos in tap order; a path's index plus one is the number drawn on
     * its tile, so removing one renumbers every later selection.
     */
    ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * albums holds the spinner entries, with index 0 being the all-videos entry added by
     * getAlbumList; spinner positions index straight into it.
     */
    ArrayList<String> albums, Uri;

    ArrayList<Integer> selectedPositions = new ArrayList<>();
    public TextView done, cancelText;
    ImageAdapter imageAdapter;

    /**
     * Starts true so the scroll listener cannot trigger a load before the first page arrives; the
     * background task sets it false only after a page that yielded at least one thumbnail.
     */
    boolean isLoading = true;
    /**
     * Overwritten in onViewCreated from the imageLimit argument; Bundle.getInt returns 0 for a
     * missing key, which would block every selection.
     */
    int selectionCountLimit = 20;
    String callingClass = "", text = "";

    /**
     * Spinner index of the album currently shown, where 0 means no album filter; the background
     * task reads it to build its selection.
     */
    private int previousPosition = 0;
    private String callFrom;
    private boolean isVideo = false, isImageVide = true;
    GalleryAlbumCallback galleryAlbumCallback;

    /**
     * Sets an empty argument Bundle so that getArguments is non-null in onViewCreated; imageLimit
     * and callFrom are read from it there.
     */
    public static VideoGallery getInstance() {
        VideoGallery fragment = new VideoGallery();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.imagegallery, container, false);
    }

    public void setListener(GetSelectedImage listener, OnDismissListener onDismissListener) {
        this.listener = listener;
        this.onDismissListener = onDismissListener;
    }

    /**
     * Hands this fragment straight back to the listener as soon as it is registered.
     */
    public void setListener(GetFragmentObject listenerFragmentObj) {
        this.listenerFragmentObj = listenerFragmentObj;
        listenerFragmentObj.getFragment(this);
    }

    public void setAlbumListener(GalleryAlbumCallback albumListener) {
        this.galleryAlbumCallback = albumListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before initViews because loadVideoGallery branches on callFrom and the tile click
        // handler compares against selectionCountLimit.
        selectionCountLimit = getArguments().getInt("imageLimit");
        text = getResources().getString(R.string.done);
        callFrom = getArguments().getString("callFrom");
        initViews(view);
    }

    private void initViews(View momentsGalleryView) {
        // The gallery is built only in the granted callback, so no MediaStore query runs without
        // the permission; onSameThread makes Dexter run the callbacks on the calling thread.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        loadVideoGallery(momentsGalleryView);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Snackbar.make needs the view and the helper needs the activity, so with
                        // either missing nothing is shown.
                        if (getActivity() != null && getView() != null) {
                            Snackbar snackbar = SnackbarKt.showAskingForPermissions(Snackbar.make(getView(), R.string.permission_msg_for_local_storage, BaseTransientBottomBar.LENGTH_LONG), getActivity());
                            snackbar.show();
                        }

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continuing the token lets the system prompt proceed without a separate
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    /**
     * Either starts a new paged query or, when the activity retained an object across a
     * configuration change, casts it to a LoadedImage array and adds those items to the adapter
     * directly. An empty retained array also starts a fresh query. Any other retained type throws
     * ClassCastException, which the catch only prints.
     */
    private void loadImages() {
        try {
            final Object data = getActivity().getLastNonConfigurationInstance();
            if (data == null)
                new LoadImagesFromSDCardAlbum().execute();
            else {
                final LoadedImage[] photos = (LoadedImage[]) data;
                if (photos.length == 0) {
                    new LoadImagesFromSDCardAlbum().execute();
                }
                for (LoadedImage photo : photos) {
                    SpinnerFragment.start_progress(getActivity(), "");
                    addImage(photo);
                }
                SpinnerFragment.stop_progress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadVideoGallery(View momentsGalleryView) {
        // Built synchronously before any views are bound, since the spinner items come from it.
        albums = getAlbumList();
        done = momentsGalleryView.findViewById(R.id.done);
        cancelText = momentsGalleryView.findViewById(R.id.cancel);
        // Only DraftSecondary gets click handling on done and cancel. MainTemplate and
        // ImportDrafts hide cancel and blank the base text, so the label later shows only the
        // count, e.g. (3/20). Any other caller keeps both views with the default text.
        if (callFrom.equals("DraftSecondary")) {
            done.setOnClickListener(this);
            cancelText.setOnClickListener(this);
        } else if (callFrom.equals("MainTemplate") || callFrom.equals("ImportDrafts")) {
            cancelText.setVisibility(View.GONE);
            text = "";
        }
        done.setText(text);
        materialSpinner = momentsGalleryView.findViewById(R.id.spinner);
        gridview = momentsGalleryView.findViewById(R.id.photoGrid);
        gridview.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        imageAdapter = new ImageAdapter(getActivity(), R.layout.grid_items);
        gridview.setAdapter(imageAdapter);
        // The adapter must exist before this call, because the background task reads its video
        // count as the query offset.
        loadImages();
        materialSpinner.setItems(albums);
        materialSpinner.setSelectedIndex(0);
        // Reselecting the current album is ignored. Switching resets the adapter's counts and
        // photos so the next query starts at offset 0 with the new album filter. selectedImages is
        // left untouched, so picks from other albums stay counted.
        materialSpinner.setOnItemSelectedListener((view, position, id, item) -> {
            if (previousPosition == position)
                return;
            previousPosition = position;
            if (imageAdapter != null)
                imageAdapter.resetImages();
            loadImages();

        });
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // Fires when the last visible item reaches the end, e.g. 10 visible from
                    // position 15 with 25 loaded. isLoading is set true before the async load so
                    // scroll events during that load do not start duplicate queries.
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount) && isLoading == false) {
                        isLoading = true;
                        loadImages();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter over the loaded thumbnails; videoSize counts MediaStore rows already fetched
     * and is the offset for the next page, and resetImages returns it to 0.
     */
    class ImageAdapter extends BaseAdapter {

        private ArrayList<LoadedImage> photos = new ArrayList<>();
        private int layoutResourceId, imageSize = 0, videoSize = 0;

        public ImageAdapter(Context c, int layoutResourceId) {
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

        public Object getItem(int position) {
            return photos.get(position);
        }

        public void resetImages() {
            setImageSize(0);
            setVideoSize(0);
            clearPhoto();
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a tile on first use and hides its cloudsync, nvido and instagramicon views;
         * recycled tiles only have their views looked up again. The tile background and number
         * then reflect whether this item's path is in selectedImages.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            try {
                ImageView imageView;
                ImageView instagramicon, cloudsyncicon, videoicon;
                TextView count;
                RelativeLayout tiles;
                if (convertView == null) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    v = inflater.inflate(layoutResourceId, parent, false);
                    imageView = v.findViewById(R.id.item);
                    cloudsyncicon = v.findViewById(R.id.cloudsync);
                    count = v.findViewById(R.id.circle_count);
                    cloudsyncicon.setVisibility(View.GONE);
                    videoicon = v.findViewById(R.id.nvido);
                    videoicon.setVisibility(View.GONE);
                    instagramicon = v.findViewById(R.id.instagramicon);
                    instagramicon.setVisibility(View.GONE);
                    tiles = v.findViewById(R.id.tiles);
                } else {
                    imageView = v.findViewById(R.id.item);
                    tiles = v.findViewById(R.id.tiles);
                    videoicon = v.findViewById(R.id.nvido);
                    videoicon.setVisibility(View.GONE);
                    count = v.findViewById(R.id.circle_count);
                }
                if (selectedImages.contains(photos.get(position).getDataPath())) {
                    tiles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tile_selected));
                    // The badge shows the 1-based selection order, e.g. the third path added shows
                    // 3.
                    count.setText(String.valueOf(selectedImages.indexOf(photos.get(position).getDataPath()) + 1));
                    count.setVisibility(View.VISIBLE);
                } else {
                    tiles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tile_not_selected));
                    count.setVisibility(View.GONE);
                }

                if (photos.get(position).isVideo()) {
                    videoicon.setVisibility(View.VISIBLE);
                } else
                    videoicon.setVisibility(View.GONE);


                imageView.setImageBitmap(photos.get(position).getBitmap());
                imageView.setTag(position);
                RelativeLayout finalTiles = tiles;
                TextView finalCount = count;

                imageView.setOnClickListener(view -> {
                    String arrayString = photos.get(position).getDataPath();

                    Log.i("GALLERY_DEBUG", "image path: " + arrayString);
                    if (selectedImages != null) {
                        if (selectedImages.contains(arrayString)) {
                            selectedImages.remove(arrayString);
                            finalCount.setVisibility(View.GONE);
                            finalTiles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tile_not_selected));
                        } else {
                            // New picks are accepted only while under the limit; at the limit, a
                            // tap on an unselected tile changes nothing but the label refresh
                            // below.
                            if (selectedImages.size() < selectionCountLimit) {
                                finalTiles.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tile_selected));
                                selectedImages.add(arrayString);
                                finalCount.setText(String.valueOf(selectedImages.indexOf(arrayString) + 1));
                                finalCount.setVisibility(View.VISIBLE);
                            }
                        }
                        if (selectedImages.size() > 0) {
                            // The label is the base text plus current/limit, e.g. three picks with
                            // a limit of 20 append (3/20).
                            done.setText(text.concat("(").concat(selectedImages.size() + "/" + selectionCountLimit).concat(")"));
                        } else {
                            done.setText(text);
                        }

                    }
                    // Refreshing the whole grid renumbers the other tiles, which matters after a
                    // removal, e.g. dropping the first pick turns the former 2 into 1.
                    imageAdapter.notifyDataSetChanged();
                    Log.i("GALLERY_DEBUG", "arraySize: " + selectedImages.size());
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    }


    //**************Get List of Folders for Gallery**********//
    private ArrayList<String> getAlbumList() {
        // Index 0 is the fixed all-videos entry that previousPosition 0 maps to; each later entry
        // is a bucket display name.
        ArrayList<String> albumNameList = new ArrayList<>();
        albumNameList.add("Videos");
        String[] projection = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA};

        Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        final String orderBy = "MAX(" + MediaStore.Video.Media.DATE_TAKEN + ")";
        // The provider wraps the selection in parentheses, so this text gives WHERE (1) followed
        // by GROUP BY on the first two projected columns, bucket id and display name, which yields
        // one row per album. Ordering by each group's newest DATE_TAKEN lists the most recently
        // used albums first.
        Cursor cur = getActivity().getContentResolver().query(images, projection,
                "1) GROUP BY 1,(2", null, orderBy + " DESC");
        int folder = cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

        while (cur.moveToNext()) {
            String album = cur.getString(folder);


            // Buckets that share a display name collapse into one entry, matching the background
            // query, which filters by display name.
            if (!albumNameList.contains(album)) {
                albumNameList.add(album);
            }
        }
        cur.close();
        return albumNameList;
    }

    //**************Load  Video's to Gallery**********//
    class LoadImagesFromSDCardAlbum extends AsyncTask<Object, LoadedImage, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SpinnerFragment.start_progress(getContext(), "Loading videos...");
        }

        /**
         * Runs off the UI thread. Queries in DATE_ADDED-descending order, limited to 25 rows
         * starting at the adapter's current video count, and filtered to the selected album's
         * display name unless the first spinner entry is selected.
         */
        @Override
        protected Object doInBackground(Object... data) {
            Bitmap thumb;
            ArrayList<LoadedImage> videos = new ArrayList<>();
            String[] projection = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.VideoColumns.DATA};
            String arrayString = null;
            String[] selectionArgs = null;
            if (previousPosition != 0) {
                arrayString = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + "=?";
                selectionArgs = new String[]{String.valueOf(albums.get(previousPosition))};
            }
            String path;

            Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            final String orderBy = MediaStore.Video.VideoColumns.DATE_ADDED;
            Cursor videoCursor = null;
            try {
                String sortOrder;
                if (imageAdapter != null) {
                    // E.g. the first page uses offset 0; after 25 rows videoSize is 25, and the
                    // next scroll-triggered page starts at offset 25.
                    sortOrder = orderBy + " desc limit 25 offset " + imageAdapter.getVideoSize();
                } else {
                    sortOrder = orderBy;
                }

                videoCursor = getActivity().getContentResolver().query(images, projection, arrayString, selectionArgs, sortOrder);
                if (videoCursor != null) {
                    int videoId = videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);
                    int size = videoCursor.getCount();
                    Log.i("GALLERY_DEBUG", "vid size is :" + String.valueOf(size));
                    // The offset advances by the rows returned, not by the thumbnails added, so
                    // rows without a thumbnail are not fetched again.
                    imageAdapter.setVideoSize(imageAdapter.getVideoSize() + size);
                    Log.i("GALLERY_DEBUG", "Total vid size is :" + String.valueOf(imageAdapter.getVideoSize()));
                    int dateAddedColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED);
                    int dataColumn = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    for (int i = 0; i < size; i++) {
                        videoCursor.moveToPosition(i);
                        int id = videoCursor.getInt(videoId);
                        int date = videoCursor.getInt(dateAddedColumn);
                        path = videoCursor.getString(dataColumn);
                        if (id > 0) {
                            thumb = MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(), id,
                                    MediaStore.Video.Thumbnails.MINI_KIND, null);
                            if (thumb != null) {
                                videos.add(new LoadedImage(thumb, true, date, path));
                            }
                        }
                    }
                }

                // Orders the page newest first by dateInt, e.g. 300, 100, 200 become 300, 200,
                // 100; equal dates keep their relative order because Collections.sort is stable.
                Collections.sort(videos, new Comparator<LoadedImage>() {
                    @Override
                    public int compare(LoadedImage firstImage, LoadedImage secondImage) {
                        if (firstImage.dateInt > secondImage.dateInt) {
                            return -1;
                        } else if (firstImage.dateInt < secondImage.dateInt) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                for (LoadedImage loadedImage : videos) {
                    Log.i("GALLERY_DEBUG", String.valueOf(loadedImage.dateInt));
                    // publishProgress hands each item to onProgressUpdate on the UI thread, where
                    // the adapter is changed.
                    publishProgress(loadedImage);
                }
                // An empty page leaves isLoading true, so scrolling requests nothing more; an
                // album switch still calls loadImages directly.
                if (videos.size() > 0)
                    isLoading = false;
                else
                    isLoading = true;
                videoCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the cursor when an exception skipped the close above.
                if (videoCursor != null && !videoCursor.isClosed())
                    videoCursor.close();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(LoadedImage... value) {
            addImage(value);
        }

        @Override
        protected void onPostExecute(Object result) {
            SpinnerFragment.stop_progress();

        }
    }

    /**
     * Runs on the UI thread, called from onProgressUpdate and loadImages; notifies the adapter
     * after each added item.
     */
    private void addImage(LoadedImage... value) {
        try {
            for (LoadedImage image : value) {
                imageAdapter.addPhoto(image);
                imageAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One grid entry: thumbnail, video flag, the DATE_ADDED value used for ordering, and the file
     * path used as the selection key.
     */
    private static class LoadedImage {
        Bitmap bitmap;
        boolean isVideo = false;
        int dateInt = 0;
        String dataPath = null;


        LoadedImage(Bitmap bitmap, boolean isVideo, int dateInt, String dataPath) {
            this.bitmap = bitmap;
            this.isVideo = isVideo;
            this.dateInt = dateInt;
            this.dataPath = dataPath;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getDataPath() {
            return dataPath;
        }

        public boolean isVideo() {
            return isVideo;
        }

    }
}
