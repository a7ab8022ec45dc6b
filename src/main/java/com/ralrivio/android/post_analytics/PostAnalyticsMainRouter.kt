/*
 * Router tying the view, component and interactor together for the generic base class.
 */
package com.ralrivio.android.post_analytics

import com.ralrivio.components.ViewRouter

class PostAnalyticsMainRouter(
    view: PostAnalyticsMainView,
    component: PostAnalyticsMainComponent,
    interactor: PostAnalyticsMainInteractor
) : ViewRouter<PostAnalyticsMainRouter, PostAnalyticsMainComponent, PostAnalyticsMainInteractor, PostAnalyticsMainView>(
    view,
    component,
    interactor
) {
    /**
     * Hands the generic base a reference typed as this concrete router.
     */
    override fun getThis(): PostAnalyticsMainRouter {
        return this
    }
}
