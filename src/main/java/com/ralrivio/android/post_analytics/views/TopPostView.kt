/*
 * Card widget whose content is the top_post_view layout, attached as its children when
 * constructed; it adds no behaviour beyond CardView.
 */
package com.ralrivio.android.post_analytics.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import com.ralrivio.android.post_analytics.R
import kotlin.jvm.JvmOverloads

class TopPostView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.top_post_view, this, true)
    }

}
