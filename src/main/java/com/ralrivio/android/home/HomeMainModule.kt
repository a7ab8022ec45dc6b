/*
 * Supplies home-scope bindings built from the interactor and view that HomeMainBuilder passes in;
 * each binding is created once per component.
 */
package com.ralrivio.android.home

import com.ralrivio.android.home.bottom_nav.BottomNavInteractor
import com.ralrivio.android.menu.MainMenuInteractor
import dagger.Module
import dagger.Provides

@Module
class HomeMainModule(val interactor: HomeMainInteractor, val view: HomeMainView) {

    @Provides
    @HomeMainScope
    fun homeMainPresenter(): HomeMainPresenter {
        return HomeMainPresenter(view)
    }

    @Provides
    @HomeMainScope
    fun drawerListener(): HomeMainInteractor.DrawerListener {
        return interactor.DrawerListener()
    }

    @Provides
    @HomeMainScope
    fun menuDrawerListener(listener: HomeMainInteractor.DrawerListener): MainMenuInteractor.DrawerListener {
        return listener
    }

    @Provides
    @HomeMainScope
    fun navigationListener(): HomeMainInteractor.NavigationListener {
        return interactor.NavigationListener()
    }

    @Provides
    @HomeMainScope
    fun bottomNavNavigationListener(listener: HomeMainInteractor.NavigationListener): BottomNavInteractor.NavigationListener {
        return listener
    }
}
