/*
 * Card widget whose children come from the likes_and_comments_view_v2 layout, inflated into it
 * once when constructed.
 */
package com.ralrivio.android.post_analytics.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import com.ralrivio.android.post_analytics.R
import kotlin.jvm.JvmOverloads

class LikesAndCommentsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    init {
        // Inflation happens in init, so the children exist before any caller can look them up.
        LayoutInflater.from(context).inflate(R.layout.likes_and_comments_view_v2, this, true)
    }

}
