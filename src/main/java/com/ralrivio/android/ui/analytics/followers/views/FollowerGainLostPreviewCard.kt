/*
 * Shows a follower gain/loss preview card that switches between loading, result, error and
 * subscribe-prompt states. init inflates the card's layout into the card itself, and
 * onFinishInflate then looks up the child views. Callers drive the card through two properties.
 * totalGainLoss writes the three counts into their text views. status decides which of the four
 * view sets is visible. Both setters touch the looked-up views, so they must only run after
 * onFinishInflate.
 */
package com.ralrivio.android.ui.analytics.followers.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.ralrivio.android.R

class FollowerGainLostPreviewCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    //region Member variables
    private lateinit var group: Group
    private lateinit var progressBar: ProgressBar
    private lateinit var totalCountTextView: TextView
    private lateinit var gainCountTextView: TextView
    private lateinit var lossCountTextView: TextView
    private lateinit var errorTextView: TextView
    private lateinit var subscribeTextView: TextView

    /**
     * A non-null value writes total, gain and loss as plain numbers. Null is stored, but the
     * previously shown counts stay on screen.
     */
    var totalGainLoss: TotalGainLoss? = null
        set(value) {
            field = value
            if (value != null) {
                totalCountTextView.text = "${value.total}"
                gainCountTextView.text = "${value.gain}"
                lossCountTextView.text = "${value.loss}"
            }
        }

    /**
     * Each state shows exactly one of the progress bar, the counts group, the error text or the
     * subscribe text. A null value matches no branch, so visibilities stay unchanged, but the
     * group refresh still runs. That refresh requires the group's parent to be a ConstraintLayout.
     */
    var status: Status? = null
        set(value) {
            field = value
            when (value) {
                Status.IN_PROGRESS -> {
                    progressBar.visibility = View.VISIBLE
                    group.visibility = View.INVISIBLE
                    errorTextView.visibility = View.INVISIBLE
                    subscribeTextView.visibility = View.GONE
                }
                Status.FINISH -> {
                    progressBar.visibility = View.INVISIBLE
                    group.visibility = View.VISIBLE
                    errorTextView.visibility = View.INVISIBLE
                    subscribeTextView.visibility = View.GONE
                }
                Status.ERROR -> {
                    progressBar.visibility = View.INVISIBLE
                    group.visibility = View.INVISIBLE
                    errorTextView.visibility = View.VISIBLE
                    subscribeTextView.visibility = View.GONE
                }
                Status.NO_SUBSCRIPTION -> {
                    // Only NO_SUBSCRIPTION uses GONE for the other views, so they take no space.
                    // The other states hide with INVISIBLE, which keeps their space in the layout.
                    progressBar.visibility = View.GONE
                    group.visibility = View.GONE
                    errorTextView.visibility = View.GONE
                    subscribeTextView.visibility = View.VISIBLE
                }
            }
            // The group's views take its visibility now: ConstraintLayout 1.1 hands it on only at a new layout.
            group.updatePreLayout(group.parent as ConstraintLayout)
        }

    enum class Status {
        IN_PROGRESS,
        FINISH,
        ERROR,
        NO_SUBSCRIPTION,
    }

    //region Lifecycle
    init {
        // The layout is inflated with this card as its parent, so its children are attached
        // directly to the card.
        inflate(context, R.layout.follower_gain_lost_preview_card, this)
    }

    /**
     * The lateinit view fields are assigned only here. Setting totalGainLoss or status before this
     * runs throws, because the fields are not initialized yet.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        group = findViewById(R.id.follower_gain_lost_preview_card_group)
        progressBar = findViewById(R.id.follower_gain_lost_preview_card_progress_bar)
        totalCountTextView = findViewById(R.id.follower_gain_lost_preview_card_total_count_text_view)
        gainCountTextView = findViewById(R.id.follower_gain_lost_preview_card_gain_count_text_view)
        lossCountTextView = findViewById(R.id.follower_gain_lost_preview_card_loss_count_text_view)
        errorTextView = findViewById(R.id.follower_gain_lost_preview_error_text_view)
        subscribeTextView = findViewById(R.id.follower_gain_lost_preview_subscribe_text_view)
    }
}
