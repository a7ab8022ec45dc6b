/*
 * Wires the menu view, component and interactor into a ViewRouter; getThis returns this instance
 * typed for the generic base.
 */
package com.ralrivio.android.menu

import com.ralrivio.components.ViewRouter

class MainMenuRouter(
    view: MainMenuView,
    component: MainMenuComponent,
    interactor: MainMenuInteractor)
    : ViewRouter<MainMenuRouter, MainMenuComponent, MainMenuInteractor, MainMenuView>(
    view,
    component,
    interactor)
{
    override fun getThis(): MainMenuRouter = this
}
