/*
 * Turns presenter scroll callbacks into PostAnalyticsScrollState values and passes them to the
 * injected scroll listener.
 */
package com.ralrivio.android.post_analytics

import com.ralrivio.components.ViewInteractor
import javax.inject.Inject

class PostAnalyticsMainInteractor :
    ViewInteractor<PostAnalyticsMainRouter, PostAnalyticsMainComponent, PostAnalyticsMainInteractor, PostAnalyticsMainPresenter>(),
    PostAnalyticsMainPresenter.Listener {

    /**
     * Must be injected before any scroll callback arrives, or reading this lateinit property
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var postAnalyticsScrollListener: PostAnalyticsScrollListener

    override fun onScrollUp() {
        postAnalyticsScrollListener.setState(PostAnalyticsScrollState.UP)
    }

    override fun onScrollDown() {
        postAnalyticsScrollListener.setState(PostAnalyticsScrollState.DOWN)
    }
}
