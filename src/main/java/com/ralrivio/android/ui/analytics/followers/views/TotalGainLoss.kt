/*
 * Holds the follower total together with its gain and loss counts.
 */
package com.ralrivio.android.ui.analytics.followers.views

data class TotalGainLoss(val total: Int, val gain: Int, val loss: Int)
