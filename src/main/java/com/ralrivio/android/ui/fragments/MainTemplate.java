/*
 * Hosts one of three screens chosen by the "fragment" argument: a caption editor, a story import
 * picker or a drafts browser, each built inside a shared layout with a ViewPager and a TabLayout.
 * The factory stores the mode, the calling screen's name and any media in the arguments.
 * onCreateView reads them back, and onViewCreated dispatches through initialize to one populate
 * method per mode. Child fragments register through getFragment, and the click, tab and gesture
 * callbacks then act on those references and on static lists owned by StoriesFragment,
 * StoryPreviewFragment and this class. Picked images, videos or camera files become DraftModel
 * items that either start a new story or extend the open one, and are saved through a shared
 * queue.
 */
package com.ralrivio.android.ui.fragments;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrivio.android.R;
import com.ralrivio.android.adapter.CaptionAdapter;
import com.ralrivio.android.adapter.CaptionPagerAdapter;
import com.ralrivio.android.adapter.DraftsTabAdapter;
import com.ralrivio.android.adapter.DraftsWindowAdapter;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.base.data.model.Media;
import com.ralrivio.android.base.data.model.grid.request.CaptionRequestModel;
import com.ralrivio.android.helper.CameraCallBack;
import com.ralrivio.android.helper.GetFragmentObject;
import com.ralrivio.android.helper.GetSelectedImage;
import com.ralrivio.android.helper.OnDismissListener;
import com.ralrivio.android.helper.SuggestedRecyclerViewOnItemClick;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.PostRequest;
import com.ralrivio.android.network.session.DraftModel;
import com.ralrivio.android.network.session.Queue;
import com.ralrivio.android.network.session.Session;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The instance is its own click, gesture, tab, row-selection, child-registration and camera
 * listener, so every callback lands on the same object. The callingClass string then decides which
 * upload or save branch runs; for a caller name that matches no branch, the upload methods build
 * models but send nothing.
 */
public class MainTemplate extends Fragment implements View.OnClickListener,
        GestureDetector.OnGestureListener,
        TabLayout.OnTabSelectedListener, SuggestedRecyclerViewOnItemClick,
        GetSelectedImage, OnDismissListener, GetFragmentObject, CameraCallBack {

    /**
     * Divisor applied to screen height for the expanded height of the image strip, and multiplier
     * applied to the tab height for the drafts popup offset. A 2000 px screen gives an expanded
     * strip of 800 px, and a 100 px tab bar gives a popup offset of round(100 * 2.5 + 2) = 252 px.
     */
    private static final double RECYCLER_LIMIT = 2.5;
    /**
     * Set only in story-import mode. onDestroyView clears it only while it still points at this
     * instance's own button, so a newer instance's button is not wiped by an older one.
     */
    protected static TextView importDone;
    private Callback callback;
    /**
     * Shared by every instance for the life of the process. Names added from the popup are stored
     * upper-case, and deletion removes entries equal to the text read from the selected rows.
     */
    public static ArrayList<String> draftNames = new ArrayList<>();
    private ImageGallery imageGallery;
    ViewGroup.LayoutParams params;
    /**
     * Strip height recorded at the last snap or before the last scroll-down step; onScrollUp
     * measures its new height from this value.
     */
    public int newHeight = 0;
    /**
     * Read from the strip's layout params in caption mode; the strip snaps back to it and
     * onScrollDown measures from it.
     */
    public static int originalHeight;
    public static int screenHeight;
    public RecyclerView captionedImages;
    GestureDetectorCompat mGestureDetect;
    public TabLayout mTab;
    public ViewPager mPager;
    RelativeLayout cancel;
    public TextView save;
    /**
     * Both strings are read from the arguments in onCreateView; fragmentToBeLoaded drives every
     * mode switch, and callingClass picks the upload and save branch.
     */
    public String fragmentToBeLoaded = "";
    public String callingClass = "";
    private VideoGallery videoGallery;
    /**
     * Media whose caption is edited; filled by the factory and, after the system recreates the
     * fragment, from the arguments.
     */
    public ArrayList<Media> media = new ArrayList<>();
    FrameLayout mCustomizable;
    public EditText editText;
    View simpleView;
    double scrollDown = 1;
    double scrollUp = 0;
    CaptionAdapter captionAdapter;
    ArrayList<DraftModel> mDraftModels = new ArrayList<>();
    ArrayList<Media> draft;
    LinearLayoutManager verticalLayoutManager;
    LinearLayout mParent, mNewDraft;
    View mDraftsWindow, mImportHeading, mCaptionHeading, mDraftInitialHeading, mDraftCreateHeading,
            mDraftEditHeading;
    LayoutInflater mLayoutInflater;
    boolean isDraftMain;
    PopupWindow popupWindow;
    /**
     * Names ticked in the drafts popup while in edit mode; created in initialize so it exists
     * before any row is tapped.
     */
    ArrayList<String> mDraftsToDelete;
    EditText mNewDraftName;
    DraftsWindowAdapter mDraftsWindowAdapter;
    private RecyclerView mDraftsNameRecycler;
    public static ArrayList<Integer> mTileSelectionList = new ArrayList<>();
    Gson gson;
    private CaptionTabFragment captionTabFragment;
    private CameraFragment cameraFragment;
    /**
     * Receives the tab bar's on-screen x and y in setPagerAndTabs.
     */
    int[] mTabLocation = new int[2];
    private DraftsTabAdapter draftsTabAdapter;
    private StoriesFragment storiesFragment;
    int screenWidth;
    boolean firstTime = false;
    private StoryPreviewFragment storyPreviewFragment;
    int mSwapPos;
    int popUpLocation;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Implemented by the host activity: onAttach calls it with (true, true), and onDetach restores
     * it with (false, false).
     */
    public interface Callback {
        void hideNavigation(boolean noNav, boolean disable);
    }

    /**
     * Builds the fragment for a mode name ("caption", "stories" or "drafts") and a caller name. A
     * null draft list leaves media empty and puts null under "media".
     */
    public static MainTemplate getInstance(String fragment, String callingClass, ArrayList<Media> draft) {

        MainTemplate captionFragment = new MainTemplate();
        if (draft != null) {
            // The draft items live in a field, and also go in the arguments Bundle, so a fragment
            // the system recreates gets them back.
            captionFragment.media.addAll(draft);
        }

        Bundle bundle = new Bundle();
        bundle.putString("fragment", fragment);
        bundle.putString("callingClass", callingClass);
        bundle.putParcelableArrayList("media", draft);
        captionFragment.setArguments(bundle);
        return captionFragment;
    }

    /**
     * Fills location with screen x at index 0 and y at index 1, so the array must hold at least
     * two entries.
     */
    public static void getViewLocation(View view, int[] location) {
        view.getLocationOnScreen(location);
    }

    /**
     * Only a host that implements Callback is notified; otherwise callback stays null and onDetach
     * skips the restore call.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainTemplate.Callback) {
            callback = (MainTemplate.Callback) context;
            callback.hideNavigation(true, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        DisplayMetrics metrics = new DisplayMetrics();
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());


        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Bundle bundle = this.getArguments();

        if (bundle != null) {
            fragmentToBeLoaded = bundle.getString("fragment");
            callingClass = bundle.getString("callingClass");
            // The isEmpty check stops items already added by the factory from being added a second
            // time on first creation.
            if (media.isEmpty() && bundle.getParcelableArrayList("media") != null) {
                media.addAll(bundle.getParcelableArrayList("media"));
            }
        }

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;


        return inflater.inflate(R.layout.main_template, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // draftNames is static, so the seed entry is added once per process and the list outlives
        // this fragment.
        if (!draftNames.contains("Secondary Draft")) {
            draftNames.add("Secondary Draft");
        }

        // Builds the mode-specific UI only after the view exists, since every populate method
        // looks up views inside it.
        initialize(view);


    }

    /**
     * Copies media into a new draft list, which setPagerAndTabs later hands to
     * CaptionPagerAdapter; with no media the strip gets no adapter and the list stays empty.
     */
    private void setImageRecyclerViewLayout(View view) {

        draft = new ArrayList<>();

        if (media.size() > 0) {
            draft.addAll(media);
            setCaptionAdapter(draft);
        }

    }

    /**
     * A single handler for every button. The drafts-popup cases assume handlePopUp has already
     * run, the caption cases assume caption mode, and the import cases assume story-import mode.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.done_creating_drafts:

                // Names are compared and stored upper-case, so "work" and "WORK" count as one
                // name. An empty name or a duplicate shows a toast and leaves the popup open.
                if (mNewDraftName.getText().length() > 0 && !draftNames.contains(String.valueOf(mNewDraftName.getText()).toUpperCase())) {

                    mDraftInitialHeading.setVisibility(View.VISIBLE);
                    mNewDraft.setVisibility(View.GONE);
                    mDraftCreateHeading.setVisibility(View.GONE);

                    // Inserting at index 0 lists the newest draft first; the adapter is rebuilt in
                    // normal mode, without checkboxes.
                    draftNames.add(0, String.valueOf(mNewDraftName.getText()).toUpperCase());
                    resetAdapter(mDraftsWindowAdapter, false);

                    closeKeyBoard(mDraftsWindow);
                    mNewDraftName.setText("");

                    popupWindow.dismiss();

                } else if (mNewDraftName.getText().length() == 0) {

                    Toast.makeText(getActivity(), R.string.enter_draft_name, Toast.LENGTH_SHORT).show();

                } else if (draftNames.contains(String.valueOf(mNewDraftName.getText()).toUpperCase())) {

                    Toast.makeText(getActivity(), R.string.draft_name_already_exists, Toast.LENGTH_SHORT).show();
                }
                // Runs after every branch, so the keyboard is hidden whether or not the name was
                // accepted.
                closeKeyBoard(mParent);
                break;

            case R.id.cancel_creating_drafts:

                mDraftInitialHeading.setVisibility(View.VISIBLE);
                mNewDraft.setVisibility(View.GONE);
                mDraftCreateHeading.setVisibility(View.GONE);

                closeKeyBoard(mDraftsWindow);
                break;

            case R.id.add_new_draft:

                newDraftToCreate();

                break;

            case R.id.done_drafts_deletion:

                mDraftEditHeading.setVisibility(View.GONE);
                mDraftInitialHeading.setVisibility(View.VISIBLE);
                closeKeyBoard(mDraftsWindow);
                resetAdapter(mDraftsWindowAdapter, false);

                break;

            case R.id.edit_drafts:
                editDrafts(mDraftsWindowAdapter);

                break;

            case R.id.delete_drafts:

                if (mDraftsToDelete.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.please_select_a_draft_to_delete, Toast.LENGTH_SHORT).show();
                } else {
                    // removeAll drops every entry equal to any ticked name. The adapter is then
                    // rebuilt still in edit mode (true), so more names can be deleted.
                    draftNames.removeAll(mDraftsToDelete);
                    mDraftsToDelete.clear();
                    resetAdapter(mDraftsWindowAdapter, true);
                }
                break;

            case R.id.caption_save:

                // The button label picks the action: onTabSelectedForCaptionSuite sets "Create"
                // for the second caption tab and "Done" for the first, and any other label leads
                // to saveClicked.
                if (save.getText().equals("Create")) {

                    try {
                        // A failure of the static callback is logged and swallowed, so the click
                        // never crashes the screen.
                        HashTagCloudFragment.callEditCallback();

                    } catch (Exception e) {
                        Timber.e("Hash tag cloud fragment couldn't send callback to Draft Fragment");
                        Crashlytics.log("Hash tag cloud fragment couldn't send callback to Draft Fragment");
                    }
                } else if (save.getText().equals("Copy")) {

                    StringBuilder string = new StringBuilder();

                    Toast.makeText(getContext(), R.string.captioned_copied, Toast.LENGTH_SHORT).show();
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", string.toString());
                    clipboard.setPrimaryClip(clip);
                } else {
                    saveClicked();
                }
                break;
            case R.id.caption_cancel:

                cancelClicked();

                break;

            case R.id.import_cancel:

                HashTagCloudFragment.callBack();

                break;

            case R.id.import_done:

                // Network is checked before any import. The pager page picks the source: 0 for the
                // grid, 1 for the image gallery, 2 for the video gallery and 3 for the camera.
                if (Utils.isNetworkAvailable(getActivity())) {

                    if (mPager.getCurrentItem() == 0) {

                        uploadDraftsGrid();

                    } else if (mPager.getCurrentItem() == 1) {

                        // An empty selection shows a toast and returns before anything is built or
                        // cleared.
                        if (imageGallery.selectedImages.isEmpty()) {
                            Toast.makeText(getActivity(), R.string.message_select_image, Toast.LENGTH_SHORT).show();

                            return;
                        }

                        uploadFromCameraRoll();

                    } else if (mPager.getCurrentItem() == 2) {

                        if (videoGallery.selectedImages.isEmpty()) {
                            Toast.makeText(getActivity(), R.string.message_select_image, Toast.LENGTH_SHORT).show();

                            return;
                        }
                        uploadDraftsFromVideo();

                    } else if (mPager.getCurrentItem() == 3) {

                        // Only a false result is handled here. A captured file path reaches this
                        // class through sendFileName, which calls uploadCameraDrafts.
                        if (!cameraFragment.getFileName()) {

                            Toast.makeText(getActivity(), R.string.message_no_image_video, Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {

                    Toast.makeText(getActivity(), R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
                }

                break;

        }

    }

    /**
     * Wraps each selected video path in a DraftModel with index i + 100, flagged as video, with
     * its local id and image URI both set to the path. From StoryTabFragment the list starts a new
     * story; from StoryPreviewFragment it is added to the open story.
     */
    private void uploadDraftsFromVideo() {

        ArrayList<DraftModel> draftModels = new ArrayList<>();

        for (int i = 0; i < videoGallery.selectedImages.size(); i++) {

            DraftModel draftModel = new DraftModel(getContext().getApplicationContext(),
                    false, false, false,
                    "android.resource://com.ralrivio.android/drawable/empty_cell",
                    "", "", "", "",
                    "", true, i + 100, "", "");

            draftModel.setPostImageURI(videoGallery.selectedImages.get(i));

            draftModel.setVideo(true);
            draftModel.setLocalId(videoGallery.selectedImages.get(i));
            draftModel.setPostImageURI(videoGallery.selectedImages.get(i));

            draftModels.add(draftModel);

        }

        if (callingClass.equals("StoryTabFragment")) {


            addStoryToBackEnd(draftModels);


        } else if (callingClass.equals("StoryPreviewFragment")) {
            // Passes StoryPreviewFragment.storyCover itself as the cover and the preview's current
            // tile count as the first story index, so the new items are numbered after the
            // existing tiles.
            uploadDrafts(getActivity().getApplication(), draftModels, StoryPreviewFragment.storyCover, StoryPreviewFragment.mDraftModels.size(), false, callingClass);

        }


        // Cleared on every branch, so the next import starts with no selection.
        videoGallery.selectedImages.clear();

    }

    /**
     * Acts only when the caller is StoryPreviewFragment, since the first test is implied by the
     * second. It marks the shared story entry at the preview cover's index for sync and story
     * sync, using the cover's draft as its change listener; no new items are built here.
     */
    private void uploadDraftsGrid() {
        if (!callingClass.equals("StoryTabFragment") && callingClass.equals("StoryPreviewFragment")) {

            getActivity().getApplication();

            StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).setmStoryChangeListener(StoryPreviewFragment.storyCover.getDraft());
            StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).setSync(true);
            StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).setNeedsStorySync(true);

        }
    }

    /**
     * Same flow as the video path, except that each path is classed by whether it contains "mp4"
     * anywhere: those are flagged as video, and the rest as photos.
     */
    private void uploadFromCameraRoll() {

        ArrayList<DraftModel> draftModels = new ArrayList<>();

        for (int i = 0; i < imageGallery.selectedImages.size(); i++) {

            DraftModel draftModel = new DraftModel(getContext().getApplicationContext(),
                    false, false, false,
                    "android.resource://com.ralrivio.android/drawable/empty_cell",
                    "", "", "", "",
                    "", true, i + 100, "", "");

            draftModel.setPostImageURI(imageGallery.selectedImages.get(i));

            if (imageGallery.selectedImages.get(i).contains("mp4")) {
                draftModel.setVideo(true);
                draftModel.setLocalId(imageGallery.selectedImages.get(i));
                draftModel.setPostImageURI(imageGallery.selectedImages.get(i));
            } else {
                draftModel.setVideo(false);
                draftModel.setLocalId(imageGallery.selectedImages.get(i));
                draftModel.setPostImageURI(imageGallery.selectedImages.get(i));
            }

            draftModels.add(draftModel);

        }

        if (callingClass.equals("StoryTabFragment")) {

            addStoryToBackEnd(draftModels);

        } else if (callingClass.equals("StoryPreviewFragment")) {


            // Before uploading, the shared story entry at the cover's index is marked for sync,
            // and its upload count grows by the number picked: 3 existing uploads and 2 new items
            // give 5.
            Application application = getActivity().getApplication();

            StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).setmStoryChangeListener(StoryPreviewFragment.storyCover.getDraft());
            StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).setSync(true);
            StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).setNeedsStorySync(true);
            StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).setUploads(StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).getUploads() + draftModels.size());

            uploadDrafts(application, draftModels, StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()), StoryPreviewFragment.mDraftModels.size(), false, callingClass);


        }

        // The gallery selection is cleared after the items are handed off, whichever branch ran.
        imageGallery.selectedImages.clear();
    }

    /**
     * Builds a single DraftModel with index 10000 for one captured file; the local id is set to
     * the path only when the path contains "mp4". It then follows the same story-tab or
     * story-preview branch as the gallery imports.
     */
    protected void uploadCameraDrafts(String filePath) {

        DraftModel draftModel = new DraftModel(getContext().getApplicationContext(),
                false, false, false,
                "android.resource://com.ralrivio.android/drawable/empty_cell",
                "", "", "", "",
                "", true, 10000, "", "");

        draftModel.setPostImageURI(filePath);


        if (filePath.contains("mp4")) {
            draftModel.setVideo(true);
            draftModel.setLocalId(filePath);
        } else {
            draftModel.setVideo(false);
        }

        ArrayList<DraftModel> list = new ArrayList<>();
        list.add(draftModel);

        if (callingClass.equals("StoryTabFragment")) {

            addStoryToBackEnd(list);

        } else if (callingClass.equals("StoryPreviewFragment")) {

            Application application = getActivity().getApplication();

            StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).setmStoryChangeListener(StoryPreviewFragment.storyCover.getDraft());
            StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).setSync(true);
            StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).setNeedsStorySync(true);
            StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).setUploads(StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()).getUploads() + list.size());
            uploadDrafts(application, list, StoriesFragment.storyDraftModels.get(StoryPreviewFragment.storyCover.getIndex()), StoryPreviewFragment.mDraftModels.size(), false, callingClass);

        }
    }

    /**
     * Reads the text from the static CaptionTabFragment.editText before the network check. Without
     * network it shows a toast and sends nothing. The timestamp is the current UTC time with
     * milliseconds and a literal Z.
     */
    private void saveClicked() {

        String rawMessage = CaptionTabFragment.editText.getText().toString();

        if (Utils.isNetworkAvailable(getContext())) {

            String updatedMessage = rawMessage;

            TimeZone tz = TimeZone.getTimeZone("UTC");
            DateFormat df = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS'Z'", Locale.US); // Quoted "Z" to indicate UTC, no timezone offset
            df.setTimeZone(tz);
            String nowAsISO = df.format(new Date());

            ArrayList<CaptionRequestModel> captionRequestModels = new ArrayList<>();

            // Both draft callers send one request per media item, all with the same text. The
            // story preview caller sends one request per selected tile instead.
            if (callingClass.equals("DraftMain") || callingClass.equals("DraftSecondary")) {

                for (Media media : this.media) {
                    // The grid path (either draft page) passes null for the third argument, while
                    // the story path passes the timestamp twice.
                    CaptionRequestModel captionRequestModel = new CaptionRequestModel(media.getPostId(), updatedMessage, null, nowAsISO, true, false, media.getIndex());
                    captionRequestModels.add(captionRequestModel);
                }

                updatePost(this.media, captionRequestModels);

            } else if (callingClass.equals("StoryPreviewFragment")) {

                for (DraftModel draftModel : StoryPreviewFragment.tileSelectionList) {

                    CaptionRequestModel captionRequestModel = new CaptionRequestModel(draftModel.getPostID(), rawMessage, nowAsISO, nowAsISO, true, false, draftModel.getStoryIndex());
                    captionRequestModels.add(captionRequestModel);

                    // The local model takes the new text at once. The request below ignores the
                    // response and only reports an error, so this text is never reverted.
                    draftModel.setMessage(rawMessage);

                }

                updateStoryCaptions(captionRequestModels);

            }

        } else {
            Toast.makeText(getContext(), R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The request is fire-and-forget: success does nothing, and failure shows a toast only while
     * the fragment is still attached. gson is created only in populateWithCaptionView, so this
     * path relies on caption mode.
     */
    private void updateStoryCaptions(ArrayList<CaptionRequestModel> captionRequestModels) {

        try {

            RequestQueue queue = NetworkService.getInstance(getContext()).getRequestQueue();

            JSONObject obj = new JSONObject();
            // Gson turns the request list into a JSON array string, which is parsed back and
            // wrapped under the "arr" key of the body.
            obj.put("arr", new JSONArray(gson.toJson(captionRequestModels)));

            PostRequest postUpdateRequest =
                    new PostRequest(ApiUtils.BASE_URL.concat("/v1/posts/updates/"), obj,
                            response -> {
                            }, (error) -> {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "There was an error saving your caption. Try again :)", Toast.LENGTH_SHORT).show();
                }
            }, Session.headerAuth(getContext()));
            queue.add(postUpdateRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a progress spinner, then posts all caption requests in one body to the same updates
     * endpoint. The spinner is stopped in both the response and the error handler.
     */
    private void updatePost(ArrayList<Media> media, ArrayList<CaptionRequestModel> captionRequestModels) {

        try {

            SpinnerFragment.start_progress(getContext(), "saving...");

            RequestQueue queue = NetworkService.getInstance(getContext()).getRequestQueue();

            JSONObject obj = new JSONObject();
            obj.put("arr", new JSONArray(gson.toJson(captionRequestModels)));

            PostRequest postUpdateRequest =
                    new PostRequest(ApiUtils.BASE_URL.concat("/v1/posts/updates/"), obj,
                            response -> {
                                SpinnerFragment.stop_progress();

                                // For each post in the response, the matching items in the caption
                                // tab's media list take the returned message by id, and
                                // setTheCaption runs once per returned post. With no registered
                                // caption tab, the response is not read.
                                if (captionTabFragment != null) {
                                    try {
                                        JSONArray jsonArray = response.getJSONArray("posts");

                                        List<Media> localMedia = captionTabFragment.media;

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            String postID = jsonArray.getJSONObject(i).getString("_id");
                                            String message = jsonArray.getJSONObject(i).getString("message");

                                            for (int j = 0; j < localMedia.size(); j++) {

                                                if (localMedia.get(j).getPostId().equals(postID)) {
                                                    Media newMedia = captionTabFragment.media.get(j);
                                                    newMedia.setMessage(message);

                                                    captionTabFragment.media.set(j, newMedia);
                                                }

                                            }

                                            captionTabFragment.setTheCaption();

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                    }
                                }

                                // Sits outside the parsing try, so the screen closes after any
                                // response, even one that fails to parse.
                                cancelClicked();

                            }, (error) -> {
                Toast.makeText(getContext(), "There was an error saving your caption. Try again :)", Toast.LENGTH_SHORT).show();
                SpinnerFragment.stop_progress();
            }, Session.headerAuth(getContext()));
            queue.add(postUpdateRequest);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();

        }

    }

    /**
     * Leaves the screen through the activity's back handling only while attached, then notifies
     * HashTagCloudFragment; a failure of that callback is logged, not thrown.
     */
    private void cancelClicked() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }

        try {
            HashTagCloudFragment.callBack();

        } catch (Exception e) {
            Timber.e("Hash tag cloud fragment couldn't send callback to Draft Fragment");
            Crashlytics.log("Hash tag cloud fragment couldn't send callback to Draft Fragment");
        }
    }

    /**
     * Does nothing when detached or when view is null; otherwise it hides the soft keyboard
     * through that view's window token.
     */
    public void closeKeyBoard(View view) {
        if (getContext() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && view != null)
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called at the start of every touch on the image strip, so touching the strip closes the
     * caption keyboard.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        closeKeyBoard(editText);

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * event1 is the touch that started the gesture and event2 the current one, so the distance is
     * the total drag so far, not the step since the last call.
     */
    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {

        // A drag of under 150 px from where the finger went down is ignored while the strip sits
        // at rest, so small movements do not resize it. The first check compares against the
        // exact expanded height that ACTION_UP snaps to.
        if (Math.abs(event1.getRawY() - event2.getRawY()) < 150
                && params.height == (int) Math.round(screenHeight / RECYCLER_LIMIT)) {

            return false;

        } else if (Math.abs(event1.getRawY() - event2.getRawY()) < 150 && params.height == originalHeight) {

            return false;
        }


        // A downward drag calls onScrollDown with the drag, shown as a negative number, plus 150:
        // a 300 px drag gives -150, and the height becomes originalHeight + 150. An upward 300 px
        // drag gives 150, and the height becomes newHeight - 150.
        if (event1.getRawY() < event2.getRawY() && params.height < Math.round(screenHeight / RECYCLER_LIMIT)) {

            onScrollDown(event1.getRawY() - event2.getRawY() + 150);

        } else if (event1.getRawY() > event2.getRawY() && (params.height >= originalHeight)) {

            onScrollUp(event1.getRawY() - event2.getRawY() - 150);
        }
        return false;
    }


    /**
     * Hides the suggestion list, and if a suggested tag was selected, shows recent hashtags and
     * clears the flag. The height is derived from originalHeight, not the current height, so each
     * call sets an absolute height from the total drag.
     */
    private void onScrollDown(float distance) {

        captionTabFragment.mSuggested.setVisibility(View.GONE);

        if (captionTabFragment.isSelected) {
            captionTabFragment.setRecentHashTags();
            captionTabFragment.isSelected = false;
        }


        int lastDistance = Math.round(originalHeight - distance);

        // The height before this step is kept so that a later upward scroll shrinks from it.
        newHeight = params.height;

        params.height = lastDistance;

        captionedImages.setLayoutParams(params);

    }

    /**
     * Shrinks relative to newHeight, the last snapped height or the height before the last
     * downward step; the lower bound comes only from the guard in onScroll.
     */
    private void onScrollUp(float distance) {

        int lastDistance = Math.round(newHeight - distance);

        params.height = lastDistance;

        captionedImages.setLayoutParams(params);

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    /**
     * Looks up the views shared by every mode and creates the deletion list first. A mode name
     * matching no case leaves only the base layout.
     */
    private void initialize(View view) {

        mDraftsToDelete = new ArrayList<>();
        captionedImages = view.findViewById(R.id.image_recycler_view);
        mCustomizable = view.findViewById(R.id.customize_frame);
        mParent = view.findViewById(R.id.parent_linear_layout);
        mLayoutInflater = getActivity().getLayoutInflater();

        switch (fragmentToBeLoaded) {
            case "caption":
                populateWithCaptionView(view);
                break;

            case "stories":
                populateWithStoriesView(view);
                break;

            case "drafts":
                populateWithDraftsView(view);
                break;

        }
    }

    /**
     * Inserts the import heading at the top of the parent layout and hides the image strip. The
     * heading's done button is stored in the static importDone so that tab changes can relabel it.
     */
    private void populateWithStoriesView(View view) {

        mImportHeading = mLayoutInflater.inflate(R.layout.import_heading, null);
        mParent.addView(mImportHeading, 0);

        importDone = mImportHeading.findViewById(R.id.import_done);
        TextView importCancel = mImportHeading.findViewById(R.id.import_cancel);

        captionedImages.setVisibility(View.GONE);

        setPagerAndTabs(view);

        importDone.setOnClickListener(this);
        importCancel.setOnClickListener(this);

    }


    /**
     * Drafts mode needs no heading or image strip, only the pager and tabs.
     */
    private void populateWithDraftsView(View view) {

        captionedImages.setVisibility(View.GONE);
        setPagerAndTabs(view);
    }

    /**
     * The order matters: setImageRecyclerViewLayout runs first because setPagerAndTabs hands its
     * draft list to CaptionPagerAdapter, and params and originalHeight are read once the strip has
     * been found.
     */
    private void populateWithCaptionView(View view) {

        mCaptionHeading = mLayoutInflater.inflate(R.layout.caption_heading, null);
        mParent.addView(mCaptionHeading, 0);

        setImageRecyclerViewLayout(view);
        gson = new GsonBuilder().create();
        cancel = view.findViewById(R.id.caption_cancel);

        ImageView cancelImage = view.findViewById(R.id.img_caption_cancel);

        // A theme setting of 8 or above picks the white arrow icon; lower values pick the other
        // icon.
        if (Session.getUNUM_DEFAULT_THEME(getContext()) >= 8) {
            cancelImage.setImageResource(R.drawable.ic_down_white);
        } else {
            cancelImage.setImageResource(R.drawable.ic_down_carrot);
        }

        save = view.findViewById(R.id.caption_save);
        params = captionedImages.getLayoutParams();

        originalHeight = params.height;

        mGestureDetect = new GestureDetectorCompat(getActivity(), this);

        // The listener snaps the strip on ACTION_UP, then passes every event to the gesture
        // detector and returns its result.
        captionedImages.setOnTouchListener((view1, motionEvent) -> {
            switch (motionEvent.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:

                    break;

                case MotionEvent.ACTION_UP:

                    // snap the image strip to either the expanded or the original height
                    if (params.height > Math.round(screenHeight / 3.5)) {

                        // With a 2000 px screen the threshold is round(571.4) = 571, so a 600 px
                        // strip snaps to 800 px and a 500 px strip returns to originalHeight.
                        params.height = (int) Math.round(screenHeight / RECYCLER_LIMIT);

                        captionedImages.setLayoutParams(params);

                    } else if (params.height <= Math.round(screenHeight / 3.5)) {

                        params.height = originalHeight;

                        captionedImages.setLayoutParams(params);
                    }

                    scrollDown = 1;
                    scrollUp = 0;
                    // Updating newHeight to the snapped height makes the next upward scroll
                    // measure from where the strip came to rest.
                    newHeight = params.height;

                    firstTime = true;

                    break;
            }

            return mGestureDetect.onTouchEvent(motionEvent);
        });

        // An exception while building the tabs is printed, and the cancel and save listeners below
        // are still attached.
        try {
            setPagerAndTabs(view);

        } catch (Exception e) {
            e.printStackTrace();
        }

        cancel.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    /**
     * Inflates the tab sublayout into the customizable frame, so repeated calls on one view would
     * inflate it again. The pager adapter depends on the mode, and story-import mode sets none in
     * this method.
     */
    public void setPagerAndTabs(View view) {

        mLayoutInflater.inflate(R.layout.tabs_sublayout, mCustomizable);

        simpleView = view.findViewById(R.id.simple_view);

        mPager = view.findViewById(R.id.main_template_pager);
        mTab = view.findViewById(R.id.main_template_tab);

        switch (fragmentToBeLoaded) {

            case "caption":

                CaptionPagerAdapter captionPagerAdapter = new CaptionPagerAdapter(getActivity(), getChildFragmentManager(), callingClass, this, draft);
                mPager.setAdapter(captionPagerAdapter);

                break;

            case "stories":

                simpleView.setVisibility(View.GONE);
                mTab.setMinimumWidth(30);

                break;

            case "drafts":
                simpleView.setVisibility(View.GONE);

                draftsTabAdapter = new DraftsTabAdapter(getActivity(), getChildFragmentManager(), this);
                mPager.setAdapter(draftsTabAdapter);
                // The stories tab is taken from adapter position 1, so this reference is set even
                // before that child registers itself.
                storiesFragment = (StoriesFragment) draftsTabAdapter.getItem(1);
                break;

        }


        mTab.addOnTabSelectedListener(this);
        mTab.setupWithViewPager(mPager);

        getViewLocation(mTab, mTabLocation);

        // Each tab gets a custom text view with a typeface loaded from the app's assets; the
        // typeface is loaded again for every tab.
        for (int i = 0; i < mTab.getTabCount(); i++) {

            TextView textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.tab_custom_text_view, null);
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "font/Karla-Regular.ttf");
            textView.setTypeface(font);

            mTab.getTabAt(i).setCustomView(textView);

        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        switch (fragmentToBeLoaded) {

            case "caption":

                onTabSelectedForCaptionSuite(tab);

                break;

            case "stories":
                onTabSelectedForStoryImport(tab);

                break;

            case "drafts":
                onTabSelectedForDrafts(tab);

                break;
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

        switch (fragmentToBeLoaded) {

            case "caption":

                break;

            case "stories":
                onTabUnselectedForStoryImport(tab);

                break;

            case "drafts":
                if (tab.getText().equals(getResources().getStringArray(R.array.stories_suite)[0])) {

                }


        }

    }

    /**
     * In drafts mode, reselecting the tab whose label contains "DRAFTS" adds an up triangle to its
     * label and opens a full-screen, focusable popup offset below the tab bar. handlePopUp then
     * wires the rows and buttons inside it.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

        switch (fragmentToBeLoaded) {

            case "caption":

                break;

            case "stories":

                break;

            case "drafts":

                if (tab.getText().toString().contains("DRAFTS")) {

                    tab.setText("DRAFTS" + " \u25B2");

                    mDraftsWindow = mLayoutInflater.inflate(R.layout.drafts_window, null);


                    // For a 100 px tab bar, the popup's top edge sits at round(100 * 2.5 + 2) =
                    // 252 px.
                    popUpLocation = (int) Math.round((mTab.getHeight() * RECYCLER_LIMIT) + 2);

                    popupWindow = new PopupWindow(mDraftsWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.showAtLocation(mDraftsWindow, Gravity.NO_GRAVITY, 0, popUpLocation);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    handlePopUp();

                }

                break;


        }


    }

    /**
     * Only the second story-import tab relabels the done button; the first test is implied by the
     * second.
     */
    private void onTabSelectedForStoryImport(TabLayout.Tab tab) {

        if (!tab.getText().equals(getResources().getStringArray(R.array.stories_suite)[0])
                && tab.getText().equals(getResources().getStringArray(R.array.stories_suite)[1])) {

            importDone.setText(getResources().getString(R.string.done));
        }
    }

    /**
     * Selecting the tab labelled with "DRAFTS" swaps the first tab's label for its array value,
     * and selecting the second tab restores "DRAFTS". The reselect check in onTabReselected
     * depends on this label.
     */
    private void onTabSelectedForDrafts(TabLayout.Tab tab) {

        if (tab.getText().toString().contains("DRAFTS")) {
            mTab.getTabAt(0).setText(getResources().getStringArray(R.array.drafts_suite)[0]);

        } else if (tab.getText().equals(getResources().getStringArray(R.array.drafts_suite)[1])) {

            mTab.getTabAt(0).setText("DRAFTS");
        }
    }

    /**
     * The first caption tab shows the image strip and labels the button "Done", which leads to
     * saveClicked. The second hides the keyboard and the strip and labels it "Create", which fires
     * the hashtag edit callback.
     */
    private void onTabSelectedForCaptionSuite(TabLayout.Tab tab) {

        if (tab.getText().equals(getResources().getStringArray(R.array.caption_suite)[0])) {

            captionedImages.setVisibility(View.VISIBLE);
            save.setText("Done");

        } else if (tab.getText().equals(getResources().getStringArray(R.array.caption_suite)[1])) {

            View view = getActivity().getCurrentFocus();

            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            save.setText("Create");

            captionedImages.setVisibility(View.GONE);


        }


    }

    /**
     * Leaving the image or video gallery tab clears its selection, refreshes its grid and restores
     * its done label, so a selection never carries over to another tab.
     */
    private void onTabUnselectedForStoryImport(TabLayout.Tab tab) {


        if (tab.getText().equals(getResources().getStringArray(R.array.stories_suite)[0])) {

            importDone.setText(getResources().getString(R.string.done));

        } else if (tab.getText().equals(getResources().getStringArray(R.array.stories_suite)[1])) {

            imageGallery.selectedImages.clear();
            imageGallery.imageAdapter.notifyDataSetChanged();
            imageGallery.done.setText(imageGallery.text);


        } else if (tab.getText().equals(getResources().getStringArray(R.array.stories_suite)[2])) {

            videoGallery.selectedImages.clear();
            videoGallery.imageAdapter.notifyDataSetChanged();
            videoGallery.done.setText(videoGallery.text);

        }

    }

    /**
     * All lookups run inside the inflated popup view, so mDraftsWindow must be set first. The list
     * is backed by the static draftNames and starts in normal mode.
     */
    public void handlePopUp() {

        mDraftsNameRecycler = mDraftsWindow.findViewById(R.id.draft_recycler_view);
        TextView addNewDraft = mDraftsWindow.findViewById(R.id.add_new_draft);

        mDraftsWindowAdapter = new DraftsWindowAdapter(draftNames, getContext(), this, false);

        mNewDraft = mDraftsWindow.findViewById(R.id.new_draft);
        mDraftInitialHeading = mDraftsWindow.findViewById(R.id.intial_heading);
        mDraftCreateHeading = mDraftsWindow.findViewById(R.id.create_heading);
        mDraftEditHeading = mDraftsWindow.findViewById(R.id.edit_heading);

        mNewDraftName = mDraftsWindow.findViewById(R.id.new_draft_name);

        TextView cancelCreating = mDraftCreateHeading.findViewById(R.id.cancel_creating_drafts);
        TextView doneCreating = mDraftCreateHeading.findViewById(R.id.done_creating_drafts);


        TextView editDrafts = mDraftInitialHeading.findViewById(R.id.edit_drafts);

        TextView doneDeletion = mDraftEditHeading.findViewById(R.id.done_drafts_deletion);
        TextView deleteDrafts = mDraftEditHeading.findViewById(R.id.delete_drafts);

        mDraftsNameRecycler.setAdapter(mDraftsWindowAdapter);
        mDraftsNameRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDraftInitialHeading.setVisibility(View.VISIBLE);

        doneDeletion.setOnClickListener(this);
        deleteDrafts.setOnClickListener(this);
        cancelCreating.setOnClickListener(this);
        editDrafts.setOnClickListener(this);
        doneCreating.setOnClickListener(this);
        addNewDraft.setOnClickListener(this);

    }

    /**
     * The name comes from the row's edit field. "CheckBox" follows the state the box already has,
     * "ThumbNail" toggles the box itself before adding or removing the name, and "WholeView" does
     * nothing.
     */
    @Override
    public void positionSelected(int pos, View itemView, String viewType) {

        TextView textView = itemView.findViewById(R.id.draft_name);

        String text = ((EditText) itemView.findViewById(R.id.edit_draft_name)).getText().toString();

        CheckBox check = itemView.findViewById(R.id.draft_check);

        switch (viewType) {
            case "CheckBox":

                if (check.isChecked()) {
                    mDraftsToDelete.add(text);
                } else {
                    mDraftsToDelete.remove(text);
                }
                break;

            case "ThumbNail":

                if (check.isChecked()) {
                    check.setChecked(false);
                    mDraftsToDelete.remove(text);
                } else {
                    check.setChecked(true);
                    mDraftsToDelete.add(text);
                }

                break;

            case "WholeView":

                break;
        }

    }

    /**
     * Swaps the popup to its create state: the name field and the create heading are shown, and
     * the initial heading is hidden.
     */
    public void newDraftToCreate() {
        mDraftInitialHeading.setVisibility(View.GONE);
        mNewDraft.setVisibility(View.VISIBLE);
        mDraftCreateHeading.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the edit heading and rebuilds the list in edit mode so that rows can be ticked for
     * deletion.
     */
    public void editDrafts(DraftsWindowAdapter draftsWindowAdapter) {

        mDraftInitialHeading.setVisibility(View.GONE);
        mDraftEditHeading.setVisibility(View.VISIBLE);

        resetAdapter(draftsWindowAdapter, true);
    }

    /**
     * Builds a new adapter over the same static list each time and sets it on the recycler. The
     * parameter is reassigned only locally, so mDraftsWindowAdapter keeps the adapter made in
     * handlePopUp.
     */
    public void resetAdapter(DraftsWindowAdapter draftsWindowAdapter, boolean type) {
        draftsWindowAdapter = new DraftsWindowAdapter(draftNames, getContext(), this, type);
        mDraftsNameRecycler.setAdapter(draftsWindowAdapter);
    }

    @Override
    public void positionSelected(int pos) {

    }

    @Override
    public void positionSelected(int pos, String text) {

    }

    /**
     * Child fragments hand themselves in here. A type matching no branch is ignored, and a later
     * child of the same type replaces the earlier reference.
     */
    @Override
    public void getFragment(Fragment image) {
        if (image instanceof ImageGallery) {
            imageGallery = (ImageGallery) image;
        } else if (image instanceof VideoGallery) {
            videoGallery = (VideoGallery) image;

        } else if (image instanceof CaptionTabFragment) {
            captionTabFragment = (CaptionTabFragment) image;

        } else if (image instanceof StoryPreviewFragment) {
            storyPreviewFragment = (StoryPreviewFragment) image;

        } else if (image instanceof StoriesFragment) {
            storiesFragment = (StoriesFragment) image;

        } else if (image instanceof CameraFragment) {
            cameraFragment = (CameraFragment) image;
        }

    }

    @Override
    public void onDismiss(ImageGallery gallery) {
    }


    /**
     * Lays the caption thumbnails out in one horizontal row.
     */
    public void setCaptionAdapter(ArrayList<Media> captionArray) {
        verticalLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        captionAdapter = new CaptionAdapter(captionArray, getContext());
        captionedImages.setAdapter(captionAdapter);
        captionedImages.setLayoutManager(verticalLayoutManager);
    }

    @Override
    public void onDestroyView() {
        if (mImportHeading != null && importDone == mImportHeading.findViewById(R.id.import_done)) {
            importDone = null;
        }
        super.onDestroyView();
    }

    /**
     * Gives navigation back to the host before detaching.
     */
    @Override
    public void onDetach() {
        if (callback != null) {
            callback.hideNavigation(false, false);
        }
        switch (fragmentToBeLoaded) {
            case "stories":
                break;

            case "drafts":
                break;
        }
        super.onDetach();
    }

    /**
     * Creates a cover whose index is the current size of StoriesFragment.storyDraftModels, then
     * uploads the picked items only after the cover saves. The list must hold at least one item,
     * since the first one supplies the cover image.
     */
    private void addStoryToBackEnd(ArrayList<DraftModel> draftsToBeUploaded) {

        // The caller name at the time of the call is captured for the save callback below.
        String calling = callingClass;

        int size = (StoriesFragment.storyDraftModels.size());

        DraftModel storyCover = new DraftModel(getContext(), false, false, false,
                "android.resource://com.ralrivio.android/drawable/empty_cell",
                "", "", "", "",
                "", true, size, "", "story");

        // Bitmap sync is requested only when the import came from the first pager page.
        boolean type = mPager.getCurrentItem() == 0 ? true : false;
        // The upload count includes the cover itself: three picked items on a fresh cover give 0 +
        // 3 + 1 = 4.
        storyCover.setUploads(storyCover.getUploads() + draftsToBeUploaded.size() + 1);

        // On failure the cover is taken back out of the shared list and the count is updated, and
        // a toast appears only while the fragment is attached.
        createStoryCover(draftsToBeUploaded.get(0), getContext(), storyCover, new GenericCallbacks.GenericCallback() {
            @Override
            public void onSuccess(Object result) {
                uploadDrafts(getContext(), draftsToBeUploaded, storyCover, 0, type, calling);

            }

            @Override
            public void onFail(Object error) {
                StoriesFragment.storyDraftModels.remove(storyCover);
                StoriesFragment.storyDraftModelsCount = StoriesFragment.storyDraftModels.size();
                if (getContext() != null) {
                    Toast.makeText(getContext(), "There was an error saving your story. Try again :)", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    /**
     * For each item, builds a fresh DraftModel that copies the video flag, URI, draft id and local
     * id, then replaces the local id with a random 22-character string. Story indexes start at
     * currentIndex: a preview with 4 tiles that uploads 2 items numbers them 4 and 5.
     */
    private void uploadDrafts(Context ctx, ArrayList<DraftModel> draftsToBeUploaded, DraftModel storyCover, int currentIndex, boolean type, String calling) {

        for (int i = 0; i < draftsToBeUploaded.size(); i++) {

            DraftModel tempModel = draftsToBeUploaded.get(i);

            DraftModel draftModel = new DraftModel(ctx, false, tempModel.isVideo(), false, tempModel.getPostImageURI(),
                    "", "", tempModel.getDraftId(), "", tempModel.getLocalId(), true, 10000, "", "photo");
            draftModel.setLocalId(Utils.getRandomAlphaNumericString(22));

            // Each item takes the cover's change listeners, and its story id is the cover's local
            // id.
            draftModel.setmStoryChangeListener(storyCover.getmStoryChangeListener());
            draftModel.setStoryId(storyCover.getLocalId());
            draftModel.setStoryIndex(new Integer(i + currentIndex));

            draftModel.setNeedsStoryIndexSync(true);
            draftModel.setNeedsStorySync(true);


            if (calling.equals("StoryPreviewFragment")) {
                StoryPreviewFragment.mDraftModels.add(draftModel);

            }

            if (type) {
                draftModel.setNeedsBitmapSync(true);
            }

            if (calling.equals("StoryTabFragment")) {

                // Only the final item of the batch is flagged as the last one to upload.
                if (i == draftsToBeUploaded.size() - 1) {
                    draftModel.setLastToBeUploaded(true);
                }

            } else if (calling.equals("StoryPreviewFragment")) {

                if (i == draftsToBeUploaded.size() - 1) {
                    draftModel.setLastToBeUploaded(true);
                }
            }

            draftModel.setUpdateChangeListener(storyCover.getUpdateChangeListener());
            draftModel.setSync(true);

            // Each item is queued and loading is started once per item, so several uploads can
            // begin while the loop is still running.
            Queue.addToQueue(draftModel);


            addToLoading(draftsToBeUploaded, ctx, storyCover, callingClass);


        }

    }

    /**
     * Starts at most one save per call, and only while items wait in currentQueue and loadingQueue
     * holds 3 or fewer. Because the check comes before adding, up to 4 saves can run at once. Only
     * drafts marked for sync are saved.
     */
    private void addToLoading(ArrayList<DraftModel> models, Context ctx, DraftModel storyCover, String calling) {

        if (Queue.currentQueue.size() > 0 &&
                Queue.loadingQueue.size() <= 3) {

            DraftModel draft = Queue.currentQueue.get(0);

            if (draft != null) {

                // If an item in models has the same local id as the queue head, that item is moved
                // to loading in place of the queued one.
                DraftModel newDraft = findPhotoWithLocalId(draft.getLocalId(), models);

                if (newDraft != null) {
                    draft = newDraft;
                }

                if (draft != newDraft) {
                    Log.i("JARRETT", "UPDATE THE PHOTO");

                }

                Queue.removeFromTotalQueue(draft);
                Queue.addToLoading(draft);
                Log.i("JARRETT", "begin to sync");

                if (draft.isSync()) {
                    final DraftModel[] finalPhotoDraft = {draft};
                    draft.save(new GenericCallbacks.GenericCallback() {
                        @Override
                        public void onSuccess(Object result) {

                            Log.i("Upload", "LOADING: " + Queue.loadingQueue.size() + " =" + storyCover.getUploads());
                            Log.i("Upload", "done loading " + finalPhotoDraft[0].getType());

                            Queue.removeFromLoadingQueue(finalPhotoDraft[0]);
                            // A successful save frees its loading slot and pulls the next queued
                            // draft, so loading continues until currentQueue is empty. A failed
                            // save frees its slot and goes back to currentQueue for a later attempt.
                            addToLoading(models, ctx, storyCover, calling);

                            // Once no saves remain loading and the caller is the story preview,
                            // its static adapter is refreshed.
                            if (Queue.loadingQueue.size() == 0) {
                                if (calling.equals("StoryPreviewFragment")) {
                                    StoryPreviewFragment.adapter.notifyDataSetChanged();
                                }
                            }

                        }

                        @Override
                        public void onFail(Object error) {
                            Queue.removeFromLoadingQueue(finalPhotoDraft[0]);
                            Queue.addToQueue(finalPhotoDraft[0]);
                        }
                    });
                }

            } else {

                Log.i("JARRETT", "DRAFT HAS NULL");
            }
        }
    }

    /**
     * Returns the first draft whose local id matches, or null if none does. Drafts whose local id
     * is empty are skipped.
     */
    public DraftModel findPhotoWithLocalId(String localId, ArrayList<DraftModel> photoDrafts) {
        for (DraftModel draft : photoDrafts) {

            if (!draft.getLocalId().equals("")) {

                if (draft.getLocalId().equals(localId)) {

                    return draft;
                }
            }
        }

        return null;
    }


    /**
     * The cover takes the first item's image and a random local id, and it is added to the shared
     * story list and count before saving, so it appears at once. The caller's onFail removes it
     * again if the save fails.
     */
    private void createStoryCover(DraftModel draft, Context ctx, DraftModel story, GenericCallbacks.GenericCallback callback) {
        story.setPostImageURI(draft.getPostImageURI());

        story.setLocalId(Utils.getRandomAlphaNumericString(22));
        if (callingClass.equals("StoryTabFragment") && mPager.getCurrentItem() == 0) {
            story.setNeedsBitmapSync(true);
        }

        story.setmStoryChangeListener(story.getDraft());

        story.setSync(true);
        story.setNeedsStorySync(true);

        StoriesFragment.storyDraftModels.add(story);
        StoriesFragment.storyDraftModelsCount = StoriesFragment.storyDraftModels.size();

        story.save(callback);


    }

    @Override
    public void selectedImage(ArrayList<String> images) {

    }

    /**
     * The camera reports each captured file here, and it goes straight into the single-file
     * upload.
     */
    @Override
    public void sendFileName(String filePath) {
        uploadCameraDrafts(filePath);
    }
}
