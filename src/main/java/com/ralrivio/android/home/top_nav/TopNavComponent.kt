/*
 * Dagger component in TopNavScope, built from TopNavModule and the builder's ParentComponent, that
 * re-exposes the activity and the navigator as provision methods.
 */
package com.ralrivio.android.home.top_nav

import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.components.InteractorComponent
import com.ralrivio.components.android.ComponentActivity
import dagger.Component

@TopNavScope
@Component(modules = [TopNavModule::class], dependencies = [(TopNavBuilder.ParentComponent::class)])
interface TopNavComponent : InteractorComponent<TopNavRouter, TopNavComponent, TopNavInteractor>{
    fun componentActivity(): ComponentActivity<*, *>
    fun navigator(): Navigator
}
