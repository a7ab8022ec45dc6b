/*
 * Read-only response model for a post, carrying its story id and story index alongside the usual
 * post fields. The values come from the full constructor. The no-argument constructor leaves every
 * field at its default: null for strings, zero for ints. No setters are declared, so an instance
 * cannot be changed after construction through this class.
 */
package com.ralrivio.android.model.response;

public class StoryPostResponses {
    String _id;
    String creator;
    String message;
    String imageUrl;
    int index;
    String localId;
    String s_id;
    /**
     * Primitive int, so a missing story index reads as 0 rather than null, unlike the Integer
     * s_index in CreateImagePostRequest.
     */
    int s_index;
    String thumbnailUrl;
    String videoUrl;
    String type;
    /**
     * Kept as the raw string, not parsed into a Date.
     */
    String createdDate;

    public StoryPostResponses() {
    }

    public StoryPostResponses(String _id, String creator, String message, String imageUrl, int index, String localId, String s_id, int s_index, String thumbnailUrl, String videoUrl, String type, String createdDate) {
        this._id = _id;
        this.creator = creator;
        this.message = message;
        this.imageUrl = imageUrl;
        this.index = index;
        this.localId = localId;
        this.s_id = s_id;
        this.s_index = s_index;
        this.thumbnailUrl = thumbnailUrl;
        this.videoUrl = videoUrl;
        this.type = type;
        this.createdDate = createdDate;
    }

    public String get_id() {
        return _id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLocalId() {
        return localId;
    }

    public String getCreator() {
        return creator;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getType() {
        return type;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * getStoryId and getStoryIndex expose s_id and s_index under longer names.
     */
    public String getStoryId() {
        return s_id;
    }

    public int getIndex() {
        return index;
    }

    public int getStoryIndex() {
        return s_index;
    }
}
