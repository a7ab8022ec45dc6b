/*
 * Holds one draft post slot (an image or video with its caption, position, album and story
 * membership) and drives its upload to the backend. save() runs only when no sync is already in
 * progress. syncImage then compresses the local file, or, when needsBitMapSync is set, downloads
 * postImageURI on a background task and writes it to a file. nextSync asks the server for a signed
 * upload policy, uploadImage sends the file as a multipart form on an AsyncTask, and the post is
 * then created (empty postID) or updated (existing postID). When the server replies, save copies
 * back the id and media URL, clears the sync flags, and sends a follow-up batch update if the
 * server's index or message differs from the local values.
 */
package com.ralrivio.android.network.session;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrivio.android.base.ApiUtils;
import com.ralrivio.android.base.BaseApplication;
import com.ralrivio.android.base.GenericCallbacks;
import com.ralrivio.android.base.SpinnerFragment;
import com.ralrivio.android.base.Utils;
import com.ralrivio.android.network.MultipartUtils;
import com.ralrivio.android.network.NetworkService;
import com.ralrivio.android.network.PostRequest;
import com.ralrivio.android.network.PutRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UpdateChange so a draft can sit between the uploader and the UI: the progress and
 * visibility callbacks below pass straight through to mUpdateChangeListener, and
 * update(DraftModel) does nothing.
 */
public class DraftModel implements UpdateChange {
    /**
     * serialize turns an empty value into null. createPostOnServer compares it with the current
     * user's main draft id to set the broadcast's isDraft extra.
     */
    String draftId;
    String message;
    String postID;
    /**
     * Holds the placeholder resource URI for an empty cell, a local path handed to
     * Utils.getCompressFileFromPath, or a URL string fetched by getBitmap when needsBitMapSync is
     * set. updatePostOnServer overwrites it with the uploaded media URL.
     */
    String postImageURI;
    /**
     * Server-side media URL. serialize sends it as videoUrl when it contains ".mp4" and as
     * imageUrl otherwise, and save replaces it with the URL in the server's response.
     */
    String std_uri;
    /**
     * Slot position. createPostOnServer treats index 10000 as a value that suppresses the
     * IMAGE_UPLOADED broadcast, and save compares it with the server's index to decide on a
     * follow-up update.
     */
    int index;
    boolean isDownloading;
    String localId;
    boolean isSync;
    /**
     * True means local media is waiting to be uploaded. serializePhotoUpdate adds localId and
     * imageUrl only while it is true, and a successful save sets it back to false.
     */
    boolean isVideo;
    boolean isInsta;
    String type;
    String URI = null;
    String needsIndexSyncDate;
    String needsMessageSyncDate;
    String albumId = null;
    Integer album_index = null;
    String s_id = null;
    Integer s_index = null;
    String thumbnail;
    /**
     * Boxed flags that default to false. The album and story flags choose which optional groups
     * serializePhotoUpdate sends, and a successful save clears them through setStorySyncValue and
     * setAlbumSyncValue.
     */
    Boolean needsIndexSync = false;
    Boolean needsMessageSync = false;
    Boolean needsAlbumSync = false;
    Boolean needsAlbumIndexSync = false;
    Boolean needsStorySync = false;
    Boolean needsStoryIndexSync = false;
    /**
     * Selects the download path in syncImage. After the upload it also tells uploadImage's
     * callbacks to delete the temporary file that getBitmap created.
     */
    Boolean needsBitMapSync = false;
    /**
     * When true, a successful save calls mStoryChangeListener.updateProgressBarVisibility. That
     * listener must then be set through setmStoryChangeListener.
     */
    Boolean isLastToBeUploaded = false;
    /**
     * Re-entry guard for save(). It is set before any async work starts, so a second save() on the
     * same draft returns immediately instead of starting a parallel upload.
     */
    boolean isCurrentlySyncing = false;
    int uploads;
    int uploaded;
    /**
     * Passed into the upload task, which reports byte progress to it from the task. save calls its
     * update once a sync succeeds.
     */
    public UpdateChange mUpdateChangeListener = null;
    UpdateChange mStoryChangeListener = null;
    File file = null;
    /**
     * May be null when the constructor receives null. syncImage then falls back to the application
     * context before any request is built.
     */
    Context applicationContext;
    /**
     * Written from getBitmap's background thread with the decoded download, which may be null if
     * the download or the decode failed.
     */
    Bitmap bitmap;

    /**
     * Type tags stored in type. STORY changes how setStorySyncValue treats needsStorySync and
     * whether createPostOnServer broadcasts.
     */
    public final static String PHOTO = "photo";
    public final static String ALBUM = "album";
    public final static String STORY = "story";
    public final static String DEFAULT_CAPTION = "\n@exampledesign #examplefam";
    public final static String DEFAULT_CAPTION_NO_NEWLINE = "@exampledesign #examplefam";

    /**
     * Builds an empty placeholder slot. The placeholder image URI makes serialize omit any media
     * URL, the empty postID makes the first successful upload create a post instead of updating
     * one, and the slot starts as a PHOTO that is marked downloading but not pending sync.
     */
    public static DraftModel createdNewDraft(Context context, int index, String currentDraftId){
        DraftModel dm = new DraftModel(context,//context
                                       false,//isSync
                                       false,//isVideo
                                       false,//isInsta
                                       "android.resource://com.ralrivio.android/drawable/empty_cell",//postImageURI
                                       "",//std_url
                                       "",//postID
                                       currentDraftId,//draftID
                                       "",//message
                                       "",//local Id
                                       true,//isDownloading
                                       index,//index
                                       "",//thumbnail
                                       PHOTO);
        return dm;
    }

    /**
     * Copies each argument into its field as given. The std_url argument becomes std_uri, and no
     * value is checked or defaulted here.
     */
    public DraftModel(Context context, boolean isSync, boolean isVideo, boolean isInsta, String postImageURI, String std_url,
                      String postID, String draftID, String message, String localId, boolean isDownloading,
                      int index, String thumbnail, String type){
        this.applicationContext = context;
        this.isSync = isSync;
        this.isVideo = isVideo;
        this.isInsta = isInsta;
        this.std_uri = std_url;
        this.postImageURI = postImageURI;
        this.postID = postID;
        this.draftId = draftID;
        this.message = message;
        this.localId = localId;
        this.isDownloading = isDownloading;
        this.index = index;
        this.thumbnail = thumbnail;
        this.type = type;
    }

    public UpdateChange getmStoryChangeListener() {
        return mStoryChangeListener;
    }

    public void setmStoryChangeListener(UpdateChange mStoryChangeListener) {
        this.mStoryChangeListener = mStoryChangeListener;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Boolean getNeedsIndexSync() {
        return needsIndexSync;
    }

    public void setNeedsIndexSync(Boolean needsIndexSync) {
        this.needsIndexSync = needsIndexSync;
    }

    public String getNeedsIndexSyncDate() {
        return needsIndexSyncDate;
    }

    public void setNeedsIndexSyncDate(String needsIndexSyncDate) {
        this.needsIndexSyncDate = needsIndexSyncDate;
    }

    public Boolean getNeedsMessageSync() {
        return needsMessageSync;
    }

    public void setNeedsMessageSync(Boolean needsMessageSync) {
        this.needsMessageSync = needsMessageSync;
    }

    public String getNeedsMessageSyncDate() {
        return needsMessageSyncDate;
    }

    public void setNeedsMessageSyncDate(String needsMessageSyncDate) {
        this.needsMessageSyncDate = needsMessageSyncDate;
    }

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public Boolean getLastToBeUploaded() {
        return isLastToBeUploaded;
    }

    public void setLastToBeUploaded(Boolean lastToBeUploaded) {
        isLastToBeUploaded = lastToBeUploaded;
    }

    public Boolean getNeedsAlbumSync() {
        return needsAlbumSync;
    }

    public void setNeedsAlbumSync(Boolean needsAlbumSync) {
        this.needsAlbumSync = needsAlbumSync;
    }

    public Boolean getNeedsAlbumIndexSync() {
        return needsAlbumIndexSync;
    }

    public void setNeedsAlbumIndexSync(Boolean needsAlbumIndexSync) {
        this.needsAlbumIndexSync = needsAlbumIndexSync;
    }

    public Boolean getNeedsStorySync() {
        return needsStorySync;
    }

    public void setNeedsStorySync(Boolean needsStorySync) {
        this.needsStorySync = needsStorySync;
    }

    /**
     * There is no matching getter. serializePhotoUpdate reads the field directly.
     */
    public void setNeedsStoryIndexSync(Boolean needsStoryIndexSync) {
        this.needsStoryIndexSync = needsStoryIndexSync;
    }

    public int getUploads() {
        return uploads;
    }

    public void setUploads(int uploads) {
        this.uploads = uploads;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public UpdateChange getUpdateChangeListener() {
        return mUpdateChangeListener;
    }

    public void setUpdateChangeListener(UpdateChange mUpdateChangeListener) {
        this.mUpdateChangeListener = mUpdateChangeListener;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStd_uri() {
        return std_uri;
    }

    public void setStd_uri(String std_uri) {
        this.std_uri = std_uri;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getStoryId() {
        return s_id;
    }

    public void setStoryId(String s_id) {
        this.s_id = s_id;
    }

    public Integer getStoryIndex() {
        return s_index;
    }

    public void setStoryIndex(Integer s_index) {
        this.s_index = s_index;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isInsta() {
        return isInsta;
    }

    public void setInsta(boolean insta) {
        isInsta = insta;
    }

    public String getPostImageURI() {
        return postImageURI;
    }

    public void setPostImageURI(String postImageURI) {
        this.postImageURI = postImageURI;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public Integer getAlbumIndex() {
        return album_index;
    }

    public void setAlbumIndex(Integer album_index) {
        this.album_index = album_index;
    }

    /**
     * Unboxes the Boolean field, and the setter boxes its primitive argument, so the stored value
     * is never null.
     */
    public boolean getNeedsBitmapSync() {
        return needsBitMapSync;
    }

    public void setNeedsBitmapSync(boolean needsBitMapSync) {
        this.needsBitMapSync = needsBitMapSync;
    }

    /**
     * Builds the create-post body used by createPostOnServer. For example, with postImageURI set
     * to a local path and std_uri ending in "clip.mp4", the body gets videoUrl; with the
     * placeholder URI it gets neither media key. Any exception is swallowed, and the JSON built up
     * to that point is returned.
     */
    public String serialize() {
        JSONObject postDict = new JSONObject();
        try {
            postDict.put("_id", getPostID());
            postDict.put("message", getMessage());
            postDict.put("index", getIndex());

            // This mutates the draft itself, not only the output. With a null value the org.json
            // put removes the key, so the body carries no draft entry instead of an empty string.
            if ("".equals(getDraftId()))
                setDraftId(null);

            postDict.put("draft", getDraftId());
            postDict.put("localId", getLocalId());
            postDict.put("type", getType());

            if(!getPostImageURI().equals("android.resource://com.ralrivio.android/drawable/empty_cell")) {
                // The test looks for ".mp4" anywhere in the string, so a query string or directory
                // containing it also selects videoUrl.
                if(getStd_uri().contains(".mp4"))
                    postDict.put("videoUrl",getStd_uri());
                else
                    postDict.put("imageUrl",getStd_uri());
            }
            // Album and story fields are sent only when set, so a draft outside any album or story
            // creates a post without those keys.
            if(getAlbumId() != null)
                postDict.put("albumId", albumId);
            if(getAlbumIndex() != null)
                postDict.put("album_index", album_index);

            if(getStoryIndex() != null)
                postDict.put("s_index", getStoryIndex());
            if(getStoryId() != null)
                postDict.put("s_id", getStoryId());

        } catch (Exception e) {
        }
        return postDict.toString();
    }

    /**
     * Builds the partial-update body for the PUT in updatePostOnServer and for the batch update in
     * save. _id, message, index and type are always present. Each optional group appears only
     * while its needs flag is true, together with the flag itself, so needsAlbumSync true with a
     * null albumId still sends needsAlbumSync without an id.
     */
    public String serializePhotoUpdate() {
        JSONObject postDict = new JSONObject();
        try {
            postDict.put("_id", getPostID());
            postDict.put("message", getMessage());
            postDict.put("index", getIndex());

            if(needsAlbumSync) {
                if (albumId != null)
                    postDict.put("albumId", albumId);
                postDict.put("needsAlbumSync", needsAlbumSync);
            }
            if(needsAlbumIndexSync) {
                if (album_index != null)
                    postDict.put("album_index", album_index);
                postDict.put("needsAlbumIndexSync", needsAlbumIndexSync);
            }
            if(needsStorySync) {
                if (s_id != null)
                    postDict.put("s_id", s_id);
                postDict.put("needsStorySync", needsStorySync);
            }
            if(needsStoryIndexSync) {
                if (s_index != null)
                    postDict.put("s_index", s_index);
                postDict.put("needsStoryIndexSync", needsStoryIndexSync);
            }
            // isSync is still true during updatePostOnServer, so the body carries the newly
            // uploaded URL, which that method stores in postImageURI just before calling here.
            if(isSync()) {
                postDict.put("localId", getLocalId());
                postDict.put("imageUrl", getPostImageURI());
            }

            postDict.put("type", getType());

        } catch (Exception e) {
        }
        Log.i("MORGAN", "photo object " + postDict.toString());
        return postDict.toString();
    }


    /**
     * Builds a body holding only localId. Exceptions are swallowed, as in the other serializers.
     */
    public String tempUpdate() {
        JSONObject postDict = new JSONObject();
        try {
            postDict.put("localId", getLocalId());
        } catch (Exception e) {
        }
        Log.i("RILEY", "photo object " + postDict.toString());
        return postDict.toString();
    }

    /**
     * A call made while a sync is running reports success with a null result and uploads nothing,
     * so callers must accept null. The flag is cleared in the success and failure handlers below.
     * syncImage reports a failure unless isSync is true.
     */
    public void save(final GenericCallbacks.GenericCallback ret) {
        if(isCurrentlySyncing){
            Log.d("upload","isCurrentlySyncing inside the save");
            Log.i("MORGAN", "photo is already syncing, returning " + this.index);
            ret.onSuccess(null);
            return;
        }
        isCurrentlySyncing = true;

        Log.d("upload","start synce " +getType());
        // On success the result is the JSON object from the create or update call. It is re-parsed
        // through toString so any object whose string form is JSON is accepted.
        syncImage(new GenericCallbacks.GenericCallback() {
            @Override
            public void onSuccess(final Object result) {
                try {
                    final JSONObject response = new JSONObject(result.toString());
                    Log.i("MORGAN", "the on success is done " + response.toString());
                    // getString throws if the reply lacks _id. The catch below then clears
                    // isCurrentlySyncing and ret is not called.
                    setPostID(response.getString("_id"));

                    // imageUrl takes precedence; videoUrl is read only when imageUrl is absent. An
                    // empty string in either key leaves std_uri unchanged.
                    if(response.has("imageUrl")) {
                        if (response.getString("imageUrl") != null && !response.getString("imageUrl").equals(""))
                            setStd_uri(response.getString("imageUrl"));
                    } else if(response.has("videoUrl")) {
                        if (response.getString("videoUrl") != null && !response.getString("videoUrl").equals(""))
                            setStd_uri(response.getString("videoUrl"));
                    }

                    Log.i("MORGAN", "2 the on success is done " + response.toString());
                    if(response.has("thumbnailUrl"))
                        setThumbnail(response.getString("thumbnailUrl"));

                    // The flags are cleared before the index and message comparison, so a
                    // follow-up update body holds only _id, message, index and type. Once isSync
                    // is false, the next save fails in syncImage until the draft is flagged again.
                    isSync = false;
                    isCurrentlySyncing = false;
                    setStorySyncValue(false);
                    setAlbumSyncValue(false);
                    setNeedsBitmapSync(false);

                    if(getLastToBeUploaded())
                        mStoryChangeListener.updateProgressBarVisibility(getDraft());

                    // Worked case: local index 3, server index 2, same message. The condition
                    // holds, so one serializePhotoUpdate body is wrapped as {"arr":[...]} and
                    // posted to /v1/posts/updates/. With index and message both equal, no request
                    // is sent.
                    int serverIndex = response.getInt("index");
                    String serverMessage = response.getString("message");
                    Log.i("MORGAN", "3 the on success is done i: " + index + " : " + serverIndex + "m: " + message + " : " + serverMessage);
                    Log.v("response before sync", response.toString());
                    if (index != serverIndex || !message.equals(serverMessage)) {
                        ArrayList<String> queryList = new ArrayList<>();
                        queryList.add(serializePhotoUpdate());

                        JSONObject jsonBody = new JSONObject();
                        jsonBody.put("arr", new JSONArray(queryList));
                        Log.i("MORGAN", "4 " + jsonBody.toString());
                        // The batch update runs as fire-and-forget: ret.onSuccess below does not
                        // wait for it, and its result only reaches the log.
                        PostRequest req = new PostRequest(ApiUtils.BASE_URL + "/v1/posts/updates/", jsonBody,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject updateResponse) {
                                        Log.i("MORGAN", "update success");
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (error.networkResponse != null && error.networkResponse.data != null) {
                                            VolleyError er = new VolleyError(new String(error.networkResponse.data));
                                        }
                                    }
                                }, Session.headerAuth(applicationContext));

                        NetworkService.getInstance(BaseApplication.Companion.getContext()).
                                getRequestQueue().add(req);
                    }
                    Log.d("Upload","mUpdateChangeListener ="+mUpdateChangeListener);
                    // update is called after the server state has been copied in, so the listener
                    // sees the new postID, URL and thumbnail.
                    if(mUpdateChangeListener !=null)
                       mUpdateChangeListener.update(getDraft());

                    Log.d("Upload","syncImage onSuccess");
                    Log.i("MORGAN", "SENDING SUCCESS");
                    // The caller receives the raw create or update response, not the updated
                    // draft.
                    ret.onSuccess(result);

                } catch (Exception e) {
                    e.printStackTrace();
                    isCurrentlySyncing = false;
                }
            }

            @Override
            public void onFail(Object o) {
                isCurrentlySyncing = false;
                ret.onFail(o);
            }
        });
    }

    private void syncImage(GenericCallbacks.GenericCallback genericCallBack) {
        if (isSync()) {
            try {
                if (applicationContext == null)
                    applicationContext = BaseApplication.Companion.getContext().getApplicationContext();
                // The download path is asynchronous and continues in getBitmap's onPostExecute.
                // The other path compresses the local file on the calling thread before any
                // network call.
                if(needsBitMapSync)
                    getBitmap(genericCallBack);
                else
                    nextSync(Utils.getCompressFileFromPath(this.applicationContext, postImageURI),genericCallBack);
            } catch (Exception e) {
                e.printStackTrace();
                genericCallBack.onFail(e);
            }

        } else {
            genericCallBack.onFail(null);
        }
    }

    /**
     * The File parameter shadows the String field of the same name. The MIME type is derived from
     * the path. A path containing "mp4" gives video/mp4. Otherwise the text after the last dot
     * goes to MimeTypeMap, which can return null for an unknown extension; for example,
     * "/cache/img.png" maps to "image/png". A path with no dot gives image/jpeg.
     */
    private void nextSync(File postImageURI, GenericCallbacks.GenericCallback genericCallBack){
        try {
            RequestQueue requestQueue = NetworkService.getInstance(BaseApplication.Companion.getContext()).
                    getRequestQueue();
            Gson gson = new GsonBuilder().create();

            final String path = postImageURI.getPath();
            String type;
            if (path.contains("mp4")) {
                type = "video/mp4";
            } else {
                if (path.lastIndexOf(".") != -1) {
                    final String ext = path.substring(path.lastIndexOf(".") + 1);
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                } else {
                    type = "image/jpeg";
                }
            }
            // Requests a signed upload slot whose policy grants public-read access. The request
            // body is GetImageSignedUrlRequest built from the file length and MIME type,
            // serialized with Gson.
            String url = ApiUtils.BASE_URL + "/v1/resources?addPolicy=true&acl=public-read";

            GetImageSignedUrlRequest uploadImageRequest = new GetImageSignedUrlRequest(postImageURI.length(), type);
            PostRequest req = new PostRequest(url,
                    new JSONObject(gson.toJson(uploadImageRequest)),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            // Processing continues only with a non-null response. Only the first
                            // entry of files is used, and its meta and policy supply the multipart
                            // form fields.
                            if (response != null) {
                                Log.d("response", response.toString());
                                GetImageSignedUrlResponse imageUploadResponse = gson.fromJson(response
                                        .toString(), GetImageSignedUrlResponse.class);
                                Log.d("test", "uploadPhoto: ");
                                GetImageSignedUrlResponse.Files file = imageUploadResponse.getFiles()[0];
                                GetImageSignedUrlResponse.Meta meta = file.getMeta();
                                GetImageSignedUrlResponse.Policy policy = meta.getPolicy();
                                // getIndex() is read when the response arrives, not when the sync
                                // started, so a reorder in between changes the pos given to
                                // uploadImage. The size string from the server is parsed to an int
                                // here.
                                uploadImage(getIndex(),meta.getUploadUrl(), policy.getPolicy(),
                                        policy.getSignature(), file.getType(),
                                        policy.getKey(), policy.getAcl(), policy.getAWSAccessKeyId(),
                                        Integer.parseInt(file.getSize()), postImageURI,
                                        file.getUrl(), genericCallBack);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                    // Stops the shared progress spinner before reporting the failure to save's
                    // onFail handler.
                    SpinnerFragment.stop_progress();
                    if (e.networkResponse != null && e.networkResponse.data != null) {
                        e.printStackTrace();
                        final int respCode = e.networkResponse.statusCode;
                    }
                    genericCallBack.onFail(e);
                }
            }, Session.headerAuth(applicationContext));

            requestQueue.add(req);

        } catch (Exception e) {
            // Exceptions raised while building the request reach onFail here. This includes a null
            // file from getBitmap, which throws at getPath.
            genericCallBack.onFail(e);
        }
    }


    /**
     * Fetches postImageURI over HTTP on an AsyncTask background thread and decodes it to a Bitmap.
     * Utils.decodeFileFromBitmap then writes it to a File, and onPostExecute hands that file to
     * nextSync on the main thread. A failed download is only logged, so the bitmap is null when
     * decodeFileFromBitmap is called.
     */
    private void getBitmap(GenericCallbacks.GenericCallback genericCallBack){
        class AsyncTaskRunner extends AsyncTask<Void, Void, Void> {
            File file;

            @Override
            protected Void doInBackground(Void... arg0) {
                Bitmap bm = null;

                try {
                    Log.d("upload","AsyncTask postImageURI = "+postImageURI);
                    // postImageURI must be an absolute URL with a protocol here. A local path
                    // throws MalformedURLException, which the catch below logs.
                    URL url = new URL(postImageURI);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        connection.setDoInput(true);
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        try {
                            bm = BitmapFactory.decodeStream(input);
                        } finally {
                            input.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    Log.d("upload","AsyncTask bm = "+bm);

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                } catch (Exception e) {
                    Log.d("upload","Async task e = "+e);
                }
                bitmap = bm;
                file = Utils.decodeFileFromBitmap(applicationContext, bitmap);

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                Log.d("upload","AsyncTask file = "+file);
                nextSync(file,genericCallBack);
            }
        }
        new AsyncTaskRunner().execute();
    }

    /**
     * Packs the signed-policy values into an UploadImageAsyncInput and starts uploadTask. The
     * task's success handler runs on the main thread through onPostExecute and ignores its
     * argument. It then creates the post when postID is empty or updates it otherwise. In both
     * cases it deletes the temporary bitmap file, if one was used, before reporting to callBack.
     */
    public void uploadImage(int pos, String uploadUrl, String policy, String signature, String contentType, String key, String acl, String awsAccessKey, int size, final File file, final String imageUrl, final GenericCallbacks.GenericCallback callBack) {

        UploadImageAsyncInput input = new UploadImageAsyncInput();
        input.file = file;
        input.imageUrl = imageUrl;
        input.uploadUrl = uploadUrl;
        input.contentType = contentType;
        input.policy = policy;
        input.key = key;
        input.acl = acl;
        input.signature = signature;
        input.awsAccessKey = awsAccessKey;
        input.size = size;
        input.dft = getDraft();
        input.mUpdateChangeListener = mUpdateChangeListener;

        uploadTask task = new uploadTask();
        task.execute(input, new GenericCallbacks.GenericCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.d("MORGAN", "ON ASLDFJALDSJFKALSDF: " + imageUrl);
                try {
                    Log.d("MORGAN", "Finished Uploading");
                    // createdNewDraft gives postID "", so a slot's first upload takes this branch.
                    // Once save copies the server _id back, later uploads take the update branch.
                    if (getPostID().equals("")) {
                        Log.d("upload", "In If getPostID().equals(\"\") = " +getPostID().equals(""));
                        // std_uri must hold the uploaded URL before createPostOnServer calls
                        // serialize, so the create body carries it as imageUrl or videoUrl,
                        // provided postImageURI is no longer the placeholder.
                        setStd_uri(imageUrl);
                        createPostOnServer(pos,imageUrl, new UploadedCallback() {
                            @Override
                            public void uploadcallback(JSONObject response) {
                                //delete the bitmap file we created
                                if(needsBitMapSync) {
                                    boolean deleteStatus = file.delete();
                                    Log.d("delete", "boolean = " + deleteStatus);
                                }
                                callBack.onSuccess(response);
                            }
                        });
                    } else {
                        updatePostOnServer(imageUrl, new UploadedCallback() {
                            @Override
                            public void uploadcallback(JSONObject response) {
                                //delete the bitmap file we created
                                if(needsBitMapSync) {
                                    boolean deleteStatus = file.delete();
                                    Log.d("delete", "boolean = " + deleteStatus);
                                }
                                // updatePostOnServer passes null when the PUT fails, so the
                                // failure is turned into onFail for save.
                                if (response == null) {
                                    callBack.onFail(null);
                                    return;
                                }
                                callBack.onSuccess(response);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d("upload", "Exception = "+e.toString());
                    e.printStackTrace();
                    callBack.onFail(e);
                }
            }

            @Override
            public void onFail(Object o) {
                // uploadTask reports an IOException from its background thread
                new Handler(Looper.getMainLooper()).post(() -> callBack.onFail(o));
            }
        });
    }

    /**
     * Inner class carrying all upload arguments across the AsyncTask boundary in one object. dft
     * and mUpdateChangeListener let the background task report progress for the right draft.
     */
    class UploadImageAsyncInput {
        File file;
        String contentType;
        String uploadUrl;
        String imageUrl;
        String policy;
        String key;
        String acl;
        String awsAccessKey;
        String signature;
        int size;
        DraftModel dft;
        UpdateChange mUpdateChangeListener = null;
    }

    /**
     * Expects exactly two execute arguments: an UploadImageAsyncInput first and a GenericCallback
     * second, both cast without checks. On success it returns the callback, which onPostExecute
     * then invokes on the main thread. On IOException it calls onFail directly from the background
     * thread and returns null, so onPostExecute does nothing.
     */
    private static class uploadTask extends AsyncTask<Object, Integer, Object> {

        @Override
        protected Object doInBackground(Object... input){
            final UploadImageAsyncInput inputCast = (UploadImageAsyncInput) input[0];
            final GenericCallbacks.GenericCallback uploadCallback = (GenericCallbacks.GenericCallback) input[1];
            final File file = inputCast.file;
            final String uploadUrl = inputCast.uploadUrl;
            final String contentType = inputCast.contentType;
            final int size = inputCast.size;
            final String policy = inputCast.policy;
            final String signature = inputCast.signature;
            final String key = inputCast.key;
            final String acl = inputCast.acl;
            final String awsAccessKey = inputCast.awsAccessKey;
            final UpdateChange mUpdateChangeListener = inputCast.mUpdateChangeListener;
            final DraftModel dft = inputCast.dft;

            try {
                // The Authorization header uses Basic credentials from Session. NO_WRAP keeps the
                // Base64 text on one line, since a line break would corrupt the header.
                String username = Session.getBasicAuthUsername();
                String password = Session.getBasicAuthPassword();

                String basicAuth = username + ":" + password;
                basicAuth = "Basic " + Base64.encodeToString(basicAuth.getBytes(), Base64.NO_WRAP);

                MultipartUtils multipart = new MultipartUtils(uploadUrl, "UTF-8");

                multipart.addHeaderField("Authorization", basicAuth);
                multipart.addHeaderField("Content-Type", contentType);
                // Content-Length comes from the size string returned by the resource endpoint, not
                // from measuring the file here.
                multipart.addHeaderField("Content-Length", String.valueOf(size));

                // These form fields echo back the signed policy exactly as issued. Changing any of
                // them without a new signature would make the signed upload invalid.
                multipart.addFormField("policy", policy);
                multipart.addFormField("signature", signature);
                multipart.addFormField("Content-Type", contentType);
                multipart.addFormField("key", key);
                multipart.addFormField("acl", acl);
                multipart.addFormField("AWSAccessKeyId", awsAccessKey);

                // MultipartUtils reports progress through onSuccess with an Integer. It is
                // forwarded together with the draft so the listener can tell which slot is moving.
                multipart.addFilePart("file", file, new GenericCallbacks.GenericCallback() {
                    @Override
                    public void onSuccess(final Object progress) {
                        if (mUpdateChangeListener != null) {
                            mUpdateChangeListener.updateProgress((Integer)progress,dft);
                        }
                    }
                    @Override
                    public void onFail(Object o) {}
                });

                // finish() sends the request and returns the reply lines. Here they are only
                // printed and logged.
                List<String> response = multipart.finish();

                System.out.println("SERVER REPLIED:");
                for (String line : response) {
                    System.out.println(line);
                    Log.e("Upload PostResponse", line);
                }
                return uploadCallback;
            } catch (IOException ex) {
                System.err.println(ex);
                if (uploadCallback != null) {
                    uploadCallback.onFail(ex);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object output) {
            super.onPostExecute(output);
            if(output !=null ){
                final GenericCallbacks.GenericCallback callback = (GenericCallbacks.GenericCallback) output;
                if (callback != null) {
                    callback.onSuccess(output);
                }
            }
        }
    }

    /**
     * Stores the uploaded URL in postImageURI first, so serializePhotoUpdate's imageUrl is the new
     * URL. It then sends a PUT to /v1/posts/{postID}. A reply is passed to the callback unchanged,
     * and a Volley error is passed as null, which uploadImage turns into a failure.
     */
    private void updatePostOnServer(String postImageURI, final UploadedCallback callback)
            throws JSONException {
        try {
            setPostImageURI(postImageURI);
            JSONObject postDict ;
            postDict = new JSONObject(serializePhotoUpdate());
            Log.i("MORGAN", "Updating the local image " + postDict.toString());

            RequestQueue queue = NetworkService.getInstance(BaseApplication.Companion.getContext()).
                    getRequestQueue();

            String route = "/v1/posts/" + getPostID();
            PutRequest req = new PutRequest(ApiUtils.BASE_URL+route, postDict,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            Log.i("MORGAN", "THIS IS REPONSE: " + response.toString());
                            callback.uploadcallback(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        VolleyError err = new VolleyError(new String(error.networkResponse.data));
                    }
                    callback.uploadcallback(null);
                }
            }, Session.headerAuth(applicationContext));
            queue.add(req);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the post with the serialize body via POST /v1/posts and then passes the response to
     * uploadedCallback. The two branches differ only in when they broadcast IMAGE_UPLOADED. The
     * video branch skips it only for a STORY at index 10000, while the image branch skips it for
     * any STORY or any index 10000. For example, a story at index 5 broadcasts as a video but not
     * as an image.
     */
    private void createPostOnServer(final int pos, String postImageURI, final UploadedCallback uploadedCallback) throws JSONException {
        Log.d("upload", "createPostOnServer: "+getType());
        Gson gson = new GsonBuilder().create();
        RequestQueue queue = NetworkService.getInstance(BaseApplication.Companion.getContext()).
                getRequestQueue();
        if(postImageURI.contains(".mp4")) {
            String createPostRoute = "/v1/posts";

            JSONObject jsonBody = new JSONObject(serialize());

            PostRequest postRequest = new PostRequest(ApiUtils.BASE_URL+createPostRoute, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    if(type.equals(STORY) && index == 10000){
                        //no broadcast for a story at index 10000
                    } else {
                        //broadcast that an image was uploaded
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    Log.d("upload", "response = "+response.toString());
                                    // The broadcast carries the slot position and the server's
                                    // imageUrl, draft, _id and message. If the response lacks any
                                    // of these keys, getString throws, the catch skips the
                                    // broadcast, and the callback below still runs.
                                    Intent intent = new Intent("com.ralrivio.android.IMAGE_UPLOADED");
                                    intent.putExtra("position", pos);
                                    intent.putExtra("Url", response.getString("imageUrl"));
                                    intent.putExtra("draft", response.getString("draft"));
                                    intent.putExtra("_id", response.getString("_id"));
                                    intent.putExtra("message", response.getString("message"));
                                    // isDraft is false only when this draft's id equals the
                                    // current user's main draft id. A null main draft id would
                                    // throw and fall into the catch.
                                    if (Session.getCurrentUser(BaseApplication.Companion.getContext()).getMainDraftId(BaseApplication.Companion.getContext()).equals(draftId))
                                        intent.putExtra("isDraft", false);//Not a draft
                                    else
                                        intent.putExtra("isDraft", true);//is a draft
                                    applicationContext.sendBroadcast(intent);
                                }catch (Exception e){
                                    Log.d("upload", "e in runnable broadcast = "+e.toString());
                                }
                            }
                        };
                        // run() executes on the current thread, Volley's response thread, so the
                        // broadcast is sent before the callback below continues the upload chain.
                        r.run();
                    }
                    //INIT THE CALLBACK TO CONTINUE RUNNING
                    try {
                        // The callback is wrapped so an exception in the upload chain, such as in
                        // save's handler, does not escape the Volley listener.
                        uploadedCallback.uploadcallback(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    Log.d("upload", "error = "+error+" res = "+error.networkResponse);
                    error.printStackTrace();
                }
            }, Session.headerAuth(applicationContext));
            queue.add(postRequest);
        }else{
            Log.d("upload", "getStoryIndex = "+this.getStoryIndex()+" getStoryId ="+this.getStoryId());
            JSONObject postDict = new JSONObject(serialize());
            // serialize runs a second time only for this log line. It is safe to repeat because it
            // only changes draftId from "" to null.
            Log.d("upload","In else"+new JSONObject(serialize()));

            String createPostRoute = "/v1/posts";

            PostRequest postRequest = new PostRequest(ApiUtils.BASE_URL+createPostRoute,
                    postDict, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    Log.d("upload","create post response = "+response.toString());
                    Log.d("Casey","type = "+!type.equals(STORY));
                    Log.d("Casey","index = "+(index != 10000));
                    Log.d("Casey","(type.equals(DraftModel.STORY) || index != 10000) = "+(!type.equals(STORY) && index != 10000));

                    if(type.equals(STORY) || index == 10000){
                        //no broadcast for stories or for index 10000
                    } else {
                        //broadcast that an image was uploaded
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                Log.d("Casey","inside run");
                                Log.d("upload","e in runnable run method");
                                try{
                                    Intent intent = new Intent("com.ralrivio.android.IMAGE_UPLOADED");
                                    intent.putExtra("position", pos);
                                    intent.putExtra("Url", response.getString("imageUrl"));
                                    intent.putExtra("draft", response.getString("draft"));
                                    intent.putExtra("_id", response.getString("_id"));
                                    intent.putExtra("message", response.getString("message"));
                                    if (Session.getCurrentUser(BaseApplication.Companion.getContext()).getMainDraftId(BaseApplication.Companion.getContext()).equals(draftId))
                                        intent.putExtra("isDraft", false);//Not a draft
                                    else
                                        intent.putExtra("isDraft", true);//is a draft
                                    Log.d("upload","about to send sendBroadcast");
                                    applicationContext.sendBroadcast(intent);
                                }catch (Exception e){
                                    Log.d("upload", "e in runnable broadcast = "+e.toString());
                                }
                            }
                        };
                        r.run();
                    }
                    //INIT THE CALLBACK TO CONTINUE RUNNING
                    try {
                        uploadedCallback.uploadcallback(response);
                    } catch (Exception e) {
                        Log.d("upload","try catch error "+e.toString()+" = "+e.getMessage());
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    Log.d("upload", "error "+error.toString()+" = "+(error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "null"));
                    error.printStackTrace();
                }
            }, Session.headerAuth(applicationContext));

            queue.add(postRequest);
        }
    }

    /**
     * Sets the bitmap and story-index flags together. needsStorySync changes only for non-STORY
     * types, so clearing after a save leaves a STORY draft's needsStorySync as it was. Passing
     * true also routes the next sync through the download path.
     */
    public void setStorySyncValue(boolean sync){
        setNeedsBitmapSync(sync);
        setNeedsStoryIndexSync(sync);
        if(!(type.equals(DraftModel.STORY)))
            setNeedsStorySync(sync);
    }

    /**
     * Sets both album flags to the same value, so serializePhotoUpdate sends the album id and
     * album index as one group.
     */
    public void setAlbumSyncValue(boolean sync){
        setNeedsAlbumIndexSync(sync);
        setNeedsAlbumSync(sync);

    }

    @Override
    public void update(DraftModel dft) {}

    /**
     * Forwards this draft rather than the dft argument. A missing listener raises
     * NullPointerException, which is swallowed, so progress is silently dropped.
     */
    @Override
    public void updateProgress(Integer progress,DraftModel dft) {
        try {
            mUpdateChangeListener.updateProgress(progress,this);
        } catch (final Exception e1) {
        }
    }

    @Override
    public void updateProgressBarVisibility(DraftModel dft) {
        try {
            mUpdateChangeListener.updateProgressBarVisibility(getDraft());
        } catch (final Exception e1) {
        }
    }

    /**
     * Returns this draft. Anonymous callbacks and the upload input use it because inside those
     * classes this refers to the inner object.
     */
    public DraftModel getDraft(){
        return this;
    }
}
