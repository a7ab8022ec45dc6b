/*
 * Session keeps the signed-in user and the HTTP Basic credentials (user id as username, device
 * session id as password) in static fields, and mirrors them into SharedPreferences and SQLite so
 * a restart can restore them. In a typical flow, getCurrentSession or switchToAccount fetches user
 * JSON and hands it to serializeSession. That method caches the JSON and calls start, which sets
 * the current user, takes credentials from the first device session when none are stored,
 * refreshes Instagram profile data and PUTs it to the server. checkAuthorizationToken then makes
 * sure the stored password is one of the user's sessions, and requests a new one if not.
 * headerAuth and token load credentials from preferences on demand for every request, end clears
 * all of this state, and MultiUser keeps a table of connected accounts for switching.
 */
package com.ralrivio.android.network.session;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.AppConstants;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.network.GetRequest;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.PutRequest;
import com.ralrivio.android.network.social.Instagram;
import com.ralrivio.android.storage.DatabaseHandler;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings("ConstantConditions")
public class Session {

	/**
	 * Name of the private SharedPreferences file that holds the credentials, the cached user JSON,
	 * the theme and the upload quality.
	 */
	public static final String APP_PREF = "unum_session";
	public static final String USER_TOKEN = "user_token";
	/**
	 * Preferences key for the user JSON; cacheLastSessionState writes it and loadLastSessionState
	 * reads it before falling back to the database.
	 */
	public static final String CURRENT_USER = "current_user";

	/**
	 * These two keys also serve as the JSON field names inside each accounts row that
	 * MultiUser.addMultiUser writes.
	 */
	private final static String BASIC_AUTH_USERNAME = "basicAuthUsername";
	private final static String BASIC_AUTH_PASSWORD = "basicAuthPassword";
	private final static String UNUM_UPLOAD_QUALITY = "uploadQuality";
	private final static String UNUM_DEFAULT_THEME = "theme";

	/**
	 * In-memory current user shared by every static method; it is null until start or
	 * setCurrentUser runs, and getCurrentUser(Context) tries to restore it from cache while it is
	 * null.
	 */
	private static User currentUser;
	/**
	 * Credentials held in memory; headerAuth and token reload them from preferences only when both
	 * are null.
	 */
	private static String basicAuthUsername;
	private static String basicAuthPassword;
	/**
	 * Assigned only inside MultiUser.getAllConnectedAccounts, which start's PUT listener calls
	 * just before logging with it.
	 */
	private static FirebaseAnalytics firebaseAnalytics;

	/**
	 * Returns the held user, or tries loadLastSessionState, which sets currentUser through start
	 * when a cached user parses; with nothing cached the result stays null.
	 */
	public static User getCurrentUser(Context context) {
		if (currentUser == null) {
			loadLastSessionState(context);
			return currentUser;
		}
		return currentUser;
	}

	public static void setCurrentUser(User u) {
		currentUser = u;
	}

	/**
	 * Instance accessor over the same static field; unlike the Context overload, it never reloads
	 * from storage.
	 */
	public User getCurrentUser() {
		return currentUser;
	}

	public static String getBasicAuthUsername() {
		return basicAuthUsername;
	}

	public static String getBasicAuthPassword() {
		return basicAuthPassword;
	}

	/**
	 * Memory is updated at once and preferences are written asynchronously by apply. If either
	 * value is null, null is written for both keys, which removes them, so a half-set pair is
	 * never stored.
	 */
	public static void setBasicAuth(Context context, String username, String password) {
		SharedPreferences settings = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		basicAuthUsername = username;
		basicAuthPassword = password;

		if (username != null && password != null) {
			editor.putString(BASIC_AUTH_USERNAME, username);
			editor.putString(BASIC_AUTH_PASSWORD, password);
		} else {
			editor.putString(BASIC_AUTH_USERNAME, null);
			editor.putString(BASIC_AUTH_PASSWORD, null);
		}
		editor.apply();
	}

	/*
		basic auth for api requests
	     */
	public static Map<String, String> headerAuth(Context context) {
		Map<String, String> header = new ArrayMap<>();
		// An empty map is returned when no credentials exist, so the request goes out with no
		// Authorization header.
		if (basicAuthUsername == null && basicAuthPassword == null) {
			loadPasswordSession(context);
		}
		if (basicAuthUsername != null && basicAuthPassword != null) {
			// Example: username u1 and password s1 are joined as u1:s1 and give the value Basic
			// dTE6czE=.
			header.put("Authorization",
					"Basic " + Base64.encodeToString((basicAuthUsername + ":" + basicAuthPassword).getBytes(), Base64.NO_WRAP));
		}
		return header;
	}

	@Nullable
	public static String token(Context context) {
		// Same credential lookup as headerAuth, but returns the bare Base64 value without the
		// Basic prefix, or null when either part is missing.
		if (basicAuthUsername == null && basicAuthPassword == null) {
			loadPasswordSession(context);
		}
		if (basicAuthUsername != null && basicAuthPassword != null) {
			return Base64.encodeToString((basicAuthUsername + ":" + basicAuthPassword).getBytes(), Base64.NO_WRAP);
		}
		return null;
	}

	/**
	 * Loads the basic auth username (UNUM user ID) and password (device session ID) cached in
	 * SharedPreferences and applies them to the session.
	 *
	 * @param context The context
	 */
	public static void loadPasswordSession(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		String username = settings.getString(BASIC_AUTH_USERNAME, null);
		String password = settings.getString(BASIC_AUTH_PASSWORD, null);

		// If a stored pair is missing either value, the whole pair is cleared, the in-memory
		// fields included.
		if (username != null && password != null) {
			setBasicAuth(context, username, password);
		} else {
			setBasicAuth(context, null, null);
		}
	}

	/**
	 * Check if logged in
	 *
	 * @return The boolean status
	 */
	public static boolean isLoggedIn() {
		// Reads only the in-memory fields and never loads preferences, so it reports false until
		// headerAuth, token, loadPasswordSession or start has filled them.
		return basicAuthUsername != null && basicAuthPassword != null;
	}

	/*
	This stores all of the user information we get from server in the database and SharedPreferences
     */
	@SuppressWarnings("unused")
	public static void cacheLastSessionState(Context c, JSONObject responeObject) {
		// Keeps at most one row in user_cache by deleting before inserting, and mirrors the same
		// JSON into preferences; a null response clears both stores.
		if (responeObject != null) {
			ContentValues values = new ContentValues();
			values.put("cache", responeObject.toString());
			SQLiteDatabase db = DatabaseHandler.getDatabase(c);
			Cursor cursor = db.rawQuery("SELECT  * FROM user_cache", null);
			if (cursor.getCount() > 0) {
				db.delete("user_cache", null, null);
				db.insert("user_cache", null, values);
			} else {
				db.insert("user_cache", null, values);
			}
			cursor.close();
			db.close();

			SharedPreferences settings = c.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putString(CURRENT_USER, responeObject.toString());
			prefEditor.apply();
		} else {
			SharedPreferences settings = c.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putString(CURRENT_USER, null);
			prefEditor.apply();

			SQLiteDatabase db = DatabaseHandler.getDatabase(c);
			db.execSQL("delete from user_cache");
			db.close();
		}

	}

	/**
	 * Returns true when a cached user parsed and start was called. start runs with no callback, so
	 * its network work is not awaited and its outcome does not change the result.
	 */
	public static boolean loadLastSessionState(Context c) {
		SharedPreferences settings = c.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		String currentUserString = settings.getString(CURRENT_USER, null);
		if (currentUserString != null) {
			try {
				JSONObject cache = new JSONObject(currentUserString);
				User u = User.unserialize(cache);
				// Seeds the Instagram account from the stored user, with no avatar URL; start may
				// later replace it with fresh data from getUserInfo.
				Instagram.userAccount = new Instagram.UserAccount(u.instagramId, u.instagramToken, null, u.username, u.fullName, u.numberOfPosts, u.numberOfFollowers, u.numberOfFollowing);
				start(c, u, null);

				SQLiteDatabase db = DatabaseHandler.getDatabase(c);
				// Once the preferences copy has loaded, the user_cache table is emptied, so from
				// then on only preferences hold the user.
				db.execSQL("delete from user_cache");
				db.close();


				return true;
			} catch (JSONException e) {
				Crashlytics.logException(e);
				e.printStackTrace();
				return false;
			}
		} else {
			// OLD WAY TO SAVE THE USER
			Timber.d("GOT USER FROM OLD DATABASE");
			Crashlytics.logException(new Throwable("Got user from old database"));
			// Fallback for a user stored only in the user_cache table: the cache column of the
			// first row is read.
			SQLiteDatabase db = DatabaseHandler.getDatabase(c);
			Cursor cursor = db.rawQuery("SELECT  * FROM user_cache", null);
			Timber.d("cache count: " + cursor.getCount());
			if (cursor.moveToFirst()) {
				String cachedString = cursor.getString(cursor.getColumnIndex("cache"));
				Timber.d("THE CACHED STRING loaded");
				if (cachedString != null) {
					// If several rows exist, they are collapsed into a single row holding the
					// first row's JSON.
					if (cursor.getCount() > 1) {
						Timber.d("load: THE COUNT OF USER " + cursor.getCount());
						ContentValues values = new ContentValues();
						values.put("cache", cachedString);
						db.delete("user_cache", null, null);
						db.insert("user_cache", null, values);
					}
				} else {
					cursor.close();
					db.close();
					return false;
				}
				cursor.close();
				db.close();
				try {
					JSONObject cache = new JSONObject(cachedString);
					User u = User.unserialize(cache);
					Instagram.userAccount = new Instagram.UserAccount(u.instagramId, u.instagramToken, null, u.username, u.fullName, u.numberOfPosts, u.numberOfFollowers, u.numberOfFollowing);
					start(c, u, null);
					return true;
				} catch (JSONException e) {
					Crashlytics.logException(e);
					e.printStackTrace();
					return false;
				}
			}
			// The table is empty, so there is nothing to restore.
			cursor.close();
			db.close();
			return false;
		}
	}

	/**
	 * checkAuthorizationToken makes sure the stored basic auth password matches one of the user's
	 * device sessions, creating a new session otherwise.
	 */
	@SuppressWarnings("ConstantConditions")
	public static void checkAuthorizationToken(Context mContext, User user, final
	GenericCallbacks.GenericCallback callback) {
		if (basicAuthPassword == null) {
			// With no stored password, the user's first device session becomes the password and
			// the user id the username, with no server call.
			DeviceSession ds = user.sessions.get(0);
			setBasicAuth(mContext, user._id, ds._id);
			callback.onSuccess(null);
		} else {
			// Otherwise the stored password must equal one of the session ids. Example: a stored
			// s2 with sessions s1 and s2 matches and succeeds at once, while a stored s9 triggers
			// createNewSession.
			boolean newSession = true;
			for (DeviceSession ds : user.sessions) {
				if (ds._id.equals(basicAuthPassword)) {
					newSession = false;
					break;
				}
			}
			if (newSession) {
				createNewSession(mContext, new GenericCallbacks.GenericCallback() {
					@Override
					public void onSuccess(@Nullable Object object) {
						callback.onSuccess(object);
					}

					@Override
					public void onFail(Object object) {
						callback.onFail(object);
					}
				});
			} else {
				callback.onSuccess(null);
			}
		}
	}

	/**
	 * createNewSession creates new device session (user must be in cache) used just to get deviceSessionId
	 */
	private static void createNewSession(Context mContext, final GenericCallbacks.GenericCallback callback) {
		// Without a cached user there is nothing to refresh, so the caller is told success with
		// null.
		if (getCurrentUser(mContext) == null) {
			callback.onSuccess(null);
			return;
		}
		if (getCurrentUser(mContext)._id != null) {
			try {
				// Request body: type android, the current user id, and the push token when
				// Firebase has one.
				JSONObject postObject = new JSONObject();
				postObject.put("type", "android");
				postObject.put("userId", getCurrentUser(mContext)._id);
				postObject.put("userId", getCurrentUser(mContext)._id);
				String tmpToken = FirebaseInstanceId.getInstance().getToken();
				if (tmpToken != null) {
					postObject.put("pushToken", tmpToken);
				}


				// The response is treated as a full user payload: it is cached, becomes the
				// current user, and its first device session becomes the new password.
				// setCurrentUser must run before sessions is read, so the new session list is
				// used.
				Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// update cache, SharedPrefs
						cacheLastSessionState(mContext, response);
						// update user model
						Session.setCurrentUser(User.unserialize(response));
						// update session header token
						DeviceSession ds = getCurrentUser(mContext).sessions.get(0);
						setBasicAuth(mContext, getCurrentUser(mContext)._id, ds._id);
						callback.onSuccess(response);
					}
				};

				Response.ErrorListener errorListener = new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFail(error);
					}
				};

				String POST = ApiUtils.BASE_URL + "/v1/refresh/token";

				// Authenticates with the credentials held before the refresh.
				NetworkService.getInstance(mContext).getRequestQueue().add(new GetRequest(POST, postObject, listener, errorListener, headerAuth
						(mContext)));
			} catch (Exception e) {
				callback.onFail(e);
			}
		}
	}

	/*
	 * Start and serialize current session.
     */
	public static void getCurrentSession(final Context context, final GenericCallbacks.GenericCallback callback) {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				serializeSession(context, response, callback);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onFail(error);
			}
		};
		// Fetches the signed-in user's own record with the current Basic credentials and passes
		// the JSON to serializeSession.
		String POST = ApiUtils.BASE_URL + "/v1/self";
		NetworkService.getInstance(context).getRequestQueue().add(new GetRequest(POST, null, listener, errorListener, headerAuth(context)));
	}

	/**
	 * serializeSession from AuthResponse from server
	 * Caches the response, parses the User model and starts the session.
	 */
	private static void serializeSession(final Context context, JSONObject jsonObject, final GenericCallbacks.GenericCallback callback) {
		Timber.d("Response received");
		// save user
		cacheLastSessionState(context, jsonObject);

		// Save
		final User user = User.unserialize(jsonObject);

		start(context, user, new GenericCallbacks.GenericCallback() {
			@Override
			public void onSuccess(@Nullable Object object) {
				// After start succeeds, the password is checked against the user's sessions. Both
				// outcomes of that check reach the caller as success, so only a failure of start
				// reaches onFail.
				checkAuthorizationToken(context, user, new GenericCallbacks.GenericCallback() {
					@SuppressWarnings("ConstantConditions")
					@Override
					public void onSuccess(@Nullable Object object) {
						callback.onSuccess(null);
					}

					@Override
					public void onFail(Object object) {
						callback.onSuccess(null);
					}
				});
			}

			@Override
			public void onFail(Object object) {
				callback.onFail(object);
			}
		});

		// Runs as soon as start returns, without waiting for start's callback. The user model
		// gives no avatar URL, so an existing account's avatarUrl is carried over and a first
		// account gets none.
		if (Instagram.userAccount == null) {
			Instagram.userAccount = new Instagram.UserAccount(user.instagramId, user.instagramToken, null, user.username, user.fullName, user.numberOfPosts, user.numberOfFollowers, user.numberOfFollowing);
		} else {
			Instagram.userAccount = new Instagram.UserAccount(user.instagramId, user.instagramToken, Instagram.userAccount.avatarUrl, user.username, user.fullName, user.numberOfPosts, user.numberOfFollowers, user.numberOfFollowing);
		}
	}

	/**
	 * Adapts start to RxJava: completes on success and emits an IOException on failure; the
	 * failure object from start is not passed on.
	 */
	public static Completable startObservable(final Context context, final User user) {
		return Completable.create(emitter -> {
			start(context, user, new GenericCallbacks.GenericCallback() {
				@Override
				public void onSuccess(@Nullable Object object) {
					emitter.onComplete();
				}

				@Override
				public void onFail(Object object) {
					emitter.onError(new IOException());
				}
			});
		});
	}

	/**
	 * Same as startObservable, but emits true on success.
	 */
	public static Single<Boolean> startSingle(final Context context, final User user) {
		return Single.create(emitter -> {
			start(context, user, new GenericCallbacks.GenericCallback() {
				@Override
				public void onSuccess(@Nullable Object object) {
					emitter.onSuccess(true);
				}

				@Override
				public void onFail(Object object) {
					emitter.onError(new IOException());
				}
			});
		});
	}

	/**
	 * Start a unum session
	 *
	 * @param mContext Activity context
	 * @param user     The User model for the User to be loaded
	 */
	public static void start(final Context mContext, final User user, final GenericCallbacks.GenericCallback callback) {
		// Set before anything else, so the getCurrentUser(mContext) calls below return this user
		// instead of reloading from storage.
		currentUser = user;
		// The grid size of the plan, for the screens that read it from AppConstants (custom posts).
		if (user.numTiles != null) AppConstants.setNumberOfTiles(user.numTiles);
		// Use the first device session if no password is stored
		if (basicAuthPassword == null || "".equals(basicAuthPassword)) {
			// An empty stored password also counts as missing. A stored password from another
			// session is left in place here; serializeSession later checks it through
			// checkAuthorizationToken.
			DeviceSession ds = user.sessions.get(0);
			setBasicAuth(mContext, user._id, ds._id);
		}
		//set the firebase token
		final String tmpToken = FirebaseInstanceId.getInstance().getToken();
		// The push token is sent only when Firebase has already issued one.
		if (tmpToken != null) {
			getCurrentUser(mContext).saveDeviceToken(mContext, tmpToken, null);
		}


		// The user's Instagram token is used to fetch fresh profile data, and start's callback
		// depends only on the outcome of this lookup.
		Instagram.UserAccount.getUserInfo(mContext, user.instagramToken, new GenericCallbacks
                .GenericCallback() {
			@Override
			public void onSuccess(@Nullable Object object) {
				// Only a UserAccount result counts as success; any other object reports
				// onFail(null).
				if (object instanceof Instagram.UserAccount) {
					Instagram.userAccount = (Instagram.UserAccount) object;

					getCurrentUser(mContext).updatedSocialInformation(object);

					// Registers this account in the connected-accounts table; addMultiUser skips
					// it if the user id is already stored.
					MultiUser multiUser = new MultiUser();
					multiUser.basicAuthUsername = basicAuthUsername;
					multiUser.basicAuthPassword = basicAuthPassword;
					multiUser.username = Instagram.userAccount.username;
					MultiUser.addMultiUser(mContext, multiUser);

					try {
						TimeZone tz = TimeZone.getDefault();
						Date now = new Date();
						// Offset in seconds at the current instant, daylight saving included:
						// UTC+2 gives 7200 and UTC-5 gives -18000.
						int offsetFromUtc = tz.getOffset(now.getTime()) / 1000;

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("instagramId", Instagram.userAccount.userId);
						jsonObject.put("username", Instagram.userAccount.username);
						jsonObject.put("fullName", Instagram.userAccount.fullName);
						jsonObject.put("numPosts", Instagram.userAccount.numPosts);
						jsonObject.put("numFollowers", Instagram.userAccount.numFollowers);
						jsonObject.put("numFollowing", Instagram.userAccount.numFollowing);
						jsonObject.put("UTCOffset", offsetFromUtc);

						Response.Listener<JSONObject> pListener = new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// getAllConnectedAccounts also sets firebaseAnalytics, so it has
								// to run before logEvent.
								List<MultiUser> multiUserList = MultiUser.getAllConnectedAccounts
										(mContext);
								Bundle params = new Bundle();
								params.putInt("SIZE", multiUserList.size());
								firebaseAnalytics.logEvent("MULTI_USER_SIZE", params);

								// The PUT response replaces the cached user and the current user
								// model.
								cacheLastSessionState(mContext, response);
								setCurrentUser(User.unserialize(response));
							}
						};

						// PUT failures are ignored and the session stays started.
						Response.ErrorListener perrorListener = new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						};

						NetworkService.getInstance(mContext).getRequestQueue().add(new PutRequest(ApiUtils.BASE_URL + "/v1/users/" +
                                user._id, jsonObject, pListener, perrorListener, headerAuth(mContext)));
					} catch (Exception e) {
						e.printStackTrace();
						if (callback != null) {
							callback.onFail(e);
						}
					}

					// Success is reported once the PUT is queued, not when the server answers.
					if (callback != null) {
						callback.onSuccess(null);
					}
				} else {
					if (callback != null) {
						callback.onFail(null);
					}
				}
			}

			@Override
			public void onFail(Object object) {
				if (callback != null) {
					callback.onFail(object);
				}
			}
		});

	}

	/**
	 * End session
	 *
	 * @param context The context (Activity/Fragment/etc.)
	 */
	public static void end(Context context) {
		Queue.loadingQueue.clear();
		Queue.currentQueue.clear();

		// Local state is cleared before the logout request: the current user, both cached copies
		// and the Instagram account.
		setCurrentUser(null);
		cacheLastSessionState(context, null);
		Instagram.userAccount = null;

		Response.Listener<JSONObject> delete = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};

		// The logout header is built here, before setBasicAuth below clears the credentials; in
		// the reverse order the request would carry no Authorization header. Its response and
		// errors are ignored.
		NetworkService.getInstance(context).getRequestQueue().add(new GetRequest(ApiUtils.BASE_URL + "/v1/logout", null, delete, errorListener
				, headerAuth(context)));

		setBasicAuth(context, null, null);
	}

	public static int getUNUM_DEFAULT_THEME(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		// Both preference getters return 0 when the value was never set.
		return settings.getInt(UNUM_DEFAULT_THEME, 0);
	}

	public static int getUploadQuality(Context context) {
		SharedPreferences settings = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		return settings.getInt(UNUM_UPLOAD_QUALITY, 0);
	}

	public static void setUploadQuality(Context context, int selected) {
		SharedPreferences settings = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(UNUM_UPLOAD_QUALITY, selected);
		editor.apply();
	}

	public static void setDefaulTheme(Context context, int theme) {
		SharedPreferences settings = context.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(UNUM_DEFAULT_THEME, theme);
		editor.apply();
	}

	/**
	 * One connected account as stored in the accounts table: user id, device session id and
	 * Instagram username.
	 */
	public static class MultiUser {
		public String basicAuthUsername;
		public String basicAuthPassword;
		public String username;

		/**
		 * Rows whose column is null, or whose JSON lacks any of the three keys, are skipped,
		 * because getString throws JSONException for a missing key. Starting before the first row,
		 * moveToNext followed by the do-while visits every row.
		 */
		public static ArrayList<MultiUser> getAllConnectedAccounts(Context c) {
			firebaseAnalytics = FirebaseAnalytics.getInstance(c);
			ArrayList<MultiUser> mUsers = new ArrayList<>();
			SQLiteDatabase db = DatabaseHandler.getDatabase(c);
			Cursor cursor = db.rawQuery("SELECT  * FROM accounts", null);
			MultiUser user;
			Timber.d("connected accounts: %s", cursor.getCount());
			if (cursor.moveToNext()) {
				do {
					String cachedString = cursor.getString(cursor.getColumnIndex("account_cache"));
					Timber.d("THE CACHED STRING getallconnectedaccounts loaded");
					if (cachedString != null) {
						try {
							JSONObject jsonObject = new JSONObject(cachedString);
							user = new MultiUser();
							user.basicAuthUsername = jsonObject.getString(BASIC_AUTH_USERNAME);
							user.basicAuthPassword = jsonObject.getString(BASIC_AUTH_PASSWORD);
							user.username = jsonObject.getString("username");
							mUsers.add(user);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			return mUsers;
		}

		public static void switchToAccount(final Context context, MultiUser mUser, final GenericCallbacks.GenericCallback callback) {
			if (mUser.basicAuthUsername != null && mUser.basicAuthPassword != null) {
				// Fetches the target account's user record with the current account's header; the
				// stored password is only checked for presence.
				String GET = ApiUtils.BASE_URL + "/v1/users/" + mUser.basicAuthUsername;

				NetworkService.getInstance(context).getRequestQueue().add(new GetRequest(GET, null,  object -> {
					Timber.d("Inside switch account - get request.");
					// On success all state of the previous account is dropped. Clearing the
					// credentials matters: with no password stored, start adopts the fetched
					// user's first device session.
					Queue.loadingQueue.clear();
					Queue.currentQueue.clear();
					Instagram.userAccount = null;
					setBasicAuth(context, null, null);
					serializeSession(context, object, callback);
				}, callback::onFail, Session.headerAuth(context)));
			} else {
				// An account with missing credentials fails with null.
				callback.onFail(null);
			}
		}

		/**
		 * Rows are matched by the user id inside the stored JSON and deleted by the exact JSON
		 * text, so duplicate rows with identical text are removed together.
		 */
		public static void removeMultiUser(Context c, MultiUser mUser) {
			SQLiteDatabase db = DatabaseHandler.getDatabase(c);
			Cursor cursor = db.rawQuery("SELECT  * FROM accounts", null);
			if (cursor.moveToNext()) {
				do {
					String cachedString = cursor.getString(cursor.getColumnIndex("account_cache"));
					if (cachedString != null) {
						try {
							JSONObject jsonObject = new JSONObject(cachedString);
							if (jsonObject.getString(BASIC_AUTH_USERNAME).equals(mUser.basicAuthUsername)) {
								db.delete("accounts", "account_cache=?", new String[]{cachedString});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		}

		/**
		 * Removes every connected account; the session credentials and the current user are left
		 * untouched.
		 */
		public static void removeAllMultiUser(Context c) {
			SQLiteDatabase db = DatabaseHandler.getDatabase(c);
			db.delete("accounts", null, null);
			db.close();
		}

		/**
		 * A null user is ignored. Duplicates are detected by user id, so a repeat call with a
		 * changed password or username does not update the existing row.
		 */
		public static void addMultiUser(Context context, MultiUser user) {
			if (user != null) {
				boolean exists = false;
				ArrayList<MultiUser> users = getAllConnectedAccounts(context);
				for (MultiUser mUser : users) {
					if (mUser.basicAuthUsername.equals(user.basicAuthUsername)) {
						exists = true;
					}
				}
				if (!exists) {
					try {
						ContentValues values = new ContentValues();
						JSONObject mUser = new JSONObject();
						mUser.put(BASIC_AUTH_USERNAME, user.basicAuthUsername);
						mUser.put(BASIC_AUTH_PASSWORD, user.basicAuthPassword);
						mUser.put("username", user.username);
						values.put("account_cache", mUser.toString());
						SQLiteDatabase db = DatabaseHandler.getDatabase(context);
						db.insert("accounts", null, values);
						db.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Timber.e("USER ALREADY SAVED!!");
				}
			}
		}

	}
}
