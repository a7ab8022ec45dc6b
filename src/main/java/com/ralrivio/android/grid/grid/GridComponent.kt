/*
 * Dagger component in GridScope that combines GridModule with the parent's dependencies and
 * exposes the ComponentActivity to what it injects.
 */
package com.ralrivio.android.grid.grid

import com.ralrivio.components.InteractorComponent
import com.ralrivio.components.android.ComponentActivity
import dagger.Component

@GridScope
@Component(modules = [GridModule::class], dependencies = [GridBuilder.ParentComponent::class])
interface GridComponent : InteractorComponent<GridRouter, GridComponent, GridInteractor> {

    fun componentActivity(): ComponentActivity<*, *>

}
