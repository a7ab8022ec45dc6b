/*
 * Declares the callbacks for the analytics screen's two loads, total gain/loss and
 * likes-and-comments chart data. Each load reports progress, then success with its result or
 * failure with a throwable.
 */
package com.ralrivio.android.ui.analytics.main.view

import com.github.mikephil.charting.data.LineData
import com.ralrivio.android.ui.analytics.followers.views.TotalGainLoss

interface AnalyticsView {
    fun showFollowersPreviewMessage()
    fun onTotalGainLossInProgress()
    fun onTotalGainLossSuccess(totalGainLoss: TotalGainLoss)
    fun onTotalGainLossFailure(throwable: Throwable)
    fun onLikesAndCommentsLineDataInProgress()
    fun onLikesAndCommentsLineDataSuccess(lineData: LineData)
    fun onLikesAndCommentsLineDataFailure(throwable: Throwable)

}
