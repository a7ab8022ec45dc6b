/*
 * Plays a list of drafts as a timed slide show, one item at a time, with a row of progress bars
 * marking the position. Images run for five seconds and videos run for their length, up to fifteen
 * seconds. Once the views exist, the list is cloned from StoryPreviewFragment.mDraftModels.
 * startStory then shows the item at count and starts a CountDownTimer, and that timer's onFinish
 * raises count and calls startStory again until the last item. Taps on the right and left views
 * skip forward or back. Holding the center view pauses an image, and releasing it resumes from
 * timeRemaining. All these paths share the one timer field, which closing or destroying the view
 * also cancels.
 */
package com.ralrivio.android.ui.fragments;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralrivio.android.R;
import com.ralrivio.android.adapter.ProgressBarAdapter;
import com.ralrivio.android.network.session.DraftModel;

import java.util.ArrayList;

public class ImageSlideShow extends Fragment implements View.OnClickListener {

    private LinearLayout progressImageBar;
    private CountDownTimer timer;

    /**
     * Length in milliseconds of the current item's countdown. startStory sets it to 5000 for
     * images or to the clip length capped at 15000 for videos. Ticks read it to work out progress
     * as TIMER minus the time left. It is static, so every instance shares it.
     */
    private static int TIMER = 5000;
    int size, screenWidth, screenHeight;
    View viewLeft, viewRight, viewCenter;
    ImageView ivMainImage, mClose;
    VideoView ivVideoView;
    ArrayList<DraftModel> storyModels = new ArrayList<>();
    boolean isDurationGreater = false;
    boolean isVideo = false;
    /**
     * Index into storyModels of the item on screen, and also the adapter position of its progress
     * bar. The bounds checks in the tap handlers and in onFinish keep it between 0 and size - 1.
     */
    int count = 0;
    boolean isPaused = false;

    ProgressBar progressBar;

    TextView textViewCount;
    /**
     * Tick interval of 1 ms, so the bar and the seconds label update on nearly every pass of the
     * main thread.
     */
    long countDownInterval = 1;
    LinearLayout mVideoParent;
    ViewGroup.LayoutParams params;
    int duration;
    RecyclerView mRecyclerView;
    ProgressBarAdapter mProgressBarAdapter;
    LinearLayoutManager verticalLayoutManager;
    /**
     * Milliseconds left on the countdown at the last unpaused tick. The resume path in ACTION_UP
     * restarts from this value.
     */
    private long timeRemaining = 0;

    public static ImageSlideShow getInstance() {
        return new ImageSlideShow();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_slide_show, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
    }

    /**
     * A running timer would move on to the next item after the views and the context are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Screen metrics are read here before getImages runs, because getImages splits the width among
     * the progress bars.
     */
    private void initializeViews(View view) {

        progressImageBar = view.findViewById(R.id.progressBarStory);

        viewLeft = view.findViewById(R.id.viewLeft);
        viewRight = view.findViewById(R.id.viewRight);
        viewCenter = view.findViewById(R.id.viewCenter);

        ivMainImage = view.findViewById(R.id.ivStory);
        ivVideoView = view.findViewById(R.id.vvStory);

        textViewCount = view.findViewById(R.id.tvCount);

        mVideoParent = view.findViewById(R.id.video_parent);
        mClose = view.findViewById(R.id.slide_show_close);
        mRecyclerView = view.findViewById(R.id.progressBarRecycler);
        mClose.setOnClickListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;


        // Kept as a field so getImages can apply it again after it changes the width.
        params = mRecyclerView.getLayoutParams();
        params.width = screenWidth;
        mRecyclerView.setLayoutParams(params);

        setListeners();
        getImages();
    }

    private void setListeners() {
        viewCenter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action) {

                    case MotionEvent.ACTION_DOWN:
                        // Videos are not paused. Returning false on ACTION_DOWN turns down the
                        // gesture, so no ACTION_UP arrives for this press and no resume timer is
                        // built.
                        if (storyModels.get(count).isVideo()) {
                            return false;
                        }
                        // The running timer is not cancelled here. Its next onTick sees the flag
                        // and cancels itself, which leaves timeRemaining at the last value it
                        // stored.
                        isPaused = true;

                        break;

                    case MotionEvent.ACTION_UP:
                        isPaused = false;
                        long timeRemainingCOpy = timeRemaining;
                        // Resumes with a new timer for the time that was left. Progress is still
                        // measured against TIMER, so with TIMER 5000 and 2000 left the bar carries
                        // on from 3000. Its onFinish works the same way as the one in startTimer.
                        timer = new CountDownTimer(timeRemainingCOpy, 1) {

                            @Override
                            public void onTick(long l) {
                                View childAt1 = mRecyclerView.getLayoutManager().findViewByPosition(count);
                                progressBar = childAt1.findViewById(R.id.progress_bar);

                                if (isPaused) {
                                    cancel();

                                } else {
                                    // Whole seconds left, by integer division; 4999 ms shows as
                                    // "4".
                                    textViewCount.setText((l) / 1000 + "");
                                    timeRemaining = l;

                                    int progress = (int) (TIMER - l);
                                    progressBar.setProgress(progress);
                                }

                            }


                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onFinish() {
                                textViewCount.setText("Loading..");
                                // At the last item the show stops with a toast and does not wrap
                                // around. The getActivity check keeps the toast off a detached
                                // fragment.
                                if (count == size - 1) {
                                    if (getActivity() != null) {
                                        Toast.makeText(getContext(), "Story Finished", Toast.LENGTH_SHORT).show();
                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                        }

                                    }
                                } else {
                                    count = count + 1;
                                    startStory();
                                }
                            }
                        }.start();
                        break;

                }

                return true;
            }
        });


        viewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A right tap on the last item only stops the countdown and shows the toast.
                if (count == size - 1) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    Toast.makeText(getActivity(), "Story Finished", Toast.LENGTH_SHORT).show();

                } else {
                    View childAt1 = mRecyclerView.getLayoutManager().findViewByPosition(count);
                    progressBar = childAt1.findViewById(R.id.progress_bar);
                    // The current bar is filled before moving on, so an item that was skipped
                    // reads as done.
                    progressBar.setProgress(progressBar.getMax());
                    if (timer != null) {
                        timer.cancel();
                    }
                    count++;
                    startStory();
                }
            }
        });

        viewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A left tap on the first item stops the countdown and starts nothing new.
                if (count == 0) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                } else {
                    View childAt1 = mRecyclerView.getLayoutManager().findViewByPosition(count);
                    progressBar = childAt1.findViewById(R.id.progress_bar);
                    // Both the current bar and the previous bar go back to zero, because the
                    // previous item plays again from the start.
                    progressBar.setProgress(0);
                    View childAt2 = mRecyclerView.getLayoutManager().findViewByPosition(count - 1);
                    progressBar = childAt2.findViewById(R.id.progress_bar);
                    progressBar.setProgress(0);
                    if (timer != null) {
                        timer.cancel();
                    }
                    count--;
                    startStory();
                }
            }
        });
    }

    /**
     * Works on a shallow copy, so later adds or removes on the shared list don't change what is
     * shown. It expects at least one draft, because the width split and startStory both need one.
     */
    private void getImages() {

        storyModels = (ArrayList<DraftModel>) StoryPreviewFragment.mDraftModels.clone();
        size = storyModels.size();
        screenWidth = screenWidth-30;
        // Screen width minus 30 px, split evenly among the items. For example, 1080 px with 3
        // items gives (1080 - 30) / 3 = 350 px per bar.
        int width = screenWidth / size;
        mRecyclerView.setLayoutParams(params);
        mProgressBarAdapter = new ProgressBarAdapter(size, width);
        verticalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setAdapter(mProgressBarAdapter);
        mRecyclerView.setLayoutManager(verticalLayoutManager);
        startStory();
    }


    @SuppressLint("SetTextI18n")
    private void startStory() {
        if (storyModels.get(count).isVideo()) {

            // The source is the draft's URI if there is one, otherwise its file path, otherwise
            // its post image URI. The same source feeds both the duration lookup and the
            // VideoView.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String dataSource;
            if (storyModels.get(count).getURI() != null) {
                retriever.setDataSource(getContext(), Uri.parse(storyModels.get(count).getURI()));
                dataSource = storyModels.get(count).getURI();
            } else {
                if (storyModels.get(count).getFile() != null) {
                    Log.d("URI", "storyModels.get(count).getFile() " + storyModels.get(count).getFile());
                    dataSource = storyModels.get(count).getFile().getAbsolutePath();
                } else if (storyModels.get(count).getFile() != null && !storyModels.get(count).getThumbnail().equals("")) {
                    dataSource = storyModels.get(count).getThumbnail();

                } else {
                    dataSource = storyModels.get(count).getPostImageURI();

                }
                Log.d("URI", "storyModels.get(count).getFile() " + storyModels.get(count).getFile());
                retriever.setDataSource(getContext(), Uri.parse(dataSource));
            }
            String duration1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // extractMetadata returns null when the source reports no duration. parseLong then
            // throws NumberFormatException.
            long timeInMillisec = Long.parseLong(duration1);
            Log.d("Robin", "timeInMillisec = " + timeInMillisec);
            // videos are capped at 15 seconds
            if (timeInMillisec > 15000) {
                Log.d("Robin", "ivVideoView");
                // A 42000 ms clip counts down for only 15000 ms. onFinish then moves to the next
                // item whether or not playback has ended.
                duration = 15000;
                isDurationGreater = true;
                TIMER = duration;
            } else {
                Log.d("Robin", "ivVideoView less than 15 sec = " + timeInMillisec);
                duration = (int) timeInMillisec;
                TIMER = duration;
            }
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            ivVideoView.setVideoURI(Uri.parse(dataSource));
            ivVideoView.start();
            // For a video the countdown starts together with playback. An image instead waits for
            // Glide's ready callback.
            startTimer();

            ivMainImage.setVisibility(View.GONE);
            mVideoParent.setVisibility(View.VISIBLE);
            ivVideoView.setVisibility(View.VISIBLE);
            isVideo = true;
        } else {
            // For an image the timer starts only in onResourceReady. If the load fails, no
            // countdown runs and the show stays on this item until it is tapped.
            TIMER = 5000;
            progressImageBar.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.centerCrop();
            // Tied to this fragment, so a load still running when it goes starts no timer.
            Glide.with(this).load(storyModels.get(count).getPostImageURI())
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its default failure
                            // handling for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressImageBar.setVisibility(View.INVISIBLE);
                            startTimer();
                            // Returning false lets Glide still put the drawable into ivMainImage
                            // with the cross-fade.
                            return false;
                        }
                    }).into(ivMainImage);
            ivMainImage.setVisibility(View.VISIBLE);
            ivVideoView.setVisibility(View.GONE);
            mVideoParent.setVisibility(View.GONE);
            isVideo = false;
            TIMER = 5000;
        }
    }

    /**
     * Counts TIMER down, updating the current bar and the seconds label on each tick. onFinish
     * moves to the next item, or shows a toast at the last one. The new timer replaces the field
     * without cancelling the old one. Callers therefore either cancel the running timer first or
     * call this from a timer that has finished.
     */
    private void startTimer() {

        timer = new CountDownTimer(TIMER, countDownInterval) {
            @Override
            public void onFinish() {
                textViewCount.setText("Loading..");
                if (count == size - 1) {
                    if (getActivity() != null) {
                        Toast.makeText(getContext(), "Story Finished", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    count++;
                    startStory();
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long l) {
                View childAt1 = mRecyclerView.getLayoutManager().findViewByPosition(count);
                progressBar = childAt1.findViewById(R.id.progress_bar);
                if (storyModels.get(count).isVideo()) {
                    // For videos the bar's max follows TIMER, so an 8000 ms clip fills the bar at
                    // 8000. Image bars keep the max they already have.
                    progressBar.setMax(TIMER);
                }
                if (isPaused) {
                    cancel();
                } else {
                    textViewCount.setText((l) / 1000 + "");
                    timeRemaining = l;
                    int progress = (int) (TIMER - l);
                    progressBar.setProgress(progress);
                }
            }
        }.start();
    }


    @Override
    public void onClick(View view) {

        // Closing only stops the countdown; nothing else is done here.
        if (view.getId() == R.id.slide_show_close) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

    }


}
