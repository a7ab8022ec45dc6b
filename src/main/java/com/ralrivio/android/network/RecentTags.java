/*
 * Holds two lists of recently used tags, mentions and hashtags, with plain getters and setters.
 * The setters replace the stored lists, and the getters return the stored lists themselves rather
 * than copies.
 */
package com.ralrivio.android.network;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecentTags {

    /**
     * Gson maps the JSON key "@" to this field. hashtags keeps its field name as its key.
     */
    @SerializedName("@")
    ArrayList<String> atTags;
    ArrayList<String> hashtags;

    public RecentTags(ArrayList<String> atTags, ArrayList<String> hashtags) {
        this.atTags = atTags;
        this.hashtags = hashtags;
    }

    public ArrayList<String> getAtTags() {
        return atTags;
    }

    public void setAtTags(ArrayList<String> atTags) {
        this.atTags = atTags;
    }

    public ArrayList<String> getHashtags() {
        return hashtags;
    }

    public void setHashtags(ArrayList<String> hashtags) {
        this.hashtags = hashtags;
    }
}
