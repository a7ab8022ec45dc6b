/*
 * Drives the analytics screen: each load starts an Rx chain on the io scheduler, switches to the
 * main thread and reports success or failure to the view. The chart load styles the interactor's
 * two series into line datasets, while the followers load zips the follower totals with the
 * account profile. Every subscription joins one CompositeDisposable, so detach cancels all loads
 * still running.
 */
package com.ralrivio.android.ui.analytics.main.presenter

import android.content.Context
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.ralrivio.android.R
import com.ralrivio.android.base.Utils
import com.ralrivio.android.model.OverallFollowers
import com.ralrivio.android.model.instagram.Self
import com.ralrivio.android.ui.analytics.followers.views.TotalGainLoss
import com.ralrivio.android.ui.analytics.main.interactor.LikesAndCommentsInteractor
import com.ralrivio.android.ui.analytics.main.interactor.OverallFollowersInteractor
import com.ralrivio.android.ui.analytics.main.view.AnalyticsView
import com.ralrivio.android.ui.grid.interactor.InstagramInteractor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class AnalyticsPresenterImpl(
    private val analyticsView: AnalyticsView,
    private val likesAndCommentsInteractor: LikesAndCommentsInteractor,
    private val instagramInteractor: InstagramInteractor,
    private val overAllFollowersInteractor: OverallFollowersInteractor
) :
    AnalyticsPresenter {
    /**
     * Collects every subscription; once it is disposed, pending results no longer reach
     * analyticsView.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * The context is captured by onSuccess to resolve theme colours, so it is held until the load
     * ends; if the Maybe completes empty, neither callback runs and the chart is left unchanged.
     */
    override fun loadLikesAndCommentsLineChart(context: Context, accessToken: String) {
        likesAndCommentsInteractor.buildLikesAndCommentsList(accessToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { analyticsView.onLikesAndCommentsLineDataFailure(it) },
                onSuccess = {
                    val colorsItem = intArrayOf(
                        Utils.getColor(R.attr.colorAccent, context),
                        Utils.getColor(R.attr.graph_comment_color, context)
                    )
                    val likes = it.first
                    val comments = it.second
                    val likesSet = LineDataSet(likes, "Likes").apply {
                        // Both sets get the same styling (hidden values, filled area, small
                        // circles, smoothed curve) and differ only in colour: index 0 for likes,
                        // index 1 for comments.
                        setDrawValues(false)
                        setDrawFilled(true)
                        circleRadius = 2f
                        circleHoleRadius = 2f
                        mode = LineDataSet.Mode.CUBIC_BEZIER
                        fillColor = colorsItem[0]
                        color = colorsItem[0]
                        setCircleColor(colorsItem[0])
                    }
                    val commentsSet = LineDataSet(comments, "Comments").apply {
                        setDrawValues(false)
                        setDrawFilled(true)
                        circleRadius = 2f
                        circleHoleRadius = 2f
                        mode = LineDataSet.Mode.CUBIC_BEZIER
                        fillColor = colorsItem[1]
                        color = colorsItem[1]
                        setCircleColor(colorsItem[1])
                    }
                    val dataSets = ArrayList<ILineDataSet>()
                    if (likes.isNotEmpty()) dataSets.add(likesSet)
                    if (comments.isNotEmpty()) dataSets.add(commentsSet)

                    analyticsView.onLikesAndCommentsLineDataSuccess(
                        LineData(dataSets)
                    )
                }
            ).apply {
                // Registering the subscription lets detach cancel a chart load that is still in
                // flight.
                addTo(compositeDisposable)
            }
    }


    override fun showFollowersPreviewMessage() {
        analyticsView.showFollowersPreviewMessage()
    }

    override fun loadOverallFollowers(accessToken: String, timeZoneId: String) {
        // Progress is shown before subscribing. Success needs both sources to emit; if either
        // completes empty, neither callback fires and the view stays in progress.
        analyticsView.onTotalGainLossInProgress()
        // The follower count comes from the profile, and the gains and losses come from the
        // repository. For example, followedBy 500, gained 12 and lost 4 give TotalGainLoss(500,
        // 12, 4).
        overAllFollowersInteractor.buildOverallFollowers(timeZoneId).zipWith(
            instagramInteractor.getSelf(accessToken),
            BiFunction<OverallFollowers, Self, TotalGainLoss> { gainLoss, self ->
                TotalGainLoss(self.data.counts.followedBy, gainLoss.gained, gainLoss.lost)
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                analyticsView.onTotalGainLossFailure(it)
            }, onSuccess = {
                analyticsView.onTotalGainLossSuccess(it)
            }).addTo(compositeDisposable)
    }

    /**
     * Cancels every load started so far; a disposed CompositeDisposable also disposes anything
     * added later, so later load calls deliver nothing.
     */
    fun detach() {
        compositeDisposable.dispose()
    }
}
