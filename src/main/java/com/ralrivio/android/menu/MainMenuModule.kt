package com.ralrivio.android.menu

import dagger.Module
import dagger.Provides

@Module
class MainMenuModule(val interactor: MainMenuInteractor, val view: MainMenuView) {
    /**
     * One presenter per MainMenuScope, with the interactor filling two of its constructor roles.
     */
    @MainMenuScope
    @Provides
    fun MainMenuPresenter() = MainMenuPresenter(view, interactor, interactor)
}
