/*
 * Watches the view's vertical scroll position once loaded and reports its direction to the
 * listener.
 */
package com.ralrivio.android.post_analytics

import androidx.core.widget.NestedScrollView
import com.ralrivio.components.Presenter

class PostAnalyticsMainPresenter(
    view: PostAnalyticsMainView,
    val listener: Listener

) : Presenter<PostAnalyticsMainView>(view) {

    interface Listener {
        fun onScrollUp()
        fun onScrollDown()
    }

    override fun didLoad() {
        super.didLoad()
        // scrollY grows when content moves down, so 80 to 120 calls onScrollDown. An equal value,
        // as with a horizontal-only change, calls neither method.
        view.scrollView.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY > oldScrollY) {
                listener.onScrollDown()
            }
            if (scrollY < oldScrollY) {
                listener.onScrollUp()
            }
        }
    }

}
