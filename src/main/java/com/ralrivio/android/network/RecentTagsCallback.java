/*
 * Single-method callback that receives a RecentTags result holding mention and hashtag lists.
 */
package com.ralrivio.android.network;

public interface RecentTagsCallback {
    void setRecentTags(RecentTags recentTags);
}
