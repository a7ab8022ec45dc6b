/*
 * Comparators for sorting PostScore lists in descending order by combined score, average comments,
 * average likes or post time.
 */
package com.ralrivio.android.utils;

import com.ralrivio.android.model.PostScore;

import java.util.Comparator;

/**
 * Orders of best hashtags; each puts the higher value first.
 */
public class Comparators {

    public static class CombinedScoreComparatorHashTag implements Comparator<PostScore> {
        @Override
        public int compare(PostScore a, PostScore b) {
            // The arguments are swapped to get descending order. For a score of 10 against 4,
            // Integer.compare(4, 10) is negative, so 10 sorts first.
            return Integer.compare(b.getCombinedScore(), a.getCombinedScore());
        }
    }

    public static class CommentScoreComparatorHashTag implements Comparator<PostScore> {
        @Override
        public int compare(PostScore a, PostScore b) {
            return Integer.compare(b.getAverageCommentCount(), a.getAverageCommentCount());
        }
    }

    public static class LikeScoreComparatorHashTag implements Comparator<PostScore> {
        @Override
        public int compare(PostScore a, PostScore b) {
            return Integer.compare(b.getAverageLikeCount(), a.getAverageLikeCount());
        }
    }

    /**
     * The more recent post first (created_time is in epoch seconds).
     */
    public static class CreatedStampComparatorHashTag implements Comparator<PostScore> {
        @Override
        public int compare(PostScore a, PostScore b) {
            // Both strings are parsed on each comparison; a created_time that is not a number
            // throws NumberFormatException out of the sort.
            return Long.compare(Long.parseLong(b.getCreated_time()), Long.parseLong(a.getCreated_time()));
        }
    }
}
