/*
 * Pairs one media item with its custom schedule, where a null schedule marks the tile as
 * unscheduled. The fragment builds new instances to change a tile instead of calling the setters.
 */
package com.ralrivio.android.reminders;

import com.ralrivio.android.base.data.model.Media;

public class CustomPostModel {
    private Media media;
    GetCustomPostResponse getCustomPostResponse;

    public CustomPostModel() {
    }

    public CustomPostModel( Media media, GetCustomPostResponse getCustomPostResponse) {

        this.media = media;
        this.getCustomPostResponse = getCustomPostResponse;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public GetCustomPostResponse getGetCustomPostResponse() {
        return getCustomPostResponse;
    }

    public void setGetCustomPostResponse(GetCustomPostResponse getCustomPostResponse) {
        this.getCustomPostResponse = getCustomPostResponse;
    }
}
