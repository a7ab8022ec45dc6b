package com.ralrivio.android.utils;

import com.ralrivio.android.model.PostScore;
import com.ralrivio.android.network.social.InstagramModel;

import java.util.ArrayList;
import java.util.HashMap;

public class HashTagUtils {

    /**
     * Adds every tag of the posts to the map: the likes and comments of each post that uses a tag
     * are summed into the tag's PostScore, and the posts are counted in its iteration.
     */
    public static HashMap<String, PostScore> getBestHashTag(HashMap<String, PostScore> hashTags, ArrayList<InstagramModel> posts) {
        if (hashTags == null) {
            hashTags = new HashMap<>();
        }
        if (posts == null) {
            return hashTags;
        }
        for (InstagramModel post : posts) {
            for (String tag : post.getTags()) {
                PostScore score = hashTags.get(tag);
                if (score == null) {
                    hashTags.put(tag, new PostScore(tag, post.getLikes().getCount(), post.getComments().getCount(), 1, post));
                } else {
                    score.setLikeCount(score.getLikeCount() + post.getLikes().getCount());
                    score.setCommentCount(score.getCommentCount() + post.getComments().getCount());
                    score.setIteration(score.getIteration() + 1);
                    score.addInstagramModel(post);
                }
            }
        }
        return hashTags;
    }
}
