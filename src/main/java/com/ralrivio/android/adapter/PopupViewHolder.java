/*
 * Shows one media page: a still image in a zoomable BigImageView, or a video played through the
 * ExoPlayer and mute icons shared with the other holders. onBind records the media and either
 * starts loading the image or builds the video's media source. play, which needs a prior onBind,
 * stops the shared player and prepares that source. A per-holder player listener then swaps the
 * thumbnail for the player view once ready, offers a replay button at the end, and detaches itself
 * when the player goes idle.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.ImageViewFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ralrivio.android.R;
import com.ralrivio.android.base.data.model.Media;

import java.io.File;

import timber.log.Timber;

public class PopupViewHolder extends RecyclerView.ViewHolder {
    private Media media;
    private Context context;
    private ImageView playButton;
    private SimpleExoPlayer exoPlayer;
    public PlayerView playerView;
    private ImageView muteImageView, unmuteImageView;

    private final BigImageView imagePreview;
    private final ProgressBar progressBar;
    private final FrameLayout videoLayout;
    private ProgressiveMediaSource mediaSource;
    private Player.EventListener readyListener;

    /**
     * mute and unmute are the adapter's views, not this item's, so every holder changes the same
     * two icons.
     */
    PopupViewHolder(Context context, View imageView, SimpleExoPlayer exoPlayer, ImageView mute, ImageView unmute) {
        super(imageView);
        this.context = context;
        this.exoPlayer = exoPlayer;
        this.muteImageView = mute;
        this.unmuteImageView = unmute;
        imagePreview = imageView.findViewById(R.id.image_preview);
        playButton = imageView.findViewById(R.id.videoindicator);
        progressBar = imageView.findViewById(R.id.popup_image_view_progressbar);
        playerView = imageView.findViewById(R.id.popup_image_player_view);
        videoLayout = imageView.findViewById(R.id.videoLayout);
        // Still images are built as SubsamplingScaleImageView with EXIF orientation, so photos are
        // displayed turned the way their metadata says.
        imagePreview.setImageViewFactory(new ImageViewFactory() {
            @Override
            protected SubsamplingScaleImageView createStillImageView(Context context) {
                SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(context);
                imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
                return imageView;
            }
        });

        // A transparent shutter lets the thumbnail behind the player show through before the first
        // frame, instead of an opaque shutter.
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);
    }

    public void onBind(Media media) {
        Timber.d("Binded the View Holder at %s", this.getAdapterPosition());
        this.media = media;
        // Both icons start hidden on every bind; for video they only reappear once the player is
        // ready.
        muteImageView.setVisibility(View.GONE);
        unmuteImageView.setVisibility(View.GONE);
        if (!media.isVideo()) {
            playerView.setVisibility(View.GONE);
            muteImageView.setVisibility(View.GONE);
            unmuteImageView.setVisibility(View.GONE);

            // A missing thumbnail URL leaves thumbnailUri null, so only the full image at
            // getStd_uri is requested.
            Uri thumbnailUri = null;
            if (!TextUtils.isEmpty(media.getThumbnailUrl())) {
                thumbnailUri = Uri.parse(this.media.getThumbnailUrl());
            }

            imagePreview.showImage(thumbnailUri, Uri.parse(this.media.getStd_uri()));

            // Either outcome hides the spinner, and a failure also shows a short toast; the other
            // callbacks do nothing.
            imagePreview.setImageLoaderCallback(new ImageLoader.Callback() {
                @Override
                public void onSuccess(File image) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFail(Exception error) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, context.getString(R.string.large_image_failed), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCacheHit(int imageType, File image) {
                }

                @Override
                public void onCacheMiss(int imageType, File image) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFinish() {
                }

            });
        } else if (media.isVideo()) {
            playerView.setVisibility(View.VISIBLE);
            // The thumbnail serves as the preview that play keeps visible until the player reports
            // ready.
            if (!TextUtils.isEmpty(media.getThumbnailUrl())) {
                imagePreview.showImage(Uri.parse(media.getThumbnailUrl()));
            }
            // The media source is only built here; nothing loads until play prepares it on the
            // shared player.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getPackageName()));

            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(media.getStd_uri()));
        }


    }

    void releaseMedia() {
        if (mediaSource != null) {
            // Releases the prepared source with a caller that ignores timeline updates.
            mediaSource.releaseSource(
                    (source, timeline) -> {

                    });
        }
    }

    public void switchTargetVideoPlayer(PlayerView previousTargetView) {


        // Moves the shared player's video output from the previous view to this holder's view
        // before restarting on this item.
        PlayerView.switchTargetView(exoPlayer, previousTargetView, playerView);

        play();
    }

    public void play() {
        playButton.setVisibility(View.GONE);
        // Stopping first ends whatever another holder was playing. For an image nothing else
        // happens, so the player is left stopped.
        exoPlayer.stop();
        if (media.isVideo()) {
            Timber.d("Exo Player is playing on DF Index: %s", media.getIndex());
            // The preview stays on screen until STATE_READY, when playVideoWhenReady swaps it for
            // the player view.
            playerView.setVisibility(View.GONE);
            imagePreview.setVisibility(View.VISIBLE);
            exoPlayer.setVolume(100f);
            playerView.setPlayer(exoPlayer);
            exoPlayer.prepare(mediaSource);
            setOnReadyProgressBarHide(exoPlayer);
            exoPlayer.setPlayWhenReady(true);
        }
    }

    private void setOnReadyProgressBarHide(SimpleExoPlayer exoPlayer) {
        // Removing the previous listener keeps repeated play calls on this holder from stacking
        // listeners on the shared player.
        if (readyListener != null) {
            exoPlayer.removeListener(readyListener);
        }
        readyListener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // onPlayerStateChanged also fires when playWhenReady changes, so pausing or
                // resuming from the tap handler reports STATE_READY again and re-runs
                // playVideoWhenReady.
                if (playbackState == Player.STATE_READY) {
                    Timber.d("Exo Player is ready on DF Index: %s", media.getIndex());
                    playVideoWhenReady();
                } else if (playbackState == Player.STATE_ENDED) {
                    resetVideoWhenReady();
                } else if (playbackState == Player.STATE_IDLE) {
                    // Another item stopped the shared player, so this holder stops listening.
                    exoPlayer.removeListener(this);
                    if (readyListener == this) {
                        readyListener = null;
                    }
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        };
        exoPlayer.addListener(readyListener);
    }

    private void playVideoWhenReady() {
        progressBar.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        imagePreview.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);

        // A visible play button means playback is paused: a tap then resumes and hides the button,
        // and otherwise a tap pauses and shows it. setOnClickListener replaces any earlier
        // handler, so re-entering this method does not stack handlers.
        videoLayout.setOnClickListener(view -> {
            if (playButton.getVisibility() == View.VISIBLE) {
                exoPlayer.setPlayWhenReady(true);
                playButton.setVisibility(View.GONE);
            } else {
                exoPlayer.setPlayWhenReady(false);
                playButton.setVisibility(View.VISIBLE);
            }
        });

        // The unmute icon is shown while sound is on. Tapping it sets the volume to 0 and shows
        // the mute icon, and tapping that icon restores the volume.
        muteImageView.setVisibility(View.GONE);
        unmuteImageView.setVisibility(View.VISIBLE);

        unmuteImageView.setOnClickListener(view -> {
            muteImageView.setVisibility(View.VISIBLE);
            unmuteImageView.setVisibility(View.GONE);
            exoPlayer.setVolume(0f);
        });

        muteImageView.setOnClickListener(view -> {
            muteImageView.setVisibility(View.GONE);
            unmuteImageView.setVisibility(View.VISIBLE);
            exoPlayer.setVolume(100f);
        });


    }

    private void resetVideoWhenReady() {
        // After the end, playWhenReady is still true, so seeking to 0 from the replay button
        // restarts playback while playVideoWhenReady restores the controls.
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(view -> {
            playButton.setVisibility(View.GONE);
            exoPlayer.seekTo(0);
            playVideoWhenReady();
        });
        // Both sound icons stay hidden while the replay button is offered.
        muteImageView.setVisibility(View.GONE);
        unmuteImageView.setVisibility(View.GONE);
    }
}
