/*
 * Constraint layout root of the screen that exposes its nested scroll view to the presenter.
 */
package com.ralrivio.android.post_analytics

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

class PostAnalyticsMainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var scrollView: NestedScrollView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after the XML children exist. A view built in code without inflation leaves
        // scrollView uninitialized, and reading it then throws.
        scrollView = findViewById(R.id.analytics_main_view_scroll)
    }
}
