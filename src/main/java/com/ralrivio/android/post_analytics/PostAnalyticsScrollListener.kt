/*
 * Receives each scroll direction, called on every event, repeats included.
 */
package com.ralrivio.android.post_analytics

interface PostAnalyticsScrollListener {
    fun setState(state: PostAnalyticsScrollState)
}
