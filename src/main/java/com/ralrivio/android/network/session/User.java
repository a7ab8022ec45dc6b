package com.ralrivio.android.network.session;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.PostRequest;
import com.ralrivio.android.network.PutRequest;
import com.ralrivio.android.network.social.Instagram;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in Unum user. Gson writes it under the server's key names, so the JSON it gives is
 * read back by unserialize like a server response.
 */
public class User {

	public String _id;
	public String instagramId;
	public String instagramToken;
	public String username;
	public String fullName;
	public String avatarUrl;
	@SerializedName("numPosts")
	public int numberOfPosts;
	@SerializedName("numFollowers")
	public int numberOfFollowers;
	@SerializedName("numFollowing")
	public int numberOfFollowing;
	public ArrayList<DeviceSession> sessions = new ArrayList<>();
	public ArrayList<Draft> drafts = new ArrayList<>();
	public String plan;
	public String subscription_via;
	@SerializedName("subscriptionExpiry")
	public String nextBillingDate;
	public boolean isFreeUser;
	public boolean isDraftEnabled;
	public boolean liveGridEnabled;
	public Integer numTiles;

	public User() { }

	/**
	 * Reads the user object of a server response. Absent keys leave the fields at their defaults.
	 */
	public static User unserialize(JSONObject obj) {
		User user = new User();
		user._id = obj.optString("_id", null);
		user.instagramId = obj.optString("instagramId", null);
		user.instagramToken = obj.optString("instagramToken", null);
		user.username = obj.optString("username", null);
		user.fullName = obj.optString("fullName", null);
		user.avatarUrl = obj.optString("avatarUrl", null);
		user.numberOfPosts = obj.optInt("numPosts");
		user.numberOfFollowers = obj.optInt("numFollowers");
		user.numberOfFollowing = obj.optInt("numFollowing");
		user.plan = obj.optString("plan", null);
		user.subscription_via = obj.optString("subscription_via", null);
		user.nextBillingDate = obj.optString("subscriptionExpiry", null);
		user.isFreeUser = obj.optBoolean("isFreeUser");
		user.isDraftEnabled = obj.optBoolean("isDraftEnabled");
		user.liveGridEnabled = obj.optBoolean("liveGridEnabled");
		if (obj.has("numTiles")) {
			user.numTiles = obj.optInt("numTiles");
		}
		JSONArray sessions = obj.optJSONArray("sessions");
		if (sessions != null) {
			for (int i = 0; i < sessions.length(); i++) {
				user.sessions.add(new DeviceSession(sessions.optJSONObject(i)));
			}
		}
		JSONArray drafts = obj.optJSONArray("drafts");
		if (drafts != null) {
			for (int i = 0; i < drafts.length(); i++) {
				user.drafts.add(new Draft(drafts.optJSONObject(i)));
			}
		}
		return user;
	}

	/**
	 * The _id of the default draft, or "" when the user has none.
	 */
	public String getMainDraftId(Context context) {
		for (Draft draft : drafts) {
			if (draft.isDefault) {
				return draft._id;
			}
		}
		return "";
	}

	/**
	 * The _id of the draft that is not the default one, or "" when the user has none.
	 */
	public String getSecondaryId(Context context) {
		for (Draft draft : drafts) {
			if (!draft.isDefault) {
				return draft._id;
			}
		}
		return "";
	}

	public String getDraftIdMain() {
		return getMainDraftId(null);
	}

	public String getDraftIdSecondary() {
		return getSecondaryId(null);
	}

	/**
	 * Stores the push token on the current device session (PUT /v1/self/sessions/{sessionId}).
	 */
	public void saveDeviceToken(Context context, String token, final GenericCallbacks.GenericCallback callback) {
		try {
			JSONObject data = new JSONObject();
			data.put("pushToken", token);
			String url = ApiUtils.BASE_URL + "/v1/self/sessions/" + Session.getBasicAuthPassword();
			NetworkService.getInstance(context).getRequestQueue().add(new PutRequest(url, data, response -> {
				if (callback != null) {
					callback.onSuccess(response);
				}
			}, error -> {
				if (callback != null) {
					callback.onFail(error);
				}
			}, Session.headerAuth(context)));
		} catch (JSONException e) {
			if (callback != null) {
				callback.onFail(e);
			}
		}
	}

	/**
	 * Copies the Instagram profile (an Instagram.UserAccount) onto this user.
	 */
	public void updatedSocialInformation(Object object) {
		if (object instanceof Instagram.UserAccount) {
			Instagram.UserAccount account = (Instagram.UserAccount) object;
			instagramId = account.userId;
			username = account.username;
			fullName = account.fullName;
			avatarUrl = account.avatarUrl;
			numberOfPosts = account.numPosts;
			numberOfFollowers = account.numFollowers;
			numberOfFollowing = account.numFollowing;
		}
	}

	/**
	 * Signs in with an Instagram account (POST /v1/login/instagram). The user in the response is
	 * cached and its session started; a failed request reaches onFail as the VolleyError.
	 */
	public static void loginWithInstagram(final Context context, final Instagram.UserAccount account,
										  final GenericCallbacks.GenericCallback callback) {
		try {
			JSONObject data = instagramDetails(account);
			data.put("type", "android");
			NetworkService.getInstance(context).getRequestQueue().add(new PostRequest(ApiUtils.BASE_URL + "/v1/login/instagram", data,
					response -> {
						Session.setCurrentUser(null);
						Session.setBasicAuth(context, null, null);
						Instagram.userAccount = account;
						Session.cacheLastSessionState(context, response);
						Session.start(context, unserialize(response), callback);
					}, callback::onFail, new HashMap<>()));
		} catch (JSONException e) {
			callback.onFail(e);
		}
	}

	/**
	 * Creates a Unum user for an Instagram account (POST /v1/users), then signs in with it.
	 */
	public static void createWithInstagram(final Context context, final Instagram.UserAccount account,
										   final GenericCallbacks.GenericCallback callback) {
		try {
			NetworkService.getInstance(context).getRequestQueue().add(new PostRequest(ApiUtils.BASE_URL + "/v1/users", instagramDetails(account),
					response -> loginWithInstagram(context, account, callback), callback::onFail, new HashMap<>()));
		} catch (JSONException e) {
			callback.onFail(e);
		}
	}

	private static JSONObject instagramDetails(Instagram.UserAccount account) throws JSONException {
		JSONObject data = new JSONObject();
		data.put("instagramId", account.userId);
		data.put("instagramToken", account.accessToken);
		data.put("username", account.username);
		data.put("fullName", account.fullName);
		data.put("numPosts", account.numPosts);
		data.put("numFollowers", account.numFollowers);
		data.put("numFollowing", account.numFollowing);
		// Offset from UTC in seconds at this moment, daylight saving included.
		data.put("UTCOffset", TimeZone.getDefault().getOffset(new Date().getTime()) / 1000);
		return data;
	}
}
