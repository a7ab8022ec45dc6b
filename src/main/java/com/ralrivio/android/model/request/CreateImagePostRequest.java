/*
 * Request body for an image or video post, with optional story and album placement fields. All
 * values are set once in the constructor.
 */
package com.ralrivio.android.model.request;

import android.util.Log;

public class CreateImagePostRequest {
    String message, imageUrl, draft, videoUrl, type, localId, s_id;
    int index;
    /**
     * Boxed Integers, so these two may be null, unlike the primitive index.
     */
    Integer s_index, album_index;
    String albumId;

    public CreateImagePostRequest(String message, String imageUrl, String draft, int index, String videoUrl, String type, String localId, String s_id, Integer s_index, Integer album_index, String albumId) {
        this.message = message;
        this.imageUrl = imageUrl;
        Log.d("Upload", "draft = " + draft);
        // An empty draft string leaves the draft field null instead of storing the empty value.
        if (draft.equals("")) {
        } else {
            this.draft = draft;
        }
        this.index = index;
        this.videoUrl = videoUrl;
        this.album_index = album_index;
        this.albumId = albumId;
        this.type = type;
        this.localId = localId;
        this.s_id = s_id;
        this.s_index = s_index;
    }
}
