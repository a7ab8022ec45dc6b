/*
 * Builds Volley requests for the app backend and for Instagram media, parses the JSON replies with
 * Gson and hands the results to caller callbacks. Each method composes a URL from ApiUtils base
 * URLs and session data, adds Session auth headers where it uses them, and queues the request on
 * NetworkService's queue, so results arrive later in listeners. Instagram paging collects posts in
 * the static models list across recursive calls. A subscription POST replaces the session with the
 * user the server returns.
 */
package com.ralrivio.android.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.stripe.android.model.Token;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.network.session.User;
import com.ralrivio.android.network.social.InstagramCallbacks;
import com.ralrivio.android.network.social.InstagramModel;
import com.ralrivio.android.network.social.InstagramSingleShot;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class RestServices {
    /**
     * Shared by the recursive calls of getInstagramPostDetails and cleared only when a call passes
     * isFirstTime, so paging chains running at the same time all append to this one list.
     */
    private static ArrayList<InstagramModel> models = new ArrayList<>();



    /**
     * Sends the current user's Instagram token as a query parameter and passes the parsed
     * RecentTags to callBack. The callback runs only after a successful parse; parse errors and
     * network errors are only printed or logged, so the caller hears nothing.
     */
    public static void getResentHashTags(Context context, RecentTagsCallback callBack) {

        try {
            String url = ApiUtils.BASE_URL;
            String token = Session.getCurrentUser(context).instagramToken;
            final Gson gson = new GsonBuilder()
                    .create();
            GetRequest getRequest = new GetRequest(url + "/v1/recenttags?accessToken=" + token, null,

                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                RecentTags tag = gson.fromJson(response.toString(), RecentTags.class);
                                callBack.setRecentTags(tag);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                // Wraps the server's error body text in a VolleyError for logging.
                                // When the error has no networkResponse, the resulting exception
                                // is caught and logged instead.
                                VolleyError e = new VolleyError(new String(error.networkResponse.data));
                                Log.d("fdf", e.toString());
                            } catch (Exception e) {
                                Log.d("fdf", String.valueOf(e));

                            }

                        }
                    }, Session.headerAuth(context));
            NetworkService.getInstance(context).getRequestQueue().add(getRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the device push token of the current session
     *
     * @param firebaseToken - device push token
     * @param context       - context
     */
    public static void updateDeviceToken(String firebaseToken, Context context) {
        try {
            // The basic-auth password serves as the session id in the URL path, so nothing is sent
            // while it is null.
            if (Session.getBasicAuthPassword() != null) {
                RequestQueue queue = NetworkService.getInstance(context).getRequestQueue();
                String url = ApiUtils.BASE_URL + "/v1/self/sessions/" + Session.getBasicAuthPassword();
                JSONObject data = new JSONObject();
                data.put("pushToken", firebaseToken);

                PutRequest request = new PutRequest(url, data, response -> {
                    Log.d("UNUM UPDATE TOKEN RES", "SUCCESS");
                }, error -> {
                    Log.i("DEVLOG", error.toString());
                    error.printStackTrace();
                }, Session.headerAuth(context));

                queue.add(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through recent Instagram posts by calling itself with a next_max_id URL until at least
     * 250 posts are held or no next page exists, then passes the whole list to
     * callbacks.userDetails once. Callers start with isFirstTime true to empty the shared list,
     * and recursive calls pass false so the pages add up. No headers are sent because the token
     * travels in the URL. On any network or parse error the chain stops and the callback is never
     * called.
     */
    public static void getInstagramPostDetails(Context context, String requestUrl, Gson gson, InstagramCallbacks callbacks, boolean isFirstTime) {

        if (isFirstTime) {
            models.clear();
        }

        GetRequest request = new GetRequest(requestUrl, null, response -> {

            try {
                JSONObject data = response.getJSONObject("data");

                // The posts sit at data.data as an array, read through a TypeToken, next to the
                // data.pagination object.
                ArrayList<InstagramModel> extractedData = gson.fromJson(((JSONArray) data.get("data")).toString(), new TypeToken<ArrayList<InstagramModel>>() {
                }.getType());

                models.addAll(extractedData);

                JSONObject pagination = (JSONObject) data.get("pagination");

                // keep paging until 250 posts are loaded or there are no more pages
                if (models.size() < 250 && pagination.has("next_max_id")) {
                    String maxId = pagination.getString("next_max_id");
                    String nxtPageUrl = ApiUtils.SOCIAL_URL + "/v1/instagram/self/media/recent?access_token=" + Session.getCurrentUser(context).instagramToken + "&max_id=" + maxId;
                    getInstagramPostDetails(context, nxtPageUrl, gson, callbacks, false);
                } else if (!pagination.has("next_max_id")) {
                    callbacks.userDetails(models);
                } else if (models.size() >= 250) {
                    callbacks.userDetails(models);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, e -> {
            Log.d("cv", e.toString());
        }, null);

        NetworkService.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Fetches a single page into a fresh local list, so the shared models list is not touched. It
     * passes the posts together with the raw data object, which still holds the pagination block.
     * Errors are only logged.
     */
    public static void getSingleShotInstagramDetails(Context context, String requestUrl, Gson gson, InstagramSingleShot instagramSingleShot) {
        ArrayList<InstagramModel> models = new ArrayList<>();
        GetRequest request = new GetRequest(requestUrl, null, response -> {

            try {
                JSONObject data = response.getJSONObject("data");

                ArrayList<InstagramModel> extractedData = gson.fromJson(data.get("data").toString(), new TypeToken<ArrayList<InstagramModel>>() {
                }.getType());

                models.addAll(extractedData);
                Log.d("DEVLOG", "INSTAGRAM PHOTO: " + models.size());

                instagramSingleShot.setUserDetails(models, data);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, e -> {
            Log.d("cv", e.toString());
        }, null);

        NetworkService.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Posts the plan type and the Stripe token id. On success it caches the response and starts a
     * new session from the returned user, and callback success or error follows the outcome of
     * Session.start. On failure the server's body text, when present, is wrapped in a VolleyError;
     * otherwise the original error is passed on.
     */
    public void makeSubscriptionRequest(Context context, Token token, String planType,
                                              Gson gson, SubscriptionSuccessCallback callback) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("planType", planType);
            payload.put("stripeToken", token.getId());

            PostRequest request = new PostRequest(ApiUtils.BASE_URL.concat("/v1/self/stripe/subscription"), payload,
                    response -> {
                        // Clearing the current user and basic auth first means the new session is
                        // built only from this response.
                        Session.setCurrentUser(null);
                        Session.setBasicAuth(context, null, null);

                        Session.cacheLastSessionState(context, response);

                        Session.start(context, User.unserialize(response), new GenericCallbacks.GenericCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                callback.onSubscribeSuccess();
                            }

                            @Override
                            public void onFail(Object object) {
                                callback.onSubscribeError((Throwable) object);
                            }
                        });
                    }, error -> callback.onSubscribeError(error.networkResponse != null
                            ? new VolleyError(new String(error.networkResponse.data)) : error),
                    Session.headerAuth(context));

            NetworkService.getInstance(context).getRequestQueue().add(request);
        } catch (Exception e) {
            // Failures while building the request, such as from JSONObject.put, are only reported
            // here, and the callback is not called.
            Timber.e(e);
            Crashlytics.logException(e);
        }
    }
}
