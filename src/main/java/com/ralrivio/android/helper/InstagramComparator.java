package com.ralrivio.android.helper;

import com.ralrivio.android.network.social.InstagramModel;

import java.util.Comparator;

/**
 * Orders Instagram posts by the given comparators in turn: the second one only decides between
 * posts the first finds equal, and so on.
 */
public class InstagramComparator implements Comparator<InstagramModel> {

    private final Comparator<InstagramModel>[] comparators;

    @SafeVarargs
    public InstagramComparator(Comparator<InstagramModel>... comparators) {
        this.comparators = comparators;
    }

    @Override
    public int compare(InstagramModel first, InstagramModel second) {
        for (Comparator<InstagramModel> comparator : comparators) {
            int result = comparator.compare(first, second);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
