/*
 * Dagger component for the screen. It takes bindings from PostAnalyticsMainModule and from the
 * parent's exposed methods, and shares PostAnalyticsMainScope with scoped providers.
 */
package com.ralrivio.android.post_analytics

import com.ralrivio.components.InteractorComponent
import dagger.Component

@Component(
    modules = [
        PostAnalyticsMainModule::class
    ],
    dependencies = [
        (PostAnalyticsMainBuilder.ParentComponent::class)
    ]
)
@PostAnalyticsMainScope
interface PostAnalyticsMainComponent :
    InteractorComponent<PostAnalyticsMainRouter, PostAnalyticsMainComponent, PostAnalyticsMainInteractor>
