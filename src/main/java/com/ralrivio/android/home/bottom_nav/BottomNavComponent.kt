/*
 * Dagger component in BottomNavScope, fed by the parent's provision methods and BottomNavModule.
 */
package com.ralrivio.android.home.bottom_nav

import com.ralrivio.components.InteractorComponent
import dagger.Component

@BottomNavScope
@Component(dependencies = [BottomNavBuilder.ParentComponent::class], modules = [BottomNavModule::class])
interface BottomNavComponent : InteractorComponent<BottomNavRouter, BottomNavComponent, BottomNavInteractor>
