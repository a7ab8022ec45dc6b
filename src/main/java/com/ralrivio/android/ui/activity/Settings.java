/*
 * Runs a settings screen that lets the user choose a light or dark color mode, one of eight accent
 * colors, live grid mode, image upload quality and drafts. onCreate applies the stored theme,
 * binds the views, restores each control from the stored session, and only then attaches
 * listeners. Because of that order, restoring state calls no listener, so it sends no update
 * request and calls no theme change. Live mode and draft toggles send a PUT through updateUser,
 * whose response refreshes the stored session and the in-memory current user. Upload quality is
 * stored locally. The dark-mode switch and the checked accent together pick one of sixteen
 * ThemeChanger themes.
 */
package com.ralrivio.android.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrivio.android.R;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.ImageUploadQuality;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.model.response.LoginSignupResponse;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.PutRequest;
import com.ralrivio.android.network.ThemeChanger;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.utils.UnumSession;

import org.json.JSONObject;

public class Settings extends Activity {


    TextView toolbar_header;
    ImageView iv_common_left, iv_common_right;
    LinearLayout iv_common_left_button;
    Switch switch_enable_draft, switch_color_mode, switch_live_mode, switch_upload_quality;
    /**
     * switchRadioGroup1 handles the sky, rose, charcoal and gold ids and switchRadioGroup2 handles
     * plum, mint, orangedream and lavender. The color-mode listener reads both groups to find the
     * current accent.
     */
    RadioGroup radioGroup1, radioGroup2;
    RadioButton sky, gold, lavander, rose, charcoal, plum, mint, orangedream;
    RequestQueue requestQueue;
    UnumSession unumSession;
    Gson gson;
    /**
     * Written only by the color-mode listener. The switch handlers read
     * switch_color_mode.isChecked() directly, and the other listeners' lambda parameters of the
     * same name shadow this field.
     */
    boolean isChecked = false;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        unumSession = new UnumSession(this);
        // The stored theme is applied before super.onCreate and setContentView, so the layout
        // below inflates with it.
        ThemeChanger.changeTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Shared queue that updateUser adds its PUT requests to.
        requestQueue = NetworkService.getInstance(this).getRequestQueue();
        gson = new GsonBuilder().create();
        initView();
    }

    public void initView() {
        try {
            toolbar_header = (TextView) findViewById(R.id.common_toolbar_header);
            iv_common_left = (ImageView) findViewById(R.id.iv_common_left);
            iv_common_left_button = (LinearLayout) findViewById(R.id.iv_common_left_button);
            iv_common_right = (ImageView) findViewById(R.id.iv_common_right);

            radioGroup1 = (RadioGroup) findViewById(R.id.color_accent_radioGroup1);
            radioGroup2 = (RadioGroup) findViewById(R.id.color_accent_radioGroup2);
            sky = (RadioButton) findViewById(R.id.radio_sky);
            gold = (RadioButton) findViewById(R.id.radio_gold);
            lavander = (RadioButton) findViewById(R.id.radio_lavender);
            rose = (RadioButton) findViewById(R.id.radio_rose);
            charcoal = (RadioButton) findViewById(R.id.radio_charcoal);
            plum = (RadioButton) findViewById(R.id.radio_plum);
            mint = (RadioButton) findViewById(R.id.radio_mint);
            orangedream = (RadioButton) findViewById(R.id.radio_orangedream);

            switch_color_mode = (Switch) findViewById(R.id.switch_color_mode);
            switch_live_mode = (Switch) findViewById(R.id.switch_live_mode);
            switch_upload_quality = (Switch) findViewById(R.id.switch_upload_quality);
            switch_enable_draft = (Switch) findViewById(R.id.switch_enable_draft);

            // Stored theme indexes 0 to 7 are light and 8 to 15 are dark. In light mode the switch
            // thumb is darkened; in dark mode its track is lightened.
            if (Session.getUNUM_DEFAULT_THEME(getApplicationContext()) < 8) {
                switch_color_mode.getThumbDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } else {
                switch_color_mode.getTrackDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }

            toolbar_header.setText(getResources().getString(R.string.settings));
            iv_common_left.setImageResource(R.drawable.ic_back_arrow);
            iv_common_right.setVisibility(View.GONE);

            // Must stay before setOnClickListeners. The setChecked calls in setDefault run while
            // no listener is attached, so restoring state neither changes the theme nor sends a
            // user update.
            setDefault();

            setOnClickListeners();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setDefault() {
        try {

            // Any index above 7 is a dark variant, so the color-mode switch starts on.
            if (Session.getUNUM_DEFAULT_THEME(getApplicationContext()) > 7) {
                switch_color_mode.setChecked(true);
            }

            // All of setDefault sits in one try block. If any step throws, the steps after it are
            // skipped and those controls keep their layout state.
            if (Session.getCurrentUser(getApplicationContext()).isDraftEnabled) {
                switch_enable_draft.setChecked(true);
            }

            ImageUploadQuality.Quality quality = ImageUploadQuality.getQuality(getApplicationContext());
            // Only HIGH turns the switch on; any other stored quality leaves it off.
            switch_upload_quality.setChecked(quality == ImageUploadQuality.Quality.HIGH);

            checkRadioButton(Session.getUNUM_DEFAULT_THEME(getApplicationContext()));

            if (Session.getCurrentUser(getApplicationContext()).liveGridEnabled) {
                switch_live_mode.setChecked(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setOnClickListeners() {
        iv_common_left_button.setOnClickListener(view -> navBack());

        // Reapplies the current accent with the new light or dark setting. getCheckedRadioButtonId
        // returns -1 when a group has nothing checked. For example, sky checked in group 1 and
        // nothing in group 2 gives id1 > 0 and id2 = -1, so the sky theme is reapplied. In every
        // other case group 2's id is used: if both groups have a checked button, group 2 wins. If
        // neither does, switchRadioGroup2 receives -1, matches no case, and nothing changes.
        switch_color_mode.setOnCheckedChangeListener((buttonView, isChecked1) -> {
            try {
                isChecked = isChecked1;
                int id1 = radioGroup1.getCheckedRadioButtonId();
                int id2 = radioGroup2.getCheckedRadioButtonId();
                Log.d("DEVELOPER", "has been clicked");
                if (id1 > 0 && id2 < 0) {
                    Log.d("DEVELOPER", "one changed: " + id1);
                    switchRadioGroup1(id1);
                } else {
                    Log.d("DEVELOPER", "two changed");
                    switchRadioGroup2(id2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Logs the toggle to analytics, then sends only the liveGridEnabled field to the server.
        switch_live_mode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("LIVE_MODE_TOGGLE", isChecked);
            firebaseAnalytics.logEvent("TOGGLE_LIVE_MODE", bundle);
            try {
                JSONObject postParam = new JSONObject();
                postParam.put("liveGridEnabled", isChecked);
                updateUser(postParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Stored on the device only, as HIGH when on and GOOD when off; no server call is made.
        switch_upload_quality.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IMAGE_QUALITY_TOGGLE", isChecked);
            firebaseAnalytics.logEvent("IMAGE_QUALITY_MODE", bundle);
            try {
                if (isChecked) {
                    ImageUploadQuality.setQuality(getApplicationContext(), ImageUploadQuality.Quality.HIGH);
                } else {
                    ImageUploadQuality.setQuality(getApplicationContext(), ImageUploadQuality.Quality.GOOD);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        switch_enable_draft.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {

                // A free-plan user turning drafts on gets a full-screen focusable popup instead of
                // an update. The setChecked(false) below changes the switch state, so this
                // listener runs again with isChecked false. That second call takes the else branch
                // and sends isDraftEnabled false to the server.
                if (isChecked && Session.getCurrentUser(getApplicationContext()).plan
                        .equalsIgnoreCase("free")) {

                    LayoutInflater inflater = (LayoutInflater)
                            getSystemService(LAYOUT_INFLATER_SERVICE);

                    View popupView = inflater.inflate(R.layout.draft_plan_popup, null);

                    final PopupWindow popupWindow = new PopupWindow(
                            popupView,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            true);

                    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

                    LinearLayout ok = (LinearLayout) popupView.findViewById(R.id.ok);

                    switch_enable_draft.setChecked(false);

                    // The popup's ok view is its only dismiss action shown here.
                    ok.setOnClickListener(view -> popupWindow.dismiss());

                } else {
                    JSONObject postParam = new JSONObject();
                    postParam.put("isDraftEnabled", isChecked);
                    updateUser(postParam);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Values of 0 or less, such as the -1 a group reports when it is cleared, are ignored.
        radioGroup1.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId > 0) {
                switchRadioGroup1(checkedId);
            }

        });

        radioGroup2.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId > 0) {
                switchRadioGroup2(checkedId);
            }
        });
    }


    /**
     * Maps a group 1 radio id, combined with the dark-mode switch, to a ThemeChanger theme. It
     * records the matching tint name for analytics. An id that matches no case leaves tint null,
     * so no theme change and no event happen.
     */
    public void switchRadioGroup1(int checkedId) {
        String tint = null;
        switch (checkedId) {
            case R.id.radio_sky:
                try {
                    if (switch_color_mode.isChecked()) {
                        tint = "SKY_DARK";
                        ThemeChanger.changeToTheme(this, ThemeChanger.SKY_DARK);
                    } else {
                        tint = "SKY";
                        ThemeChanger.changeToTheme(this, ThemeChanger.SKY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.radio_rose:
                try {
                    if (switch_color_mode.isChecked()) {
                        tint = "ROSE_DARK";
                        ThemeChanger.changeToTheme(this, ThemeChanger.ROSE_DARK);
                    } else {
                        tint = "ROSE";
                        ThemeChanger.changeToTheme(this, ThemeChanger.ROSE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.radio_charcoal:
                try {
                    if (switch_color_mode.isChecked()) {
                        tint = "CHARCOAL_DARK";
                        ThemeChanger.changeToTheme(this, ThemeChanger.CHARCOAL_DARK);
                    } else {
                        tint = "CHARCOAL";
                        ThemeChanger.changeToTheme(this, ThemeChanger.CHARCOAL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.radio_gold:
                try {
                    if (switch_color_mode.isChecked()) {
                        tint = "GOLD_DARK";
                        ThemeChanger.changeToTheme(this, ThemeChanger.GOLD_DARK);
                    } else {
                        tint = "GOLD";
                        ThemeChanger.changeToTheme(this, ThemeChanger.GOLD);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // Sent only when a case matched, for example "GOLD_DARK" for gold with dark mode on.
        if (tint != null) {
            Bundle bundle = new Bundle();
            bundle.putString("TINT_COLOR", tint);
            firebaseAnalytics.logEvent("TINT_COLOR_THEME", bundle);
        }
    }


    /**
     * Same mapping as switchRadioGroup1 for the other four accents. Unlike switchRadioGroup1, it
     * logs no analytics event, and an unmatched id such as -1 does nothing.
     */
    public void switchRadioGroup2(int checkedId) {
        switch (checkedId) {
            case R.id.radio_plum:
                try {
                    if (switch_color_mode.isChecked()) {
                        ThemeChanger.changeToTheme(this, ThemeChanger.PLUM_DARK);
                    } else {
                        ThemeChanger.changeToTheme(this, ThemeChanger.PLUM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.radio_mint:
                try {
                    if (switch_color_mode.isChecked()) {
                        ThemeChanger.changeToTheme(this, ThemeChanger.MINT_DARK);
                    } else {
                        ThemeChanger.changeToTheme(this, ThemeChanger.MINT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.radio_orangedream:
                try {
                    if (switch_color_mode.isChecked()) {
                        ThemeChanger.changeToTheme(this, ThemeChanger.ORANGEDREAM_DARK);
                    } else {
                        ThemeChanger.changeToTheme(this, ThemeChanger.ORANGEDREAM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.radio_lavender:
                try {
                    if (switch_color_mode.isChecked()) {
                        ThemeChanger.changeToTheme(this, ThemeChanger.LAVANDER_DARK);
                    } else {
                        ThemeChanger.changeToTheme(this, ThemeChanger.LAVANDER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }


    // Dark theme variants use the light theme index plus 8
    public void checkRadioButton(int theme) {
        // Each pair of cases, n and n + 8, checks the same button. For example, 2 and 10 both
        // check gold. Indexes outside 0 to 15 leave every button as it is.
        switch (theme) {
            case 0:
            case 8:
                try {
                    rose.setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
            case 9:
                try {
                    sky.setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
            case 10:
                try {
                    gold.setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
            case 11:
                try {
                    charcoal.setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
            case 12:
                try {
                    plum.setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
            case 13:
                try {
                    mint.setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
            case 14:
                try {
                    orangedream.setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
            case 15:
                try {
                    lavander.setChecked(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }


    }


    /**
     * Closes the screen; it is called from the toolbar's left button.
     */
    public void navBack() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the given fields as a PUT to BASE_URL + "/v1/users/" + the current user's _id, with
     * the session's auth headers. Without a network connection it only shows a toast, and the
     * switch that triggered the call keeps its new state. While the request runs, a progress
     * spinner is shown.
     */
    public void updateUser(JSONObject postParam) {
        try {
            if (Utils.isNetworkAvailable(Settings.this)) {
                SpinnerFragment.start_progress(this, "updating user");
                String ACCOUNT_INFO_URL = ApiUtils.BASE_URL + "/v1/users/" + Session.getCurrentUser(this)._id;
                PutRequest request = new PutRequest(ACCOUNT_INFO_URL, postParam,
                        response -> {
                            if (response != null) {
                                SpinnerFragment.stop_progress();
                                // The whole response is parsed as a LoginSignupResponse, and every
                                // listed field of it is written to the stored session.
                                LoginSignupResponse cm = gson.fromJson(response.toString(), LoginSignupResponse.class);
                                unumSession.storeUnumSession(cm.get_id(), cm.getAuthToken(), cm.getInstagramToken(),
                                        cm.isLiveGridEnabled(), cm.getUsername(), cm.getFullName(),
                                        cm.getNumPosts(), cm.getNumFollowing(), cm.getNumFollowers(), cm.getNumMutual(), cm.getPlan(), cm.isFreeUser(),
                                        cm.isDraftEnabled(), cm.getNumTiles());
                                // The expiry and subscription source are overwritten only when the
                                // response holds a non-empty value, so earlier stored values
                                // survive a response without them.
                                if (cm.getSubscriptionExpiry() != null && !cm.getSubscriptionExpiry().equals("")) {
                                    unumSession.setNxtBillDate(cm.getSubscriptionExpiry());
                                }

                                if (cm.getSubscriptionVia() != null && !cm.getSubscriptionVia().equals("")) {
                                    unumSession.setSubscriptionVia(cm.getSubscriptionVia());
                                }

                                // When several drafts share a flag, the last one in the list wins.
                                // For example, drafts [A default, B, C] give draftId A and
                                // nonDraftId C. With no drafts, both ids stay empty strings.
                                String draftId = "";
                                String nonDraftId = "";
                                for (int i = 0; i < cm.getDrafts().size(); i++) {
                                    if (cm.getDrafts().get(i).isDefault()) {
                                        draftId = cm.getDrafts().get(i).get_id();
                                    } else {
                                        nonDraftId = cm.getDrafts().get(i).get_id();
                                    }
                                }

                                unumSession.storeDrafts(draftId, nonDraftId);
                                // Copies the server's flags into the in-memory user, so the next
                                // setDefault restores the switches from the confirmed values.
                                Session.getCurrentUser(this).isDraftEnabled = cm.isDraftEnabled();
                                Session.getCurrentUser(this).liveGridEnabled = cm.isLiveGridEnabled();

                                SpinnerFragment.stop_progress();
                            }
                        },
                        error -> {
                            // On error the spinner is stopped and, when a response body exists,
                            // the stack trace is printed. The switch keeps the state the user set.
                            SpinnerFragment.stop_progress();
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                error.printStackTrace();
                                int statusCode = error.networkResponse.statusCode;
                            }
                        },
                        Session.headerAuth(this));
                requestQueue.add(request);

            } else {
                Toast.makeText(Settings.this, R.string.message_no_internet_message,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Stops the spinner here too, since the exception may come after start_progress has
            // already run.
            SpinnerFragment.stop_progress();
            e.printStackTrace();
        }
    }


}
