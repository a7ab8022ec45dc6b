/*
 * This Dagger component is scoped to MainMenuScope and built from ParentComponent and
 * MainMenuModule. It generates the DaggerMainMenuComponent that MainMenuBuilder uses.
 */
package com.ralrivio.android.menu

import com.ralrivio.components.InteractorComponent
import dagger.Component

@MainMenuScope
@Component(
    dependencies = [MainMenuBuilder.ParentComponent::class],
    modules = [(MainMenuModule::class)]
)
interface MainMenuComponent: InteractorComponent<MainMenuRouter, MainMenuComponent, MainMenuInteractor>
