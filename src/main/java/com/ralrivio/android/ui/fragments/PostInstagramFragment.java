/*
 * Shows a preview of one media item (a muted looping video or a Glide-loaded image) with the
 * current user's handle and the caption, and sends that media on through a share chooser. Tapping
 * the post button first checks that the package com.instagram.android is installed. If it is, the
 * media is written once to the app cache on an IO thread: an image is decoded to a full-size
 * bitmap and saved as PNG, and a video is downloaded. The file is exposed through a FileProvider
 * URI that is cached in mediaUri. The caption is then copied to the clipboard and an ACTION_SEND
 * intent goes to showInstagramPopup. onResume and onPause call the callback without a null check,
 * so the host activity is expected to implement Callback.
 */
package com.ralrivio.android.ui.fragments;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.Crashlytics;
import com.ralrivio.android.R;
import com.ralrivio.android.adapter.ShareBroadcastReceiver;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.data.model.Media;
import com.ralrivio.android.network.session.Session;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.socket.client.Url;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * This class shows the Share Panel when we have image and video Share
 * It sharable to all the social media
 */
public class PostInstagramFragment extends Fragment {

    /**
     * Bundle keys used by newInstance to write the arguments and by onCreateView to read them
     * back.
     */
    private static String MEDIA_ARG = "MEDIA_ARG";
    private static String IS_ALBUM_ARG = "IS_ALBUM_ARG";

    /**
     * Set by populateView from the media. The post button reads it to choose between the video and
     * photo paths, and startInstagramIntent reads it to pick the MIME type.
     */
    boolean isVideo = false;
    /**
     * Set to true just before the chooser opens on API 22 and later, so the pause that the chooser
     * causes does not restore navigation. onResume clears it when the user comes back.
     */
    private boolean chooserHasStarted = false;

    private LinearLayout iv_common_left_button;
    private ImageView   iv_common_right;

    private TextView header;
    private TextView message;
    private TextView caption2;


    /**
     * Holds the subscriptions of the save tasks so onDestroy can dispose them. Their callbacks
     * then cannot touch views after the fragment is gone.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private Media  media;
    private boolean ISALBUM;
    /**
     * Stays null until the first successful save. After that the same content URI is reused, so
     * later taps skip decoding, downloading and writing the file.
     */
    private Uri mediaUri = null;
    /**
     * Assigned only when the attached context implements Callback; otherwise it stays null.
     */
    private Callback callback;

    private ImageView  imageView;

    private TextView postInstagram;

    private VideoView videoView;

    @NonNull
    public static PostInstagramFragment newInstance(Media media, boolean isAlbum){
        PostInstagramFragment fragment = new PostInstagramFragment();
        Bundle args = new Bundle();
        args.putParcelable(MEDIA_ARG, media);
        args.putBoolean(IS_ALBUM_ARG, isAlbum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Callback){
            callback = (Callback)context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Navigation is hidden while this screen is shown. The flag is reset so that a later pause
        // not caused by the chooser restores navigation.
        callback.hideNavigation(true, true);
        chooserHasStarted = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the pause comes from the share chooser this fragment opened, navigation stays
        // hidden until the user returns.
        if(!chooserHasStarted){
            callback.hideNavigation(false, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read here rather than in onCreate. With no arguments, media stays
        // null.
        Bundle args = getArguments();
        if(args != null){
            media = args.getParcelable(MEDIA_ARG);
            ISALBUM = args.getBoolean(IS_ALBUM_ARG);
        }
        return inflater.inflate(R.layout.fragment_post_instagram, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iv_common_left_button = view.findViewById(R.id.iv_common_left_button);
        iv_common_right = view.findViewById(R.id.iv_common_right);
        iv_common_right.setVisibility(View.GONE);

        header = view.findViewById(R.id.common_toolbar_header);
        imageView = view.findViewById(R.id.imageView);
        videoView = view.findViewById(R.id.videoView);
        postInstagram = view.findViewById(R.id.postInstagram);
        message = view.findViewById(R.id.message);
        caption2 = view.findViewById(R.id.caption2);

        // Video previews play silently and loop until the view is left.
        videoView.setOnPreparedListener(mp -> {
            mp.setVolume(0, 0);
            mp.setLooping(true);
        });

        // Returning false marks the error as not handled, so VideoView's own error handling still
        // runs after playback stops.
        videoView.setOnErrorListener((mp, what, extra) -> {
            videoView.stopPlayback();
            return false;
        });

        imageView.setVisibility(View.VISIBLE);
        populateView();
        setClickListener();
    }

    private void populateView() {
        // The spinner is started and stopped within this same call, while the Glide image load
        // finishes later and is not covered by it.
        SpinnerFragment.start_progress(getContext(), "");

        // Shows the handle with an "@" prefix, for example a username of sam becomes "@sam";
        // setAllCaps(false) keeps its case.
        header.setText(String.format("@%s", Session.getCurrentUser(getContext()).username));
        header.setAllCaps(false);

        // A null message leaves both text views as the layout defines them. An empty message shows
        // a grey "add caption" prompt plus a "no caption" note. Any other message is shown as is.
        if(media != null && media.getMessage()!= null){
            if(media.getMessage().equals("")) {
                message.setTextColor(getResources().getColor(R.color.colorGrey));
                message.setText(R.string.addcaption);
                caption2.setText(R.string.nocaption);
            }else{
                message.setText(media.getMessage());
            }
        }
        // Videos stream from the std URI straight into the VideoView; images load from the same
        // URI as a bitmap.
        if (media != null && media.isVideo()){
            isVideo = true;
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            videoView.setVideoURI(Uri.parse(media.getStd_uri()));
            videoView.requestFocus();
            videoView.start();
        }else {
            isVideo = false;
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .asBitmap()
                    .load(media.getStd_uri())
                    .into(imageView);
        }
        SpinnerFragment.stop_progress();
    }

    /**
     * Returns a Single that writes the bitmap as cacheDir/images/shared_image.png, overwriting the
     * previous file, and emits its FileProvider content URI. PNG is lossless, so the quality value
     * 100 has no effect. With no context the Single emits nothing.
     */
    private Single<Uri> saveImage(Bitmap bitmap){
        return Single.create(emitter -> {
            if(getContext() != null) {
                File cachePath = new File(getContext().getCacheDir(), "images");
                try {
                    //noinspection ResultOfMethodCallIgnored
                    cachePath.mkdirs();
                    File newFile = new File(cachePath, "shared_image.png");
                    try (FileOutputStream fileOutputStream = new FileOutputStream(newFile)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    }
                    // The authority string must match a FileProvider declared for this app whose
                    // paths include the cache images folder.
                    emitter.onSuccess(FileProvider.getUriForFile(getContext(), "com.ralrivio.android.fileprovider", newFile));
                }catch (IOException e){
                    Timber.d("IOException while trying to write file for sharing: %s", e.getMessage());
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Downloads the post image URI (not the std URI used for the preview) into
     * cacheDir/videos/shared_video.mp4 and emits its content URI. Every Throwable, including
     * timeouts and a malformed URL, goes to onError. With no context the Single emits nothing.
     */
    private Single<Uri> saveVideo() {
        return Single.create(emitter -> {
            if (getContext() != null) {
                File videoPath = new File(getContext().getCacheDir(), "videos");
                //noinspection ResultOfMethodCallIgnored
                videoPath.mkdirs();
                File newFile = new File(videoPath, "shared_video.mp4");
                try {
                    URL url = Url.parse(media.getPostImageURI());
                    URLConnection ucon = url.openConnection();
                    // The connection may take up to 30 seconds to open, but any single read that
                    // stalls for more than 5 seconds fails the download.
                    ucon.setReadTimeout(5000);
                    ucon.setConnectTimeout(30000);
                    try (InputStream is = ucon.getInputStream();
                         BufferedInputStream inStream = new BufferedInputStream(is, 1024 * 5);
                         FileOutputStream outStream = new FileOutputStream(newFile)) {
                        byte[] buff = new byte[5 * 1024];
                        int len;
                        // Copies in 5 KB chunks until read returns -1 at end of stream. Only the
                        // len bytes actually read are written.
                        while ((len = inStream.read(buff)) != -1) {
                            outStream.write(buff, 0, len);
                        }
                        outStream.flush();
                    }

                    emitter.onSuccess(FileProvider.getUriForFile(getContext(), "com.ralrivio.android.fileprovider", newFile));
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        });
    }

    private void setClickListener() {

        // When the package is present, the flow is chosen by media type. Otherwise a full-screen
        // popup explains the situation, and its OK button only dismisses it.
        postInstagram.setOnClickListener(v-> {
            if (doesInstagramExist()){
                if(isVideo) {
                    postVideoToInstagram();
                }else{
                    postPhotoToInstagram();
                }
            }else{
                // The view is inflated without a parent, so its size comes from the MATCH_PARENT
                // values given to the PopupWindow. The final true makes the popup focusable.
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflate the custom layout/view
                View customView = inflater.inflate(R.layout.draft_plan_popup, null);
                ((TextView)customView.findViewById(R.id.report_ack_desc)).setText(getContext().getString(R.string.popup_desc));
                ((TextView)customView.findViewById(R.id.title)).setText(getContext().getString(R.string.popup_title));

                // Initialize a new instance of popup window
                PopupWindow mPopupWindow = new PopupWindow(
                        customView,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        true
                );
                // Finally, show the popup window at the center
                mPopupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);

                LinearLayout ok = customView.findViewById(R.id.ok);

                ok.setOnClickListener(v1 -> mPopupWindow.dismiss());

            }
        });

        // The toolbar's left button acts like the system back button.
        iv_common_left_button.setOnClickListener(view -> {
            if(getActivity() != null){
                getActivity().onBackPressed();
            }
        });
    }

    /*Opens the share chooser; above lollipop the chosen target is reported to ShareBroadcastReceiver*/
    private void showInstagramPopup(Intent instagram) {
        // The check is strictly greater than LOLLIPOP, so this branch covers API 22 and later,
        // where createChooser accepts an IntentSender. On these releases the dialog is built but
        // not shown here.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.getContext());
            alertBuilder.setTitle("This post will be deleted from your grid");
            alertBuilder.setMessage("You have live-grid set to remove this after you posted it. Would you like to continue?");
            alertBuilder.setCancelable(true);

            // set positive button: Yes message
            alertBuilder.setPositiveButton("OK", (dialog, id) -> {
                Intent intentDel = new Intent("deltepost");
                intentDel.putExtra("id_post",media.getLocalId());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentDel);
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            });

            // The builder is passed over through a static field of ShareBroadcastReceiver instead
            // of being shown here.
            ShareBroadcastReceiver.alertBuilder = alertBuilder;
            Intent openInChooser = new Intent(getContext(), ShareBroadcastReceiver.class).putExtra("TEST", "testvalue");
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras on each share.
            PendingIntent pi = PendingIntent.getBroadcast(getContext(), 0, openInChooser, PendingIntent.FLAG_UPDATE_CURRENT);
            // Must be set before startActivity, because the chooser pausing this fragment triggers
            // onPause.
            chooserHasStarted = true;
            startActivity(Intent.createChooser(instagram, "Share to", pi.getIntentSender()));
            SpinnerFragment.stop_progress();
            postInstagram.setEnabled(true);
        } else {
            // Before API 22 the dialog is shown before the chooser. Both buttons open the chooser,
            // and only the positive one also broadcasts the deletion. Because the dialog is
            // cancelable, dismissing it opens nothing.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.getContext());
            alertBuilder.setTitle("This post will be deleted from your grid");
            alertBuilder.setMessage("You have live-grid set to remove this after you posted it. Would you like to continue?");
            alertBuilder.setCancelable(true);

            // set positive button: Yes message
            alertBuilder.setPositiveButton("Delete it. Continue to post", (dialog, id) -> {
                Intent intentDel = new Intent("deltepost");
                intentDel.putExtra("id_post",media.getLocalId());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentDel);
                startActivity(Intent.createChooser(instagram, "Share to"));
            });

            // set negative button: No message
            alertBuilder.setNegativeButton("NO. Continue to post", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    startActivity(Intent.createChooser(instagram, "Share to"));
                }
            });

            alertBuilder.create().show();
            SpinnerFragment.stop_progress();
            postInstagram.setEnabled(true);
        }
    }
    /*Checks if the instagram app exists in the device or not*/
    private boolean doesInstagramExist(){
        // getPackageInfo throws NameNotFoundException when the package is absent; no context also
        // counts as absent.
        if(getContext() != null) {
            PackageManager pm = getContext().getPackageManager();
            try {
                pm.getPackageInfo("com.instagram.android", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Loads the image at its original size in ARGB_8888, hands the bitmap to saveImage, then
     * starts the share. A failure is logged to Crashlytics and shown as a toast.
     */
    private void postPhotoToInstagram(){
        if(mediaUri != null){
            startInstagramIntent(mediaUri);
        }else {
            SpinnerFragment.start_progress(getContext(), "Preparing your image!");
            Glide.with(this)
                    .asBitmap()
                    .load(media.getStd_uri())
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(Target.SIZE_ORIGINAL)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // subscribeOn(io) keeps PNG compression and the disk write off the
                            // main thread. observeOn(main) returns to the UI thread for the
                            // spinner, the toast and startActivity.
                            Disposable d = saveImage(resource)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(uri -> {
                                        mediaUri = uri;
                                        SpinnerFragment.stop_progress();
                                        startInstagramIntent(uri);
                                    }, e -> {
                                        Crashlytics.logException(e);
                                        SpinnerFragment.stop_progress();
                                        Toast.makeText(getContext(), "Had an issue processing your photo.", Toast.LENGTH_SHORT).show();
                                    });
                            compositeDisposable.add(d);
                        }
                        // The bitmap is only used inside onResourceReady, so there is nothing to
                        // release here.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            //No Op
                        }
                    });
        }
    }

    /**
     * Works like the photo path but downloads the file with saveVideo, so no bitmap decoding is
     * involved.
     */
    private void postVideoToInstagram() {
        if(mediaUri != null){
            startInstagramIntent(mediaUri);
        }else{
            SpinnerFragment.start_progress(getContext(), "Preparing your video!");
            Disposable d = saveVideo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uri -> {
                        mediaUri = uri;
                        SpinnerFragment.stop_progress();
                        startInstagramIntent(uri);
                    }, e -> {
                        Crashlytics.logException(e);
                        SpinnerFragment.stop_progress();
                        Toast.makeText(getContext(),"Had an issue processing your video.", Toast.LENGTH_SHORT).show();
                    });
            compositeDisposable.add(d);
        }
    }

    /**
     * Builds an ACTION_SEND intent carrying the content URI. FLAG_GRANT_READ_URI_PERMISSION lets
     * the receiving app read the FileProvider file. The caption goes to the clipboard under the
     * label "caption" so the user can paste it. Without a context nothing is sent.
     */
    private void startInstagramIntent(@NonNull Uri uri){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if(getContext() != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard != null) {
                ClipData clip = ClipData.newPlainText("caption", media.getMessage());
                clipboard.setPrimaryClip(clip);
            }
            shareIntent.setType(isVideo ? "video/*" : "image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            showInstagramPopup(shareIntent);
        }
    }

    /**
     * Implemented by the host activity. This fragment calls hideNavigation(true, true) on resume
     * and hideNavigation(false, false) on pause.
     */
    public interface Callback {
        @SuppressWarnings("SameParameterValue")
        void hideNavigation(boolean hideNav, boolean populate);
    }

}
