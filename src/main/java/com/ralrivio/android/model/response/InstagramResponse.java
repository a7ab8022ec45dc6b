/*
 * Response model with one data object that holds a likes count, a comments count and an images
 * object with a thumbnail URL. The nested types are inner (non-static) classes, so each instance
 * of them is tied to an enclosing InstagramResponse. No accessors are declared, so the values are
 * only reachable through the fields.
 */
package com.ralrivio.android.model.response;

public class InstagramResponse
{

    InstagramDataModel data;

    public InstagramResponse(InstagramDataModel data) {
        this.data = data;
    }

    public class InstagramDataModel
    {
        /**
         * Both counts are stored as strings, not numbers, so they must be parsed before any
         * arithmetic.
         */
        LikeObject likes;
        CommentObject comments;
        ImageObject images;

        public InstagramDataModel(LikeObject likes, CommentObject comments, ImageObject images) {
            this.likes = likes;
            this.comments = comments;
            this.images = images;
        }
    }

    public class LikeObject
    {
        String count;

        public LikeObject(String count) {
            this.count = count;
        }
    }


    public class CommentObject
    {
        String count;

        public CommentObject(String count) {
            this.count = count;
        }
    }

    public class ImageObject
    {
        /**
         * Thumbnail URL is reached as data.images.thumbnail.url.
         */
        TumbnailObject thumbnail;

        public ImageObject(TumbnailObject thumbnail) {
            this.thumbnail = thumbnail;
        }
    }

    public class TumbnailObject
    {
        String url;

        public TumbnailObject(String url) {
            this.url = url;
        }
    }

}
