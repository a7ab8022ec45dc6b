/*
 * The two scroll directions reported, with no value for no vertical change.
 */
package com.ralrivio.android.post_analytics

enum class PostAnalyticsScrollState {
    UP, DOWN
}
