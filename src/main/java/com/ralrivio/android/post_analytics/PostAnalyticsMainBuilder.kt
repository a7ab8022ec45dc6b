/*
 * Assembles the post analytics screen. It creates the interactor, inflates the view, and builds
 * the Dagger component from the parent's dependencies plus a module holding that same interactor
 * and view. It then wraps all three in the router it returns. The parent must supply an activity
 * for inflation and the scroll listener that scroll directions are forwarded to.
 */
package com.ralrivio.android.post_analytics

import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.components.Builder
import com.ralrivio.components.android.ComponentActivity

class PostAnalyticsMainBuilder(
    dependency: ParentComponent,
    private val parentView: ViewGroup
) : Builder<PostAnalyticsMainRouter, PostAnalyticsMainBuilder.ParentComponent>(dependency) {

    interface ParentComponent {
        fun componentActivity(): ComponentActivity<*, *>

        fun firebaseAnalytics(): FirebaseAnalytics
        fun postAnalyticsScrollListener(): PostAnalyticsScrollListener
    }

    /**
     * Each call gives a fresh interactor, view and component, so nothing is shared between routers
     * built from one builder.
     */
    fun build(): PostAnalyticsMainRouter {
        val interactor = PostAnalyticsMainInteractor()
        // Inflates without attaching to parentView. The cast throws ClassCastException if the
        // layout's root is not a PostAnalyticsMainView.
        val view = LayoutInflater.from(dependency.componentActivity())
            .inflate(R.layout.post_analytics_main_view, parentView, false) as PostAnalyticsMainView
        val component =
            DaggerPostAnalyticsMainComponent.builder()
                .parentComponent(dependency)
                .postAnalyticsMainModule(PostAnalyticsMainModule(interactor, view))
                .build()
        // The router gets the same interactor instance the module hands to the presenter as its
        // listener.
        return PostAnalyticsMainRouter(view, component, interactor)
    }
}
