/*
 * Represents a saved hashtag caption with a title, message, creator, sort index and server id, and
 * moves these between JSON and a remote hashtag API. unserialize and serialize convert single
 * entries. The static listHashtags fetches the current user's entries, sorts them by index,
 * renumbers them from zero, posts the renumbered list back through updateHashtags and then hands
 * it to the callback. Instance methods create or update one entry, and deleteHashtags removes
 * entries by id. Every network method first checks connectivity and, when offline, either reports
 * failure to the callback or shows a toast.
 */
package com.ralrivio.android.model;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralrivio.android.R;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.network.CustomHurlStack;
import com.ralrivio.android.network.HashtagListRequest;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.PostRequest;
import com.ralrivio.android.network.PutRequest;
import com.ralrivio.android.network.okhttp.DeleteReq;
import com.ralrivio.android.network.session.Session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TagModel implements Serializable
{

    String title;
    String message;
    String creator;
    int index;
    /**
     * The server's identifier, used as the last path segment of the update URL.
     */
    String _id;

    public TagModel(String title, String message, String creator, int index, String id)
    {
        this.title = title;
        this.message = message;
        this.creator = creator;
        this.index = index;
        this._id = id;
    }

    /**
     * Missing keys fall back to 0 for index and to empty strings for text, so a partial object
     * still yields an entry. A key that is present but holds a value that cannot be converted
     * makes the method print the stack trace and return null instead.
     */
    public static TagModel unserialize(JSONObject jObj){
        try{
            int index = jObj.has("index") ? jObj.getInt("index") : 0;
            String message = jObj.has("message") ? jObj.getString("message") : "";
            String title = jObj.has("title") ? jObj.getString("title") : "";
            String id = jObj.has("_id") ? jObj.getString("_id") : "";
            String creator = jObj.has("creator") ? jObj.getString("creator") : "";

            return new TagModel(title, message, creator, index, id );
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Posts the whole list in one request as an object whose arr field holds every entry's
     * serialized form; for example, two tags give {"arr":[{...},{...}]}. Success only logs the
     * response. Failures, including a JSONException while building the body, stop the shared
     * spinner and show a toast.
     */
    public static void updateHashtags(Context context, ArrayList<TagModel> tags){
        if (Utils.isNetworkAvailable(context)) {
            RequestQueue queue = NetworkService.getInstance(context).getRequestQueue();
            try {
                ArrayList<JSONObject> data = new ArrayList<JSONObject>();
                Log.v("KIM UPDATE BEFORE TAG", "AKSHDLFALSDF");
                for (TagModel tag : tags)
                {
                    data.add(tag.serialize());
                }
                Log.v("KIM UPDATE AFTER TAG", data.toString());
                JSONObject arr = new JSONObject();
                arr.put("arr", new JSONArray(data));
                Log.v("KIM UPDATE ARR TAG", arr.toString());
                // Entries go to the bulk updates path, which is separate from the per-id path that
                // updateHashtag uses.
                String url = ApiUtils.CAPTION_API_URL.concat("/v1/hashtag").concat("/updates/");

                queue.add(new PostRequest(url, arr, response -> {
                    Log.v("LEE", response.toString());
                }, (VolleyError error) -> {
                    SpinnerFragment.stop_progress();
                    Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
                    error.printStackTrace(); }, Session.headerAuth(context)));
            } catch (JSONException e) {
                SpinnerFragment.stop_progress();
                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "You have no internet connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the ids under deleteArray in the body of a DELETE request and reports to the callback
     * in every outcome. The callback gets the data on success, a fixed message when the request
     * fails, null when the body cannot be built, and an offline message when there is no network.
     */
    public static void deleteHashtags(Context context, ArrayList<String> idArray, GenericCallbacks.GenericCallback callback) {
        if (Utils.isNetworkAvailable(context)) {
            // Unlike the other methods, this one builds its own request queue, so each exit path
            // stops the queue to release its threads.
            RequestQueue queue = Volley.newRequestQueue(context, new CustomHurlStack());
            try {
                JSONObject response = new JSONObject();
                response.put("deleteArray", new JSONArray(idArray));
                queue.add(new DeleteReq(ApiUtils.CAPTION_API_URL + "/v1/hashtag", response, data -> {
                    Log.d("LEE", "ASDFASDFJALSDFKJSJLDF");
                    queue.stop();
                    callback.onSuccess(data);
                }, (VolleyError error) -> {
                    // errors without a response (e.g. timeouts) carry no networkResponse
                    Log.d("LEE", "aqqqqqqASDFASDFJALSDFKJSJLDF " + (error.networkResponse != null ? new String(error.networkResponse.data) : ""));
                    error.printStackTrace();
                    queue.stop();
                    callback.onFail("Delete failed.");
                }, Session.headerAuth(context)));
            } catch (JSONException e) {
                queue.stop();
                callback.onFail(null);
                e.printStackTrace();
            }
        } else {
            callback.onFail("You have no internet connection");
        }
    }

    /**
     * The callback receives the list after it has been sorted and renumbered. The same renumbered
     * indices are pushed to the server through updateHashtags before the callback runs, and the
     * outcome of that push does not affect the callback.
     */
    public static void listHashtags(Context context, GenericCallbacks.GenericCallback callback) {
        ArrayList<TagModel> hashtags = new ArrayList<TagModel>();

        if (Utils.isNetworkAvailable(context)) {
            RequestQueue queue = NetworkService.getInstance(context).getRequestQueue();
            // The creator query parameter limits results to the id of the current session user.
            String url = ApiUtils.CAPTION_API_URL.concat("/v1/hashtag").concat("?creator=").concat(Session.getCurrentUser(context)._id);
            Map<String, String> headers = Session.headerAuth(context);

            queue.add(new HashtagListRequest(Request.Method.GET, url, null, (JSONArray jArray) -> {
                if( jArray != null ) {
                    try {
                        for( int i = 0; i < jArray.length(); i++ ) {
                            if( jArray.getJSONObject(i) != null ) {
                                hashtags.add(TagModel.unserialize(jArray.getJSONObject(i)));
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure stops the loop but keeps the entries read so far, which
                        // still go through sorting, the server update and the success callback.
                        SpinnerFragment.stop_progress();
                        Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                sortHashtags(hashtags);
                updateHashtags(context, hashtags);
                callback.onSuccess(hashtags);
            }, (VolleyError error) -> {
                callback.onFail(error);
                error.printStackTrace();
            }, headers));
        } else {
            // When offline, the callback gets null and the user also sees a toast.
            callback.onFail(null);
            Toast.makeText(context, R.string.message_no_internet_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sorts in place by ascending index and then rewrites the indices as 0, 1, 2 and so on, which
     * removes gaps and duplicates. For example, indices 5, 2, 9 are put in the order 2, 5, 9 and
     * renumbered 0, 1, 2. Collections.sort is stable, so entries with equal indices keep their
     * earlier relative order.
     */
    public static void sortHashtags(ArrayList<TagModel> list)
    {
        Collections.sort(list, new Comparator<TagModel>()
        {
            public int compare(TagModel o1, TagModel o2)
            {
                return Integer.compare(o1.index, o2.index);
            }
        });

        // renumber indices to match the sorted order
        for( int i = 0; i < list.size(); i++ ){
            TagModel tagModel = list.get(i);
            tagModel.index = i;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the same _id that get_id returns.
     */
    public String getHastagId() {
        return _id;
    }

    public void setHastagId(String hastagId) {
        this._id = hastagId;
    }

    public String get_id() {
        return _id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Null text fields and negative indices are left out of the object, and creator is never
     * written, so a round trip through unserialize yields an empty creator. Errors from put are
     * printed, and the partly built object is still returned.
     */
    public JSONObject serialize(){
        JSONObject jObj = new JSONObject();
        try {
            if(this.getTitle() != null) { jObj.put("title", this.getTitle()); }
            if(this.getMessage() != null) { jObj.put("message", this.getMessage()); }
            if( this.getIndex() >= 0 ) { jObj.put("index", this.getIndex()); }
            if(this.getHastagId() != null) { jObj.put("_id", this.getHastagId()); }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return jObj;
    }

    /**
     * Posts this entry's serialized form to the hashtag collection. The callback gets either the
     * response or the VolleyError, and both outcomes stop the shared spinner.
     */
    public void createHashtag(Context context, GenericCallbacks.GenericCallback callback) {
        if (Utils.isNetworkAvailable(context)) {
            RequestQueue queue = NetworkService.getInstance(context).getRequestQueue();
            try {
                JSONObject response = this.serialize();

                String url = ApiUtils.CAPTION_API_URL.concat("/v1/hashtag");
                queue.add(new PostRequest(url, response, data -> {
                    SpinnerFragment.stop_progress();
                    callback.onSuccess(data);

                }, (VolleyError error) -> {
                    callback.onFail(error);
                    SpinnerFragment.stop_progress();
                }, Session.headerAuth(context)));
            } catch (Exception e) {
                callback.onFail(null);
                e.printStackTrace();
            }
        } else {
            callback.onFail("You have no internet connection");
        }
    }

    public void updateHashtag(Context context, GenericCallbacks.GenericCallback callback) {
        if (Utils.isNetworkAvailable(context)) {
            // The spinner started here is stopped on every path, whether the request completes or
            // its setup throws.
            SpinnerFragment.start_progress(context, "Updating Caption");
            RequestQueue queue = NetworkService.getInstance(context).getRequestQueue();
            try {
                Log.v("KIM UPDATE BEFORE TAG", "AKSHDLFALSDF");
                JSONObject arr = this.serialize();
                Log.v("KIM UPDATE ARR TAG", arr.toString());
                // The entry's id forms the last path segment, and the full serialized entry is the
                // request body.
                String url = ApiUtils.CAPTION_API_URL.concat("/v1/hashtag").concat("/" + this.getHastagId());
                queue.add(new PutRequest(url, arr, response -> {
                    Log.v("KIM HASHTAG UPDATE", response.toString());
                    SpinnerFragment.stop_progress();
                    callback.onSuccess(response);
                }, (VolleyError error) -> {
                    SpinnerFragment.stop_progress();

                    Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
                    error.printStackTrace();
                    Timber.e(error.getMessage());
                }, Session.headerAuth(context)));
            } catch (Exception  e) {
                SpinnerFragment.stop_progress();
                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "You have no internet connection", Toast.LENGTH_SHORT).show();
        }
    }
}
