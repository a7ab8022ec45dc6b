package com.ralrivio.android.model;

/**
 * A top post: its thumbnail, like and comment counts and creation time (epoch seconds).
 */
public class Top10PostModel {
    private String imageUrl;
    private int likes;
    private int comments;
    private String createdTime;

    public Top10PostModel(String imageUrl, int likes, int comments, String createdTime) {
        this.imageUrl = imageUrl;
        this.likes = likes;
        this.comments = comments;
        this.createdTime = createdTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLikes() {
        return likes;
    }

    public int getComments() {
        return comments;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
