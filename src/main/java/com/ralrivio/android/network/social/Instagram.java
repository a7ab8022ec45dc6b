/*
 * Holds the signed-in Instagram account in a static field and loads a profile for a token.
 * getUserInfo queues a GET whose URL carries the token, and the response handler builds a
 * UserAccount from the "data" object and its nested "counts", then passes it to the callback.
 * Parse errors and request errors both end in onFail.
 */
package com.ralrivio.android.network.social;

import android.content.Context;

import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.network.GetRequest;
import com.ralrivio.android.network.NetworkService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Instagram account the user signed in with.
 */
public class Instagram {

	/**
	 * Static and shared with no locking. It is null until some code assigns it.
	 */
	public static UserAccount userAccount;

	public static class UserAccount {
		public String userId;
		public String accessToken;
		public String avatarUrl;
		public String username;
		public String fullName;
		public int numPosts;
		public int numFollowers;
		public int numFollowing;

		public UserAccount(String userId, String accessToken, String avatarUrl, String username, String fullName,
						   int numPosts, int numFollowers, int numFollowing) {
			this.userId = userId;
			this.accessToken = accessToken;
			this.avatarUrl = avatarUrl;
			this.username = username;
			this.fullName = fullName;
			this.numPosts = numPosts;
			this.numFollowers = numFollowers;
			this.numFollowing = numFollowing;
		}

		/**
		 * Reads the profile of the token's owner (GET /v1/users/self on Instagram's host) and hands
		 * a UserAccount to onSuccess.
		 */
		public static void getUserInfo(Context context, final String token, final GenericCallbacks.GenericCallback callback) {
			// The token is appended to the query string without URL encoding.
			String url = ApiUtils.INSTAGRAM_API_URL + "/v1/users/self?access_token=" + token;
			NetworkService.getInstance(context).getRequestQueue().add(new GetRequest(url, null, response -> {
				try {
					JSONObject data = response.getJSONObject("data");
					JSONObject counts = data.getJSONObject("counts");
					// A missing "id", "username", "counts", or any of its three numbers throws
					// JSONException, which goes to onFail. A missing profile_picture becomes null,
					// and a missing full_name becomes an empty string through optString.
					callback.onSuccess(new UserAccount(data.getString("id"), token, data.optString("profile_picture", null),
							data.getString("username"), data.optString("full_name"), counts.getInt("media"),
							counts.getInt("followed_by"), counts.getInt("follows")));
				} catch (JSONException e) {
					callback.onFail(e);
				}
			}, callback::onFail, new HashMap<>()));
		}
	}
}
