/*
 * Actions the analytics screen can request: the likes and comments chart, follower totals and a
 * preview message.
 */
package com.ralrivio.android.ui.analytics.main.presenter

import android.content.Context

interface AnalyticsPresenter {
    fun loadLikesAndCommentsLineChart(context: Context, accessToken: String)
    fun loadOverallFollowers(accessToken: String, timeZoneId: String)
    fun showFollowersPreviewMessage()
}
