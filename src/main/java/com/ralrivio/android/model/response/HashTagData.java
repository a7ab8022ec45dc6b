package com.ralrivio.android.model.response;

/**
 * A suggested #tag with the number of posts that use it.
 */
public class HashTagData {
    private String name;
    private int mediaCount;

    public HashTagData(String name, int mediaCount) {
        this.name = name;
        this.mediaCount = mediaCount;
    }

    public String getName() {
        return name;
    }

    public int getMediaCount() {
        return mediaCount;
    }
}
