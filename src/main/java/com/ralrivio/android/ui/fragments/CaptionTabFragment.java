/*
 * Hosts a caption editor in one of two modes, picked by the "callingClass" argument. With
 * "HashTag" it builds a title-and-message form that creates or updates a saved caption through
 * TagModel. With that value the host must call setType, and for updates getHashtagData, before the
 * view is created, because those values are read while the view is built. Otherwise the editor is
 * prefilled from draft media. While the user types, it counts distinct hashtags, toggles a pager
 * of recent mentions and a tag cloud against the keyboard area, and replaces the '#' or '@' word
 * under the cursor when a suggestion is picked. The editor and the recent-tag label are static
 * fields, so they are shared across instances.
 */
package com.ralrivio.android.ui.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrivio.android.R;
import com.ralrivio.android.adapter.SuggestedAtUserAdapter;
import com.ralrivio.android.adapter.SuggestedHashTagAdapter;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.base.data.model.Media;
import com.ralrivio.android.base.textview.RegularTextView;
import com.ralrivio.android.helper.Callbacks;
import com.ralrivio.android.helper.GetFragmentObject;
import com.ralrivio.android.helper.HashTagSaveCallback;
import com.ralrivio.android.helper.KeyboardHeightObserver;
import com.ralrivio.android.helper.KeyboardHeightProvider;
import com.ralrivio.android.helper.NoConnectionCallback;
import com.ralrivio.android.helper.SuggestedRecyclerViewOnItemClick;
import com.ralrivio.android.model.TagModel;
import com.ralrivio.android.model.response.AtUserData;
import com.ralrivio.android.model.response.HashTagData;
import com.ralrivio.android.network.GetRequest;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.RecentTags;
import com.ralrivio.android.network.RestServices;
import com.ralrivio.android.network.session.Session;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class CaptionTabFragment extends Fragment implements KeyboardHeightObserver, SuggestedRecyclerViewOnItemClick, View.OnClickListener, Callbacks.LoginCallBack, GenericCallbacks.GenericCallback, TabLayout.OnTabSelectedListener {

    /**
     * Set in onAttach only when the host activity implements Callback; otherwise it stays null.
     */
    private Callback callback;
    private HashTagSaveCallback hashTagSaveCallback;
    /**
     * Filled by the hashtag search response; positionSelected indexes into it with the adapter
     * position of the picked row.
     */
    private ArrayList<HashTagData> suggestedHashTags;
    /**
     * Filled by the user search response and indexed the same way as suggestedHashTags when an '@'
     * suggestion is picked.
     */
    private ArrayList<AtUserData> suggestedAt;
    LinearLayout mCaptionLayout;
    private RelativeLayout captionCancel;
    private EditText captionTitle;
    private RegularTextView captionSave, captionTitleLength;
    private RelativeLayout rlCaptionTitle;
    LayoutInflater mLayoutInflater;
    private SuggestedHashTagAdapter suggestedAdapter;
    SuggestedAtUserAdapter atUserAdapter;
    private ArrayList<TagModel> tagModels = new ArrayList<>();
    /**
     * The editor's bottom padding from the layout, captured once in onViewCreated.
     * changeEditTextPadding adds to this base, so repeated calls don't pile padding on top of each
     * other.
     */
    int editPaddingBottom = 0;
    public LinearLayout recentHashTags;
    ViewPager mPager;
    TabLayout mTab;
    protected static TextView selected;
    LinearLayout mHashSelected, keyboard;
    /**
     * Static, so all instances share the editor and keyboard height of the most recently created
     * view; onResume points the editor back at the view of the instance shown.
     */
    public static EditText editText;
    /**
     * Last height reported by the keyboard height observer; setTransition only animates when this
     * is 0.
     */
    public static int keyBoardHeight;
    ImageView mRecentHaImageView;
    View rootView;
    /**
     * isSelected is true while the recent-tag pager is expanded: the hashtag button toggles it,
     * onPause collapses the pager and clears it, and touching the editor clears it without
     * collapsing.
     */
    boolean isCustomKeyBoardVisible = false, isSelected = false;
    private TagModel tagModel;
    private String selectedTxt = "";
    /**
     * Compared with "SAVE" and "UPDATE". In HashTag mode it must be set before onViewCreated,
     * because populateCreateHashTagView calls equals on it.
     */
    private String TYPE;
    public LinearLayout suggestedRecyclerLinearLayout;
    ProgressBar mLoading;
    RelativeLayout mSignIn, cancelBtn;
    FrameLayout mSuggested;
    /**
     * Filled by setTheCaption and written into the editor in draft mode; it stays "" for any other
     * calling class, so the editor starts empty.
     */
    String captionText = "";
    ArrayList<Media> media;
    /**
     * The real distinct-tag count from setNumTags, which can exceed the 30 the label shows.
     */
    int totalHashCount;
    GetFragmentObject listenerFragmentObj;
    Gson gson;
    private RecyclerView suggestedRecyclerView;
    private NoConnectionCallback noConnectionCallback;
    /**
     * Static, and assigned later by the callback passed to getResentHashTags, so it can still be
     * null right after the view is created.
     */
    public static RecentTags recentTagsDownloaded;
    TextView numTags;
    /**
     * Written as a side effect of getClosestReplace from the editor's selection start;
     * getTagForSearch and positionSelected read it right after that call.
     */
    int cursorPosition;
    static private RegularTextView saveBtn;
    String lastCaptionWord;
    String captionInput;
    String[] captionWords;
    int lastHashWordPos;
    int lastAtPos;
    /**
     * Read from the "callingClass" argument in onCreateView; "HashTag" selects the saved-caption
     * form, and "DraftMain" or "DraftSecondary" prefill from media.
     */
    String CalledMe = "";
    private FirebaseAnalytics firebaseAnalytics;

    public CaptionTabFragment() {
        // Required empty public constructor
    }

    /**
     * The media list is kept in a field rather than in the argument bundle, so it exists only on
     * the instance built here.
     */
    public static CaptionTabFragment getInstance(ArrayList<Media> media) {
        CaptionTabFragment captionTabFragment = new CaptionTabFragment();
        captionTabFragment.media = media;
        return captionTabFragment;
    }

    /**
     * "SAVE" makes the save button create a new caption; any other value takes the update path,
     * but only "UPDATE" prefills the form from tagModel.
     */
    public void setType(String type) {
        this.hashTagSaveCallback = hashTagSaveCallback;
        TYPE = type;
    }

    /**
     * The caption being edited. In update mode it is read to prefill the form and is changed with
     * the new title and message before it is sent.
     */
    public void getHashtagData(TagModel tagModel) {
        this.tagModel = tagModel;
    }

    public void getHashtagsData(ArrayList<TagModel> tagModels, NoConnectionCallback noConnectionCallback) {
        this.tagModels = tagModels;
        this.noConnectionCallback = noConnectionCallback;
    }
    public View captionView;
    /**
     * Inflates without attaching to the container; the fragment framework attaches the returned
     * view. The analytics instance made here is used later by onSuccess.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        View view = inflater.inflate(R.layout.caption_tab, container, false);
        gson = new GsonBuilder().create();
        captionView = view;
        if (getArguments() != null) {
            CalledMe = getArguments().getString("callingClass");
        }
        return view;
    }

    /**
     * View binding, listeners and the keyboard observer are set up only when a network is
     * available; with no network none of the view fields below are assigned and rootView stays
     * null.
     */
    @Override
    public void onViewCreated(@NonNull final View rootView, @Nullable Bundle savedInstanceState) {
        DividerItemDecoration itemDecorator;
        if (Utils.isNetworkAvailable(getContext())) {
            // The recent tags arrive asynchronously; the lambda stores them in the static field
            // whenever the request completes.
            RestServices.getResentHashTags(getContext(), (recentTagsDownloaded1) -> recentTagsDownloaded = recentTagsDownloaded1);
            editText = rootView.findViewById(R.id.caption_edit_text);
            // The base padding is read here, before anything calls changeEditTextPadding, so it is
            // the layout's own value.
            editPaddingBottom = CaptionTabFragment.editText.getPaddingBottom();
            Typeface karla = Typeface.createFromAsset(getContext().getAssets(), "font/Karla-Regular.ttf");
            editText.setTypeface(karla);

            // HashTag mode builds the title-and-save header; every other caller gets the draft
            // caption from setTheCaption.
            if (CalledMe.equals("HashTag")) {
                populateCreateHashTagView(rootView);
            } else {
                setTheCaption();

                // Both branches set the same text and request focus; they differ only in the order
                // of the two calls.
                if (captionText.equals("\n@unumdesign #unumfam")) {
                    editText.requestFocus();
                    editText.setText(captionText);
                } else {
                    editText.setText(captionText);
                    editText.requestFocus();
                }
            }


            gson = new GsonBuilder().create();

            // Stored for closeKeyBoard, setTransition and onResume, which look up views and the
            // window token through it.
            CaptionTabFragment.this.rootView = rootView;
            // The provider reports keyboard heights back to onKeyboardHeightChanged on this
            // fragment.
            KeyboardHeightProvider keyboardHeightProvider = new KeyboardHeightProvider(getActivity());
            keyboardHeightProvider.setKeyboardHeightObserver(this);
            keyboard = rootView.findViewById(R.id.new_keyboard);
            numTags = rootView.findViewById(R.id.tag_number);
            recentHashTags = rootView.findViewById(R.id.recent_hash_tags_user);
            suggestedRecyclerLinearLayout = rootView.findViewById(R.id.recycler_linear_layout);
            suggestedRecyclerView = rootView.findViewById(R.id.suggested_recycler);
            mSuggested = rootView.findViewById(R.id.suggestion_frame);
            mPager = rootView.findViewById(R.id.recent_at_pager);
            mTab = rootView.findViewById(R.id.recent_at_tab);
            selected = rootView.findViewById(R.id.selected_recent);
            mHashSelected = rootView.findViewById(R.id.ll_hash_selected);
            mRecentHaImageView = rootView.findViewById(R.id.hashtags_selected);
            mSignIn = rootView.findViewById(R.id.coming_soon);

            // A theme value of 8 or more selects the dark artwork, and anything lower the light
            // one; populateCreateHashTagView uses the same threshold for the cancel icon.
            if (Session.getUNUM_DEFAULT_THEME(getContext()) >= 8){
                mRecentHaImageView.setBackgroundResource(R.drawable.dark_mode_hashtag_preset_quick_search);
            }else {
                mRecentHaImageView.setBackgroundResource(R.drawable.light_mode_hashtag_preset_quick_search);
            }

            // The label only acts when it has text. It then rebuilds the pager so the tabs return
            // to their first state, and clears and hides itself.
            selected.setOnClickListener(v -> {
                if (selected.getText().length() > 0) {
                    mPager.setAdapter(new RecentAtPager(getActivity(), getChildFragmentManager()));
                    mTab.setupWithViewPager(mPager);
                    // Tab titles come from the recent_at array at indexes 0 and 1, so the array
                    // needs at least two entries.
                    mTab.getTabAt(0).setText(getActivity().getResources().getStringArray(R.array.recent_at)[0]);
                    mTab.getTabAt(1).setText(getActivity().getResources().getStringArray(R.array.recent_at)[1]);
                    selected.setText("");
                    selected.setVisibility(View.GONE);
                }
            });
            // Posted to the view's message queue, so the provider starts after this method has
            // returned and the view is attached.
            CaptionTabFragment.this.rootView.post(() -> {
                isCustomKeyBoardVisible = false;
                keyboardHeightProvider.start();
            });
            itemDecorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.recycler_view_custom_divider);
            if (drawable != null) {
                itemDecorator.setDrawable(drawable);
            }
            suggestedRecyclerView.addItemDecoration(itemDecorator);
            // Returning false lets the editor still handle the touch, so the cursor moves and the
            // keyboard opens as usual.
            editText.setOnTouchListener((v, event) -> {
                changeRecyclerHeight();
                isSelected = false;
                return false;
            });
            mHashSelected.setOnClickListener(CaptionTabFragment.this);
            mSignIn.setOnClickListener(CaptionTabFragment.this);

            // The first count runs before the watcher is attached, so prefilled text is counted
            // too.
            setNumTags();
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit hides the sign-in prompt that a failed suggestion request may have
                    // shown.
                    mSignIn.setVisibility(View.GONE);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    setNumTags();
                }
            });
        }
    }

    /**
     * Hides the suggestion overlay and puts the editor's bottom padding back to its layout value.
     */
    void hideSuggestionTable() {
        mSuggested.setVisibility(View.GONE);
        changeEditTextPadding(0);
    }

    /**
     * Pads the editor by the overlay height plus 10 so the last lines are not hidden under it; if
     * the frame has not been laid out yet its height is 0 and only the 10 is added.
     */
    void showSuggestionsTable() {
        mSuggested.setVisibility(View.VISIBLE);
        suggestedRecyclerLinearLayout.setVisibility(View.GONE);
        changeEditTextPadding(mSuggested.getHeight() + 10);
    }

    /**
     * The host only gets hideNavigation(true, true) when it implements Callback; any other host is
     * left unchanged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
            callback.hideNavigation(true, true);
        }
    }

    /**
     * Returns the '#' or '@' word that contains the cursor, or null. Example: in "hi #ca t" with
     * the cursor at 5, the closest marker is at 3, the scan stops at the space at 6, and the
     * result is "#ca". The cursor is read from the editor, so s is expected to be the editor's
     * text.
     */
    String getTagForSearch(String s) {
        if (s == null) {
            return null;
        }
        // Line breaks become spaces, so the length and indexes don't change and a word also ends
        // at a line break.
        s = s.replace("\n"," ");
        if (s.equals( " ")) { return null;}
        int closestReplace = getClosestReplace(s);
        // Guards the substring bounds; cursorPosition can be -1 when the editor has no selection.
        if ((cursorPosition > s.length()) || (closestReplace < 0) || (closestReplace > s.length()) )  return null;
        int endChar = cursorPosition;
        // The loop runs s.length() - cursorPosition times, so endChar stops at the first space or
        // at the end of the text and never indexes past it.
        for (int j = s.length() - 1; j >= cursorPosition; j--) { // loop from the current position to the right side to get the actual until space char
            if (s.charAt(endChar) == 32) {
                break;
            }
            endChar++;
        }
        // With no '#' or '@' before the cursor, closestReplace is 0, so the word from the start of
        // the text is returned when the cursor is inside it.
        if (closestReplace >= endChar) {
            return null;
        }
        String tag = s.substring(closestReplace, endChar);
        Log.d("MORGAN " , "the tag: " + tag);
        if(tag.equals(" ")) return null;
        return tag;
    }
    int getClosestReplace(String s) { // loop through to find the last @ or # before the cursor
        ArrayList<Integer> hashTagPositions = new ArrayList<>();
        ArrayList<Integer> atPositions = new ArrayList<>();

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) ==  '#') {
                hashTagPositions.add(i);
            } else if (s.charAt(i) ==  '@') {
                atPositions.add(i);
            }
        }
        // Side effect relied on by the callers: cursorPosition is refreshed here before they use
        // it.
        cursorPosition = editText.getSelectionStart();

        int lastHashInd = 0; // to get the top hashtag
        if (hashTagPositions.size() > 0) {
            for (int i = 0; i < hashTagPositions.size(); i++) {
                // The positions are ascending, so the first one at or after the cursor ends the
                // search.
                if (hashTagPositions.get(i) < cursorPosition) { // loop through the hashpos in the array list
                    lastHashInd = hashTagPositions.get(i);
                } else {
                    break;
                }
            }
        }

        int lastAtInd = 0; // to get the top @ position
        if (atPositions.size() > 0) {
            for (int i = 0; i < atPositions.size(); i++) {
                if (atPositions.get(i) < cursorPosition) { // loop through the atpos in the array list
                    lastAtInd = atPositions.get(i);
                } else {
                    break;
                }
            }
        }

        if (lastHashInd > lastAtInd) { // return the higher value
            return lastHashInd;
        } else {
            return lastAtInd;
        }
    }
    /**
     * Builds the saved-caption form. It inflates a header with a cancel button and a save button,
     * shows the title row, wires the title counter, prefills for UPDATE, and inserts the header as
     * the first child of the caption layout.
     */
    private void populateCreateHashTagView(View rootView) {
        mLayoutInflater = getActivity().getLayoutInflater();
        // Inflated with no parent, so layout attributes on the header's root are not applied;
        // addView at the end gives it default parameters.
        View mCaptionSaveView = mLayoutInflater.inflate(R.layout.caption_heading, null);

        mCaptionLayout = rootView.findViewById(R.id.caption_linear_layout);
        captionCancel = mCaptionSaveView.findViewById(R.id.caption_cancel);
        captionCancel.setOnClickListener(CaptionTabFragment.this);
        ImageView cancelBtn = mCaptionSaveView.findViewById(R.id.img_caption_cancel);
        if(Session.getUNUM_DEFAULT_THEME(getContext()) >= 8){
            cancelBtn.setImageResource(R.drawable.ic_down_white);
        }else {
            cancelBtn.setImageResource(R.drawable.ic_cancel_black);
        }
        rlCaptionTitle = rootView.findViewById(R.id.rl_caption_title);
        rlCaptionTitle.setVisibility(View.VISIBLE);
        captionTitle = rootView.findViewById(R.id.et_caption_title);
        captionTitleLength = rootView.findViewById(R.id.caption_title_length);
        captionSave = mCaptionSaveView.findViewById(R.id.caption_save);
        // This lambda is the save button's listener. It sends the form only when both the title
        // and the message are non-empty, and reports the title first if both are empty.
        captionSave.setOnClickListener(v -> {
            String title = captionTitle.getText().toString();
            String message = editText.getText().toString();

            if (title.length() != 0 && message.length() != 0) {
                // The update path writes the new title and message into tagModel first, because
                // updateHashtag sends that object and ignores its own arguments.
                if (TYPE.equals("SAVE")) {
                    saveHashtag(title, message);
                } else {
                    tagModel.setTitle(title);
                    tagModel.setMessage(message);
                    updateHashtag(title, message);
                }
            } else {
                if (title.length() == 0) {
                    Toast.makeText(getContext(), R.string.please_enter_title, Toast.LENGTH_SHORT).show();
                } else if (message.length() == 0) {
                    Toast.makeText(getContext(), R.string.please_enter_a_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        hideKeyboard();
        captionTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Display only: 12 characters show as "12/150", and nothing here limits the
                // length.
                String title_length = String.valueOf(captionTitle.getText().toString().length()) + "/150";
                captionTitleLength.setText(title_length);
            }
        });
        // UPDATE clears both fields, then appends the stored title and message; this needs
        // getHashtagData to have been called.
        if (TYPE.equals("UPDATE")) {
            captionSave.setText(R.string.hashtag_update);
            captionTitle.setText("");
            captionTitle.append(tagModel.getTitle());
            editText.setText("");
            editText.append(tagModel.getMessage());
        } else {
            captionSave.setText(R.string.hashtag_save);
        }
        captionTitle.requestFocus();
        // Index 0 puts the header above the editor inside the caption layout.
        mCaptionLayout.addView(mCaptionSaveView, 0);
    }

    /**
     * Counts distinct tags: a '#', then one character from the bracket class (letters or digits),
     * then word characters. Matching is case-sensitive, so "#a #a #A"
     * counts 2.
     */
    public void setNumTags() {
        // The text is trimmed before matching; leading or trailing spaces don't change the count.
        Matcher x = Pattern.compile("\\#[A-Za-z0-9]\\w*").matcher(editText.getText().toString().trim());
        ArrayList<String> hashTags = new ArrayList<>();
        while(x.find()) {
            if (!hashTags.contains(x.group(0)))
                hashTags.add(x.group(0));
        }
        int totalCount = hashTags.size();
        // Above 30 the label is not updated and keeps what it last showed: pasting 40 tags into
        // text that had 5 leaves "5/30 tags" while totalHashCount becomes 40.
        if (totalCount <= 30) {
            numTags.setText(String.format(Locale.getDefault(), "%d/30 tags", totalCount));
        }
        totalHashCount = totalCount;
    }

    /**
     * Sets an absolute value, not an increment: the result is always the layout base plus the
     * argument, so 0 restores the base.
     */
    public void changeEditTextPadding(int paddingBottom) {
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText.getPaddingRight(),
                (editPaddingBottom + paddingBottom));
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        CaptionTabFragment.keyBoardHeight = height;
    }

    public void changeRecyclerHeight() {
    }

    /**
     * Replaces the word under the cursor with the picked suggestion, using the same boundaries as
     * getTagForSearch. Example: "hi #ca" with the cursor at 6 and the pick "cat" gives closest 3
     * and end 6, so the text becomes "hi #cat" and the cursor moves to 7, the end of the whole
     * text.
     */
    @Override
    public void positionSelected(int position, String tagType) {
        try {
            String s = editText.getText().toString();

            int closestReplace = getClosestReplace(s);
            // These bounds checks protect the scan and the StringBuilder replace below.
            if ((cursorPosition > s.length()) || (closestReplace < 0) || (closestReplace > s.length()) )  { return; }

            int endChar = cursorPosition;
            for (int j = s.length() - 1; j >= cursorPosition; j--) { // loop from the current position to the right side to get the actual until space char
                if (s.charAt(endChar) == 32) {
                    break;
                }
                endChar++;
            }

            // With a marker at or past the word end there is nothing to replace, so the text is
            // left as is and the overlay is simply hidden.
            if (closestReplace < endChar) {
                String newStringForED = "";
                if (tagType.equals("#")) {

                    newStringForED = (new StringBuilder(s)).replace(closestReplace,
                            endChar, "#" + suggestedHashTags.get(position).getName()).toString();
                } else if (tagType.equals("@")) {
                    newStringForED = (new StringBuilder(s)).replace(closestReplace,
                            endChar, "@" + suggestedAt.get(position).getUserName()).toString();
                }
                editText.setText(newStringForED);
                editText.setSelection(newStringForED.length());
            }
            hideSuggestionTable();
        } catch (
                IndexOutOfBoundsException e) {
            hideSuggestionTable();
        }
    }

    @Override
    public void positionSelected(int pos) {

    }

    @Override
    public void positionSelected(int pos, View view, String tag) {

    }

    @Override
    public void onClick(View view) {
        // Every click first hides the sign-in prompt, whichever view was clicked.
        mSignIn.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.ll_hash_selected:
                // The transition runs with the state before the toggle: closed (false) expands the
                // pager, open (true) collapses it.
                setTransition(isSelected);
                if (isSelected) {
                    isSelected = false;
                } else {
                    // When the pager opens, the suggestion overlay is hidden so the two don't
                    // overlap.
                    mSuggested.setVisibility(View.GONE);
                    isSelected = true;
                }
                break;
            case R.id.recent_hash_tags_user:
                changeRecyclerHeight();
                closeKeyBoard();
                // setupWithViewPager comes first so the TabLayout listens for the adapter set
                // next; that builds the tabs that getTabAt reads on the following lines.
                mTab.setupWithViewPager(mPager);
                mPager.setAdapter(new RecentAtPager(getActivity(), getChildFragmentManager()));
                mTab.getTabAt(0).setText(getActivity().getResources().getStringArray(R.array.recent_at)[0]);
                mTab.getTabAt(1).setText(getActivity().getResources().getStringArray(R.array.recent_at)[1]);
                mTab.setVisibility(View.VISIBLE);
                mPager.setVisibility(View.VISIBLE);
                mSuggested.setVisibility(View.GONE);
                recentHashTags.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition((ViewGroup) rootView);
                keyboard.setVisibility(View.VISIBLE);
                selected.setText("");
                break;
            case R.id.selected:
                Toast.makeText(getActivity(), "selected clicked", Toast.LENGTH_SHORT).show();
                mPager.setAdapter(new RecentAtPager(getActivity(), getChildFragmentManager()));
                selected.setText("");
                break;
            // Same rules as the save lambda in populateCreateHashTagView: both fields must be
            // non-empty, and "SAVE" creates while any other TYPE updates tagModel.
            case R.id.caption_save:
                String title = captionTitle.getText().toString();
                String message = editText.getText().toString();

                if (title.length() != 0 && message.length() != 0) {
                    if (TYPE.equals("SAVE")) {
                        saveHashtag(title, message);
                    } else {
                        tagModel.setTitle(title);
                        tagModel.setMessage(message);
                        updateHashtag(title, message);
                    }
                } else {
                    if (title.length() == 0) {
                        Toast.makeText(getContext(), R.string.please_enter_title, Toast.LENGTH_SHORT).show();
                    } else if (message.length() == 0) {
                        Toast.makeText(getContext(), R.string.please_enter_a_msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.caption_cancel:
                // The keyboard is hidden before leaving so it doesn't stay open over the previous
                // screen.
                hideKeyboard();
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
        }
    }

    /**
     * The analytics event is logged in onSuccess, once the request succeeds. The result comes
     * back to onSuccess or onFail.
     */
    private void saveHashtag(String title, String message) {
        // The local TagModel shadows the field, so the field keeps its previous value. The new
        // caption carries the current user's id, with 0 and null for the other two values.
        SpinnerFragment.start_progress(getContext(), "Saving Caption");
        TagModel tagModel = new TagModel(title, message, Session.getCurrentUser(getContext())._id, 0, null);
        tagModel.createHashtag(getContext(), CaptionTabFragment.this);
    }

    /**
     * The title and message arguments are not used here; the caller must already have written them
     * into tagModel.
     */
    private void updateHashtag(String title, String message) {
        SpinnerFragment.start_progress(getContext(), "Saving Caption");
        tagModel.updateHashtag(getContext(), CaptionTabFragment.this);
    }

    @Override
    public void onSuccess(Object data) {
        // The spinner started by saveHashtag or updateHashtag is stopped first. "SAVE".equals also
        // handles a null TYPE, which logs as an update.
        SpinnerFragment.stop_progress();
        if ("SAVE".equals(TYPE)) {
            firebaseAnalytics.logEvent("CAPTION_CREATE_SUCCESS",null);
        } else {
            firebaseAnalytics.logEvent("CAPTION_UPDATE_SUCCESS",null);
        }
        hideKeyboard();
        // After a success the screen closes through the activity's back handling.
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @Override
    public void onFail(Object error) {
        SpinnerFragment.stop_progress();
        String errData;
        // A Volley error with a server response shows the raw response body, decoded with the
        // platform's default charset, as the toast. Without a response only the spinner stops.
        if (error instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) error;
            if (volleyError.networkResponse != null) {
                errData = new String(volleyError.networkResponse.data);
                Toast.makeText(getActivity(), errData, Toast.LENGTH_SHORT).show();
            }
        } else if (error instanceof String) {
            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the soft keyboard for the editor's window.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Two-page adapter for the recent panel: page 0 is the recent mentions list and page 1 the tag
     * cloud. getCount is the length of the recent_at array, and getItem only builds pages for
     * positions 0 and 1.
     */
    class RecentAtPager extends FragmentStatePagerAdapter {

        String[] tabs;
        Context ctx;
        boolean incrementPos = false;
        private HashTagCloudFragment hashTagCloudFragment;

        public RecentAtPager(Context ctx, FragmentManager fm) {
            super(fm);
            tabs = ctx.getResources().getStringArray(R.array.recent_at);
            this.ctx = ctx;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = BaseRecentAt.getInstance();
            } else if (position == 1) {
                // The tag cloud is told it was opened from this pager through its "callingClass"
                // argument, so it can tell this use from others.
                hashTagCloudFragment = HashTagCloudFragment.getInstance();
                fragment = hashTagCloudFragment;
                Bundle bundle = new Bundle();
                bundle.putString("callingClass","RecentAtPager");
                hashTagCloudFragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }
    }

    /**
     * true collapses the panel: the pager is hidden, and the button and keyboard area shrink to
     * their content. false expands it: the keyboard is closed, the pager is rebuilt, and the
     * keyboard area takes weight 1 beside the button's weight 0.1.
     */
    public void setTransition(boolean isSelected) {
        if (isSelected) {
            setPagerTabsVisibility(isSelected);
            TransitionManager.beginDelayedTransition((ViewGroup) rootView);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            mHashSelected.setLayoutParams(param);

            LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            keyboard.setLayoutParams(pa);
        } else {
            // The expand only animates when the last reported keyboard height is 0.
            if (keyBoardHeight == 0) {
                TransitionManager.beginDelayedTransition((ViewGroup) rootView);
            }
            closeKeyBoard();
            changeRecyclerHeight();
            setPagerTabsVisibility(isSelected);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            param.weight = 0.1f;
            param.gravity = Gravity.CENTER;
            mHashSelected.setLayoutParams(param);

            LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            pa.weight = 1;
            keyboard.setLayoutParams(pa);
        }
    }

    /**
     * true hides the tabs, pager and label and removes the tabs. false rebuilds the adapter, shows
     * the pager, registers this fragment for tab changes and gives each tab a custom text view in
     * the Karla font.
     */
    private void setPagerTabsVisibility(boolean isSelected) {
        if (isSelected) {
            mTab.setVisibility(View.GONE);
            mPager.setVisibility(View.GONE);
            selected.setVisibility(View.GONE);
            mTab.removeAllTabs();
        } else {
            mTab.setupWithViewPager(mPager);
            mPager.setAdapter(new RecentAtPager(getActivity(), getChildFragmentManager()));
            mTab.getTabAt(0).setText(getActivity().getResources().getStringArray(R.array.recent_at)[0]);
            mTab.getTabAt(1).setText(getActivity().getResources().getStringArray(R.array.recent_at)[1]);
            mTab.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.VISIBLE);
            selected.setText("");
            mTab.addOnTabSelectedListener(this);
            for (int i = 0; i < mTab.getTabCount(); i++) {
                // Inflated with no parent, so only the view's own attributes apply before it
                // becomes the tab's custom view.
                TextView tab = (TextView) getActivity().getLayoutInflater().inflate(R.layout.tab_custom_text_view, null);
                tab.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/Karla-Regular.ttf"));
                mTab.getTabAt(i).setCustomView(tab);
            }
        }
    }

    /**
     * Does the same collapse as setTransition(true), without starting an animation.
     */
    public void setRecentHashTags() {
        setPagerTabsVisibility(true);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        mHashSelected.setLayoutParams(param);

        LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        keyboard.setLayoutParams(pa);
    }

    /**
     * Queues a search for hashtags matching word. The first five entries of the response's "data"
     * array are parsed, and at most four are shown: seven results give five parsed and four rows.
     * The word is added to the URL without encoding.
     */
    private void showHashTagSuggestions(String word) {
        suggestedHashTags = new ArrayList<>();
        JSONObject object = null;
        try {
            RequestQueue requestQueue = NetworkService.getInstance(getContext()).getRequestQueue();
            String url = ApiUtils.BASE_URL + ApiUtils.HASH_END_URL + word + "?type=tags";
            Log.d("Alex","word = "+word);
            Log.d("Alex","url = "+url);
           requestQueue.add(new GetRequest(url, object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            (new Runnable() {
                                public void run() {
                                    if (response != null) {
                                        JSONArray dataArray = response.optJSONArray("data");
                                        try {
                                            for (int i = 0, len = Math.min(5,dataArray.length()); i < len; i++) {
                                                String nm;
                                                String nm1;
                                                // Each entry needs "name" and "media_count"; a
                                                // missing key throws JSONException, which ends the
                                                // loop and keeps the entries parsed so far.
                                                nm = String.valueOf(dataArray.getJSONObject(i).get("name"));
                                                nm1 = String.valueOf(dataArray.getJSONObject(i).get("media_count"));
                                                int mc = Integer.parseInt(nm1);
                                                HashTagData hashTagData = new HashTagData(nm, mc);
                                                suggestedHashTags.add(hashTagData);
                                            }
                                        } catch (JSONException e) {
                                            Log.d("Alex","error = "+e.toString());
                                            e.printStackTrace();
                                        }
                                        if (suggestedHashTags.size() > 0) {
                                            suggestedAdapter = new SuggestedHashTagAdapter(suggestedHashTags.subList(0, Math.min(4,suggestedHashTags.size())), getContext(),
                                                    CaptionTabFragment.this);
                                            suggestedRecyclerView.setAdapter(suggestedAdapter);
                                            suggestedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                            suggestedRecyclerLinearLayout.setVisibility(View.VISIBLE);
                                            mLoading.setVisibility(View.GONE);
                                        } else {
                                            suggestedRecyclerLinearLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }).run();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Alex", "Volley Error = " + error.toString());
                    // Any failure shows the sign-in prompt.
                    mSignIn.setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.GONE);
                }
            }, Session.headerAuth(getActivity())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs right after the request is queued, before any response arrives, so the list
        // the response fills starts empty.
        suggestedHashTags.clear();
    }

    /**
     * Same flow as showHashTagSuggestions with "?type=users": each entry needs "username",
     * "full_name" and "profile_picture", five are parsed and at most four are shown.
     */
    private void showAtUserSuggestions(String word) {
        suggestedAt = new ArrayList<>();
        JSONObject object = null;
        try {
            RequestQueue requestQueue = NetworkService.getInstance(getContext()).getRequestQueue();
            String url = ApiUtils.BASE_URL + ApiUtils.HASH_END_URL + word + "?type=users";
            requestQueue.add(new GetRequest(url, object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            (new Runnable() {
                                public void run() {
                                    if (response != null) {
                                            JSONArray dataArray = response.optJSONArray("data");

                                            try {
                                                for (int i = 0, len = Math.min(5,dataArray.length()); i < len; i++) {
                                                    String username, full_name, profile_pic;
                                                    username = String.valueOf(dataArray.getJSONObject(i).get("username"));
                                                    full_name = String.valueOf(dataArray.getJSONObject(i).get("full_name"));
                                                    profile_pic = String.valueOf(dataArray.getJSONObject(i).get("profile_picture"));
                                                    AtUserData atUserData = new AtUserData(username, full_name, profile_pic);
                                                    suggestedAt.add(atUserData);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        if (suggestedAt.size() > 0) {
                                            atUserAdapter = new SuggestedAtUserAdapter(suggestedAt.subList(0, Math.min(4,suggestedAt.size())), getContext(),
                                                    CaptionTabFragment.this);
                                            suggestedRecyclerView.setAdapter(atUserAdapter);
                                            suggestedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                                            suggestedRecyclerLinearLayout.setVisibility(View.VISIBLE);
                                            mLoading.setVisibility(View.GONE);
                                        } else {
                                            suggestedRecyclerLinearLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }).run();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Alex", "Volley Error = " + error.toString());
                    // Throwable.toString returns the bare class name only when the message is
                    // null, so this matches an AuthFailureError without a message; other errors
                    // are only logged.
                    if (error.toString().equals("com.android.volley.AuthFailureError")) {
                        mSignIn.setVisibility(View.VISIBLE);
                        suggestedRecyclerLinearLayout.setVisibility(View.GONE);
                        mLoading.setVisibility(View.GONE);
                    }
                }
            },Session.headerAuth(getActivity())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before the response arrives, like the clear in showHashTagSuggestions.
        suggestedAt.clear();
    }

    /**
     * Only applies for "DraftMain" and "DraftSecondary" (the grid's two pages). It takes the first
     * media's message, or the current editor text when there is no media. An empty message, or the
     * bare signature, becomes the signature after a line break, "\n@unumdesign #unumfam".
     */
    void setTheCaption() {
        if (CalledMe.equals("DraftMain") || CalledMe.equals("DraftSecondary")) {
            String mediaMessage = "";
            if (media == null || media.size() == 0) {
                mediaMessage = editText.getText().toString();
            } else {

                // Takes the first media's message and stops at once.
                for (Media m : media) {
                    mediaMessage = m.getMessage();
                    break;
                }
            }

            captionText = mediaMessage.equals("") || mediaMessage.equals("@unumdesign #unumfam") ? "\n@unumdesign #unumfam" : mediaMessage;
        }
    }

    @Override
    public void onLoginSuccess() {
        Log.d("Alex", "onLoginSuccess");
        SpinnerFragment.stop_progress();
    }

    @Override
    public void onLoginFailure() {
        Log.d("Alex", "onLoginFailure");
        Toast.makeText(getActivity(), "User failure, please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubscriptionFailure() {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (String.valueOf(tab.getText()).equals(getActivity().getResources().getStringArray(R.array.recent_at)[1])) {
            selected.setVisibility(View.GONE);
        } else if (String.valueOf(tab.getText()).equals(getActivity().getResources().getStringArray(R.array.recent_at)[0])) {
            if (selected.getText().length() > 0) {
                selected.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Uses rootView's window token, so rootView must have been set in onViewCreated.
     */
    public void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * Another caption screen, such as the saved caption editor opened from this one, takes over the
     * shared editor and recent-tag label while it shows; they are this screen's again when it does.
     */
    @Override
    public void onResume() {
        super.onResume();
        // rootView is only set when onViewCreated bound the views, so without it nothing is
        // rebound.
        if (rootView != null) {
            editText = rootView.findViewById(R.id.caption_edit_text);
            selected = rootView.findViewById(R.id.selected_recent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard for whichever view in the activity has focus, not just the editor.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        // An open recent panel is collapsed and the flag cleared, so the screen comes back with
        // the panel closed.
        if (isSelected) {
            setTransition(true);
            isSelected = false;
        }
    }

    public void setListener(GetFragmentObject listener) {
        // The listener gets this fragment straight away, as soon as it is set.
        this.listenerFragmentObj = listener;
        this.listenerFragmentObj.getFragment(CaptionTabFragment.this);
    }

    /**
     * Implemented by a host activity that wants the navigation hidden; onAttach calls it with
     * (true, true).
     */
    public interface Callback {
        public void hideNavigation(boolean isHide, boolean isAddAlpha);
    }

    public interface OnToolbarPressedListener {
        void onCreateButtonPressed();
    }

}
