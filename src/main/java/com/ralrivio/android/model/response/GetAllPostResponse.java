/*
 * Holds one post as Gson fills it. The fields are package-private and have getters only. Keys
 * missing from the JSON leave strings null and index 0, so callers cannot tell a missing index
 * from a real 0.
 */
package com.ralrivio.android.model.response;

/**
 * One post of GET /v1/posts or /v1/story, read by Gson.
 */
public class GetAllPostResponse {
    String _id;
    String draft;
    String message;
    String imageUrl;
    String videoUrl;
    String thumbnailUrl;
    String localId;
    String type;
    int index;

    public String get_id() {
        return _id;
    }

    public String getDraft() {
        return draft;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getLocalId() {
        return localId;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
