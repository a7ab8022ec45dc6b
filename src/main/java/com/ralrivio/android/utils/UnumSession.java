/*
 * Keeps the signed-in user's session and preferences in the SharedPreferences file named by
 * APP_PREF, with one key per string constant. Writers either store a whole session
 * (storeUnumSession, or serialize from a login or signup response) or change single values, and
 * every writer commits through the shared mEditor before returning. Readers go straight to
 * mSettings and pass a default for missing keys, several of which come from the final default
 * fields. Building the object with a null context leaves mSettings and mEditor null, so any later
 * call would throw NullPointerException.
 */
package com.ralrivio.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralrivio.android.base.AppConstants;
import com.ralrivio.android.model.response.LoginSignupResponse;

public class UnumSession {

    /**
     * Preference file name; every instance opens the same file, so separate UnumSession objects
     * read and write one shared store.
     */
    public final String APP_PREF = "unum_session";
    public final String GCM_DEVICE_TOKEN = "deviceToken";
    public final String UNUM_USER_ID = "_id";
    public final String UNUM_INSTAGRAM_TOKEN = "instagramToken";
    public final String UNUM_AUTH_TOKEN = "authToken";
    public final String UNUM_USER_NAME = "userName";
    public final String UNUM_FULL_NAME = "fullName";
    public final String UNUM_LIVE_GRID_ENABLED = "liveGridEnabled";
    public final String UNUM_NUMBER_OF_FOLLOWERS = "numFollowers";
    public final String UNUM_NUMBER_OF_FOLLWING = "numFollowing";
    public final String UNUM_NUMBER_OF_POSTS = "numPosts";
    public final String UNUM_NUMBER_OF_MUTUAL = "numMutual";
    public final String UNUM_DEFAULT_DRAFT = "defaultDraft";
    public final String UNUM_QUEUE_DRAFT = "queueDraft";
    public final String UNUM_DEFAULT_THEME = "theme";
    public final String UNUM_UPLOAD_QUALITY = "uploadQuality";
    public final String UNUM_NUMBER_TILES = "numberofTiles";
    public final String UNUM_USER_PLAN = "plan";
    public final String UNUM_IS_FREE_USER = "isFreeUser";
    public final String UNUM_IS_DRAFT_ENABLED = "isDraftEnabled";
    public final String UNUM_NXT_BILL_DATE = "nxtBillDate";
    public final String UNUM_SUBSCRIPTION_VIA = "subsVia";
    /**
     * Defaults used by the getters and written back by resetUnumSession: the counts are 0, live
     * grid is false and first launch is true.
     */
    public final boolean isLiveGridEnabled = false;
    public final int numberOfPosts = 0, numberOfFollwers = 0, numberOfFollowing = 0, numberOfMutual = 0;
    public final String UNUM_IS_FIRST_LAUNCH = "isFirstLaunch";
    public final boolean isFirstLaunch = true;
    /**
     * The editor is created once and reused; puts collect on it, and whichever commit runs next
     * saves them all.
     */
    protected SharedPreferences mSettings;
    protected SharedPreferences.Editor mEditor;
    protected Context mContext;

    public UnumSession(Context context) {
        if (context != null) {
            this.mContext = context;
            // Mode 0 is Context.MODE_PRIVATE.
            this.mSettings = context.getSharedPreferences(APP_PREF, 0);
            this.mEditor = mSettings.edit();
        }
    }

    /**
     * Stores the whole profile in one commit. Unlike serialize, it does not store subscription
     * fields, drafts or the AppConstants tile count. Its parameters list following before
     * followers, so callers must pass the counts in that order.
     */
    public void storeUnumSession(String _id, String authToken, String instagramToken, boolean isLiveGridEnabled,
                                 String UserName, String FullName,
                                 int numberOfPosts, int numberOfFollowing, int numberOfFollwers, int numberOfMutual, String plan,
                                 boolean isFreeUser, boolean isDraftEnabled, int numberOfTiles) {
        mEditor.putString(UNUM_USER_ID, _id);
        mEditor.putString(UNUM_AUTH_TOKEN, authToken);
        mEditor.putString(UNUM_INSTAGRAM_TOKEN, instagramToken);
        mEditor.putBoolean(UNUM_LIVE_GRID_ENABLED, isLiveGridEnabled);
        mEditor.putString(UNUM_USER_NAME, UserName);
        mEditor.putString(UNUM_FULL_NAME, FullName);
        mEditor.putInt(UNUM_NUMBER_OF_POSTS, numberOfPosts);
        mEditor.putInt(UNUM_NUMBER_OF_FOLLWING, numberOfFollowing);
        mEditor.putInt(UNUM_NUMBER_OF_FOLLOWERS, numberOfFollwers);
        mEditor.putInt(UNUM_NUMBER_OF_MUTUAL, numberOfMutual);
        mEditor.putString(UNUM_USER_PLAN, plan);
        mEditor.putInt(UNUM_NUMBER_TILES, numberOfTiles);
        mEditor.putBoolean(UNUM_IS_FREE_USER, isFreeUser);
        mEditor.putBoolean(UNUM_IS_DRAFT_ENABLED, isDraftEnabled);
        // commit writes synchronously and returns a success flag, which is not read here.
        mEditor.commit();
    }

    /**
     * Copies a login or signup response into the store, including draft ids and the subscription
     * fields.
     */
    public void serialize(LoginSignupResponse loginSignupResponse) {
        mEditor.putString(UNUM_USER_ID, loginSignupResponse.get_id());
        mEditor.putString(UNUM_INSTAGRAM_TOKEN, loginSignupResponse.getInstagramToken());
        mEditor.putString(UNUM_AUTH_TOKEN, loginSignupResponse.getAuthToken());
        mEditor.putBoolean(UNUM_LIVE_GRID_ENABLED, loginSignupResponse.isLiveGridEnabled());
        mEditor.putString(UNUM_USER_NAME, loginSignupResponse.getUsername());
        mEditor.putString(UNUM_FULL_NAME, loginSignupResponse.getFullName());
        mEditor.putInt(UNUM_NUMBER_OF_POSTS, loginSignupResponse.getNumPosts());
        mEditor.putInt(UNUM_NUMBER_OF_FOLLWING, loginSignupResponse.getNumFollowing());
        mEditor.putInt(UNUM_NUMBER_OF_FOLLOWERS, loginSignupResponse.getNumFollowers());
        mEditor.putInt(UNUM_NUMBER_OF_MUTUAL, loginSignupResponse.getNumMutual());
        mEditor.putString(UNUM_USER_PLAN, loginSignupResponse.getPlan());
        mEditor.putInt(UNUM_NUMBER_TILES, loginSignupResponse.getNumTiles());
        mEditor.putBoolean(UNUM_IS_FREE_USER, loginSignupResponse.isFreeUser());
        mEditor.putBoolean(UNUM_IS_DRAFT_ENABLED, loginSignupResponse.isDraftEnabled());
        mEditor.putString(UNUM_SUBSCRIPTION_VIA, loginSignupResponse.getSubscriptionVia());
        mEditor.putString(UNUM_NXT_BILL_DATE, loginSignupResponse.getSubscriptionExpiry());
        //also keep the tile count in AppConstants
        AppConstants.setNumberOfTiles(loginSignupResponse.getNumTiles());
        String defaultDraft = "";
        String queueDraft = "";
        // Sorts draft ids by isDefault, and a later entry overwrites an earlier one of the same
        // kind: for drafts [A default, B, C], the default is A and the queue is C. A kind with no
        // entry is stored as an empty string, not null.
        for (int i = 0; i < loginSignupResponse.getDrafts().size(); i++) {
            if (loginSignupResponse.getDrafts().get(i).isDefault()) {
                defaultDraft = loginSignupResponse.getDrafts().get(i).get_id();
            } else {
                queueDraft = loginSignupResponse.getDrafts().get(i).get_id();
            }
        }
        // storeDrafts commits on the shared editor, so every field put above is saved here, before
        // the final commit.
        storeDrafts(defaultDraft, queueDraft);
        Boolean match = false;
        // Compares each session id with the auth token in preferences; because storeDrafts has
        // already committed, this is the token from the response just stored.
        for (LoginSignupResponse.Sessions session : loginSignupResponse.getSessions()) {
            if (session.get_id().equals(getUNUM_AUTH_TOKEN())) {
                match = true;
                Log.i("SessionCheck", "Found a session that matches the stored auth token");
                break;
            }
        }
        mEditor.commit();
    }

    public void setDefaulTheme(int theme) {
        mEditor.putInt(UNUM_DEFAULT_THEME, theme);
        mEditor.commit();
    }

    public void setUploadQuality(int uploadQuality) {
        mEditor.putInt(UNUM_UPLOAD_QUALITY, uploadQuality);
        mEditor.commit();
    }

    /**
     * Returns 0 when no quality has been set.
     */
    public int getUploadQuality() {
        return mSettings.getInt(UNUM_UPLOAD_QUALITY, 0);
    }

    public void storeDrafts(String defaultDraft, String queueDraft) {
        mEditor.putString(UNUM_DEFAULT_DRAFT, defaultDraft);
        mEditor.putString(UNUM_QUEUE_DRAFT, queueDraft);
        mEditor.commit();
    }

    /**
     * Clears the user's identity and drafts and puts counts and flags back to their defaults:
     * first launch becomes true again, the plan becomes free and the free-user flag becomes false.
     * The mutual and tile counts, upload quality, billing date, subscription source and device
     * token are left as they are.
     */
    public void resetUnumSession() {
        // Logs the key name constant, not the stored token value.
        Log.d("SessionReset", "UNUM_AUTH_TOKEN = " + UNUM_AUTH_TOKEN);
        // In SharedPreferences, putting a null string removes the key, so the string getters fall
        // back to their own defaults after a reset.
        mEditor.putString(UNUM_USER_ID, null);
        mEditor.putString(UNUM_AUTH_TOKEN, null);
        mEditor.putString(UNUM_INSTAGRAM_TOKEN, null);
        mEditor.putBoolean(UNUM_LIVE_GRID_ENABLED, isLiveGridEnabled);
        mEditor.putString(UNUM_USER_NAME, null);
        mEditor.putString(UNUM_FULL_NAME, null);
        mEditor.putInt(UNUM_NUMBER_OF_POSTS, numberOfPosts);
        mEditor.putInt(UNUM_NUMBER_OF_FOLLWING, numberOfFollowing);
        mEditor.putInt(UNUM_NUMBER_OF_FOLLOWERS, numberOfFollwers);
        mEditor.putString(UNUM_DEFAULT_DRAFT, null);
        mEditor.putString(UNUM_QUEUE_DRAFT, null);
        mEditor.putBoolean(UNUM_IS_FIRST_LAUNCH, isFirstLaunch);
        mEditor.putInt(UNUM_DEFAULT_THEME, 0);
        mEditor.putString(UNUM_USER_PLAN, "free");
        mEditor.putBoolean(UNUM_IS_FREE_USER, false);
        mEditor.putBoolean(UNUM_IS_DRAFT_ENABLED, false);
        mEditor.commit();
    }

    /**
     * Returns null until a token has been saved.
     */
    public String getGCM_DEVICE_TOKEN() {
        return mSettings.getString(GCM_DEVICE_TOKEN, null);
    }

    public void setGCM_DEVICE_TOKEN(String gcmToken) {
        mEditor.putString(GCM_DEVICE_TOKEN, gcmToken);
        mEditor.commit();
    }

    public String getUNUM_USER_ID() {
        return mSettings.getString(UNUM_USER_ID, null);
    }

    public void setUNUM_USER_ID(String unumToken) {
        mEditor.putString(UNUM_USER_ID, unumToken);
        mEditor.commit();
    }

    public String getUNUM_INSTAGRAM_TOKEN() {
        return mSettings.getString(UNUM_INSTAGRAM_TOKEN, null);
    }

    public void setUNUM_INSTAGRAM_TOKEN(String instaToken) {
        mEditor.putString(UNUM_INSTAGRAM_TOKEN, instaToken);
        mEditor.commit();
    }

    public String getUNUM_AUTH_TOKEN() {
        return mSettings.getString(UNUM_AUTH_TOKEN, null);
    }

    public void setUNUM_AUTH_TOKEN(String uToken) {
        mEditor.putString(UNUM_AUTH_TOKEN, uToken);
        mEditor.commit();
    }

    public String getUNUM_USER_NAME() {
        return mSettings.getString(UNUM_USER_NAME, null);
    }

    public void setUNUM_USER_NAME(String uName) {
        mEditor.putString(UNUM_USER_NAME, uName);
        mEditor.commit();
    }

    public String getUNUM_FULL_NAME() {
        return mSettings.getString(UNUM_FULL_NAME, null);
    }

    public void setUNUM_FULL_NAME(String fullName) {
        mEditor.putString(UNUM_FULL_NAME, fullName);
        mEditor.commit();
    }

    /**
     * Falls back to the isLiveGridEnabled field, which is false, when the key is absent.
     */
    public boolean isLiveGridEnabled() {
        return mSettings.getBoolean(UNUM_LIVE_GRID_ENABLED, isLiveGridEnabled);
    }

    public void setisLiveGridEnabled(boolean isLiveGridEnabled) {
        mEditor.putBoolean(UNUM_LIVE_GRID_ENABLED, isLiveGridEnabled);
        mEditor.commit();
    }

    public int getNumberOfPosts() {
        return mSettings.getInt(UNUM_NUMBER_OF_POSTS, numberOfPosts);
    }

    public void setNumberOfPosts(int numberOfPosts) {
        mEditor.putInt(UNUM_NUMBER_OF_POSTS, numberOfPosts);
        mEditor.commit();
    }

    public int getNumberOfFollwers() {
        return mSettings.getInt(UNUM_NUMBER_OF_FOLLOWERS, numberOfFollwers);
    }

    public void setNumberOfFollwers(int numberOfFollwers) {
        mEditor.putInt(UNUM_NUMBER_OF_FOLLOWERS, numberOfFollwers);
        mEditor.commit();
    }

    public int getNumTiles() {
        return mSettings.getInt(UNUM_NUMBER_TILES, 0);
    }

    public int getNumberOfFollowing() {
        return mSettings.getInt(UNUM_NUMBER_OF_FOLLWING, numberOfFollowing);
    }

    public void setNumberOfFollowing(int numberOfFollowing) {
        mEditor.putInt(UNUM_NUMBER_OF_FOLLWING, numberOfFollowing);
        mEditor.commit();
    }

    public String getUNUM_DEFAULT_DRAFT() {
        return mSettings.getString(UNUM_DEFAULT_DRAFT, null);
    }

    public void setUNUM_DEFAULT_DRAFT(String unum_default_draft) {
        mEditor.putString(UNUM_DEFAULT_DRAFT, unum_default_draft);
        mEditor.commit();
    }

    public String getUNUM_QUEUE_DRAFT() {
        return mSettings.getString(UNUM_QUEUE_DRAFT, null);
    }

    public void setUNUM_QUEUE_DRAFT(String unum_queue_draft) {
        mEditor.putString(UNUM_QUEUE_DRAFT, unum_queue_draft);
        mEditor.commit();
    }

    /**
     * Returns true when the key has never been written; resetUnumSession writes true again.
     */
    public boolean isFirstLaunch() {
        return mSettings.getBoolean(UNUM_IS_FIRST_LAUNCH, isFirstLaunch);
    }

    public void setisFirstLaunch(boolean isFirstLaunch) {
        mEditor.putBoolean(UNUM_IS_FIRST_LAUNCH, isFirstLaunch);
        mEditor.commit();
    }

    public boolean getUNUM_IS_DRAFT_ENABLED() {
        return mSettings.getBoolean(UNUM_IS_DRAFT_ENABLED, false);
    }

    public boolean getUNUM_IS_FREE_USER() {
        return mSettings.getBoolean(UNUM_IS_FREE_USER, false);
    }

    public int getUNUM_DEFAULT_THEME() {
        return mSettings.getInt(UNUM_DEFAULT_THEME, 0);
    }

    public String getUNUM_USER_PLAN() {
        // The stored value is returned upper-cased, so "free" reads as "FREE". A null plan removes
        // the key, and the "free" default then also gives FREE.
        return mSettings.getString(UNUM_USER_PLAN, "free").toUpperCase();
    }

    public void setUNUM_USER_PLAN(String UNUM_USER_PLAN) {
        // this.UNUM_USER_PLAN is the key and the parameter of the same name is the value being
        // stored.
        mEditor.putString(this.UNUM_USER_PLAN, UNUM_USER_PLAN);
        mEditor.commit();
    }

    public int getNumberOfMutual() {
        return mSettings.getInt(UNUM_NUMBER_OF_MUTUAL, numberOfMutual);
    }

    /**
     * Returns an empty string, not null, when no date has been stored.
     */
    public String getNxtBillDate() {
        return mSettings.getString(UNUM_NXT_BILL_DATE, "");
    }

    public String getSubscriptionVia() {
        return mSettings.getString(UNUM_SUBSCRIPTION_VIA, "");
    }

    public void setNxtBillDate(String UNUM_NXT_BILL_DATE) {
        // this.UNUM_NXT_BILL_DATE is the key; the parameter that shadows it is the value.
        mEditor.putString(this.UNUM_NXT_BILL_DATE, UNUM_NXT_BILL_DATE);
        mEditor.commit();
    }

    public void setSubscriptionVia(String UNUM_SUBS_VIA) {
        mEditor.putString(UNUM_SUBSCRIPTION_VIA, UNUM_SUBS_VIA);
        mEditor.commit();
    }

}
