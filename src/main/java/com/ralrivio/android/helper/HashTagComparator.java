package com.ralrivio.android.helper;

import com.ralrivio.android.model.PostScore;

import java.util.Comparator;

/**
 * Orders hashtag scores by the given comparators in turn: the second one only decides between
 * scores the first finds equal, and so on.
 */
public class HashTagComparator implements Comparator<PostScore> {

    private final Comparator<PostScore>[] comparators;

    @SafeVarargs
    public HashTagComparator(Comparator<PostScore>... comparators) {
        this.comparators = comparators;
    }

    @Override
    public int compare(PostScore first, PostScore second) {
        for (Comparator<PostScore> comparator : comparators) {
            int result = comparator.compare(first, second);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
