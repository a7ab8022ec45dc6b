/*
 * Manages the home screen's child units and where their views sit in HomeMainView. The top
 * navigation, bottom navigation and main menu attach when this router attaches. The grid,
 * analytics and contextual toolbar are built lazily by the route methods, which swap the main
 * content or add and remove the toolbar view. Children are cached in nullable fields, so repeated
 * routing reuses an existing child.
 */
package com.ralrivio.android.home

import com.ralrivio.android.contextual_toolbar.ContextualToolbarBuilder
import com.ralrivio.android.contextual_toolbar.ContextualToolbarRouter
import com.ralrivio.android.grid.GridMainBuilder
import com.ralrivio.android.grid.GridMainRouter
import com.ralrivio.android.home.bottom_nav.BottomNavBuilder
import com.ralrivio.android.home.bottom_nav.BottomNavRouter
import com.ralrivio.android.home.top_nav.TopNavBuilder
import com.ralrivio.android.home.top_nav.TopNavRouter
import com.ralrivio.android.menu.MainMenuBuilder
import com.ralrivio.android.menu.MainMenuRouter
import com.ralrivio.android.post_analytics.PostAnalyticsMainBuilder
import com.ralrivio.android.post_analytics.PostAnalyticsMainRouter
import com.ralrivio.components.ViewRouter

class HomeMainRouter constructor(
        view: HomeMainView,
        component: HomeMainComponent,
        interactor: HomeMainInteractor
) : ViewRouter<HomeMainRouter, HomeMainComponent, HomeMainInteractor, HomeMainView>(view, component, interactor) {

    /**
     * Each field stays null until its child is built, and that null is what the route and attach
     * methods check before building.
     */
    private var topNavRouter: TopNavRouter? = null
    private var bottomNavRouter: BottomNavRouter? = null
    private var mainMenuRouter: MainMenuRouter? = null
    private var gridMainRouter: GridMainRouter? = null
    private var postAnalyticsMainRouter: PostAnalyticsMainRouter? = null
    private var contextualToolbarRouter: ContextualToolbarRouter? = null

    override fun willAttach() {
        super.willAttach()
        attachTopNav()
        attachBottomNav()
        attachMainMenu()
    }

    /**
     * Drops every cached child reference, so a later attach builds fresh children instead of
     * reusing old ones.
     */
    override fun willDetach() {
        super.willDetach()
        topNavRouter = null
        bottomNavRouter = null
        mainMenuRouter = null
        gridMainRouter = null
        postAnalyticsMainRouter = null
        contextualToolbarRouter = null
    }

    /**
     * The grid is built and attached on first use. Later calls only re-add its view when another
     * view holds the content area, for example after routeToAnalytics. The grid router stays
     * attached while hidden.
     */
    fun routeToGrid() {
        if (gridMainRouter == null) {
            attachGrid()
        }
        if (!view.containsContent(gridMainRouter?.view!!)) {
            view.clearContent()
            view.addContent(gridMainRouter?.view!!)
        }
    }

    fun routeToAnalytics() {
        if (postAnalyticsMainRouter == null) {
            attachPostAnalytics()
        }
        if (!view.containsContent(postAnalyticsMainRouter?.view!!)) {
            view.clearContent()
            view.addContent(postAnalyticsMainRouter?.view!!)
        }
    }

    fun routeToContextualToolbar() {
        if (contextualToolbarRouter == null) {
            attachContextualToolbar()
        }
        // hasTools keeps the toolbar view from being added twice when selections emit repeatedly.
        if (!view.hasTools()) {
            view.addTools(contextualToolbarRouter?.view!!)
        }
    }

    /**
     * Does nothing when no toolbar exists. Otherwise it removes the view, detaches the child and
     * clears the field, so the next routeToContextualToolbar builds a new one.
     */
    fun routeAwayFromContextualToolbar() {
        if (contextualToolbarRouter != null) {
            view.removeTools(contextualToolbarRouter?.view!!)
            detachChild(contextualToolbarRouter)
            contextualToolbarRouter = null
        }
    }

    private fun attachGrid() {
        if (gridMainRouter == null) {
            gridMainRouter = GridMainBuilder(component, view).build()
        }
        gridMainRouter?.let { attachChild(it) }
    }

    private fun attachContextualToolbar() {
        if (contextualToolbarRouter == null) {
            contextualToolbarRouter = ContextualToolbarBuilder(component, view).build()
        }
        contextualToolbarRouter?.let { attachChild(it) }
    }

    private fun attachPostAnalytics() {
        if (postAnalyticsMainRouter == null) {
            postAnalyticsMainRouter = PostAnalyticsMainBuilder(component, view).build()
        }
        postAnalyticsMainRouter?.let { attachChild(it) }
    }

    /**
     * Attaching the child and adding its view both happen only when the router is first built, so
     * a second call does nothing.
     */
    private fun attachTopNav() {
        if (topNavRouter == null) {
            topNavRouter = TopNavBuilder(component, view).build()
            topNavRouter?.let { attachChild(it) }
            view.addTopNav(topNavRouter?.view!!)
        }
    }

    private fun attachBottomNav() {
        if (bottomNavRouter == null) {
            bottomNavRouter = BottomNavBuilder(component, view).build()
            bottomNavRouter?.let { attachChild(it) }
            view.addBottomNav(bottomNavRouter?.view!!)
        }
    }

    private fun attachMainMenu() {
        if (mainMenuRouter == null) {
            mainMenuRouter = MainMenuBuilder(component, view).build()
            mainMenuRouter?.let { attachChild(it) }
            view.addMainMenuView(mainMenuRouter?.view!!)
        }
    }

    override fun getThis(): HomeMainRouter {
        return this
    }
}
