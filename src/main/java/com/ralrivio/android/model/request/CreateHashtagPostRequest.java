/*
 * Request body for a hashtag post: a title, a message, a creator id and an integer index, all set
 * once in the constructor with no accessors.
 */
package com.ralrivio.android.model.request;

public class CreateHashtagPostRequest {
   String title,message,creatorId;
   int index;

    public CreateHashtagPostRequest(String title, String message, int index, String creatorId) {
        this.title = title;
        this.message = message;
        this.index = index;
        this.creatorId = creatorId;
    }
}
