/*
 * Card widget that inflates followers_gained_or_lost_view into itself at construction.
 */
package com.ralrivio.android.post_analytics.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import com.ralrivio.android.post_analytics.R
import kotlin.jvm.JvmOverloads

class FollowersGainedAndLostView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.followers_gained_or_lost_view, this, true)
    }

}
