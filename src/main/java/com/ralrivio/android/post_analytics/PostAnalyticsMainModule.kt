/*
 * Supplies the presenter, built from the view and interactor handed in by the builder.
 */
package com.ralrivio.android.post_analytics

import dagger.Module
import dagger.Provides

@Module
class PostAnalyticsMainModule(
    val interactor: PostAnalyticsMainInteractor,
    val view: PostAnalyticsMainView
) {
    /**
     * Because it is scoped, one component instance yields the same presenter on every request.
     */
    @PostAnalyticsMainScope
    @Provides
    fun PostAnalyticsMainPresenter(): PostAnalyticsMainPresenter {
        return PostAnalyticsMainPresenter(view, interactor)
    }
}
