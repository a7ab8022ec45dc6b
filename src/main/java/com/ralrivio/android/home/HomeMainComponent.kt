/*
 * Declares the Dagger graph for the home scope, combining HomeMainModule with the parent's
 * dependency accessors. It also implements the child builders' ParentComponent interfaces, which
 * lets the router pass this component directly to each child builder as its dependency source.
 */
package com.ralrivio.android.home

import com.ralrivio.android.contextual_toolbar.ContextualToolbarBuilder
import com.ralrivio.android.grid.GridMainBuilder
import com.ralrivio.android.grid.GridScrollListener
import com.ralrivio.android.grid.grid.GridSelectionListener
import com.ralrivio.android.home.bottom_nav.BottomNavBuilder
import com.ralrivio.android.home.bottom_nav.BottomNavInteractor
import com.ralrivio.android.home.top_nav.TopNavBuilder
import com.ralrivio.android.menu.MainMenuBuilder
import com.ralrivio.android.menu.MainMenuInteractor
import com.ralrivio.android.post_analytics.PostAnalyticsMainBuilder
import com.ralrivio.android.post_analytics.PostAnalyticsScrollListener
import com.ralrivio.components.InteractorComponent
import dagger.Component

@HomeMainScope
@Component(
        modules = [HomeMainModule::class],
        dependencies = [HomeMainBuilder.ParentComponent::class]
)
interface HomeMainComponent :
        InteractorComponent<HomeMainRouter, HomeMainComponent, HomeMainInteractor>,
        TopNavBuilder.ParentComponent,
        BottomNavBuilder.ParentComponent,
        MainMenuBuilder.ParentComponent,
        GridMainBuilder.ParentComponent,
        PostAnalyticsMainBuilder.ParentComponent,
        ContextualToolbarBuilder.ParentComponent {

    /**
     * Bindings resolve by return type. The listener types come from HomeMainModule, while the
     * streams and grid or analytics listeners come from the matching parent accessors, even where
     * the parent's method name differs.
     */
    override fun scrollStream(): ScrollStream
    override fun drawerListener(): HomeMainInteractor.DrawerListener
    override fun menuDrawerListener(): MainMenuInteractor.DrawerListener
    override fun bottomNavNavigationListener(): BottomNavInteractor.NavigationListener
    override fun homeMainStateStream(): HomeMainStateStream
    override fun gridSelectionListener(): GridSelectionListener
    override fun gridScrollListener(): GridScrollListener
    override fun postAnalyticsScrollListener(): PostAnalyticsScrollListener
}
