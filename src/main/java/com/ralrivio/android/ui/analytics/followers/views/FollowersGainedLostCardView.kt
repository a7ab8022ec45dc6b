/*
 * A card that sums the gained and lost counts of a follower series and shows each total in its own
 * text view. The layout is inflated in init, and the two text views are looked up in
 * onFinishInflate. That lookup must happen before followers is set, because populateViews writes
 * to the lateinit fields.
 */
package com.ralrivio.android.ui.analytics.followers.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.ralrivio.android.R
import com.ralrivio.android.model.FollowersByTime

class FollowersGainedLostCardView(
    context: Context,
    attrs: AttributeSet
) :
    CardView(context, attrs, 0) {

    lateinit var followers_gained_or_lost_card_gained_counter_textview: TextView
    lateinit var followers_gained_or_lost_card_lost_counter_textview: TextView

    init {
        View.inflate(context, R.layout.followers_gained_or_lost_card_view, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        followers_gained_or_lost_card_gained_counter_textview =
            findViewById(R.id.followers_gained_or_lost_card_gained_counter_textview)
        followers_gained_or_lost_card_lost_counter_textview =
            findViewById(R.id.followers_gained_or_lost_card_lost_counter_textview)
    }

    /**
     * Adds up all entries: entries with gained 3 and 5 and lost 1 and 0 show 8 and 1. An empty
     * list shows 0 and 0.
     */
    private fun populateViews(followersByTimeList: List<FollowersByTime>) {
        var gainedFollowersCounter = 0
        var lostFollowersCounter = 0
        followersByTimeList.forEach {
            gainedFollowersCounter += it.gained
            lostFollowersCounter += it.lost
        }

        followers_gained_or_lost_card_gained_counter_textview.text =
            gainedFollowersCounter.toString()
        followers_gained_or_lost_card_lost_counter_textview.text =
            lostFollowersCounter.toString()
    }

    /**
     * Setting null leaves the previous totals on screen, since only a non-null list triggers
     * populateViews.
     */
    var followers: List<FollowersByTime>? = null
        set(value) {
            field = value
            value?.let {
                populateViews(it)
            }
        }
}
