/*
 * Fragment base that builds a component from an AppCompatActivity and then injects that activity
 * through it, so setComponentActivity must run before inject.
 */
package com.ralrivio.components.android

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

abstract class AppCompatActivityDependencyFragment<C : AppCompatActivityFragmentComponent<A>, A : AppCompatActivity> :
    Fragment() {
  var component: C? = null
    protected set

  protected fun setComponentActivity(componentActivity: A) {
    component = createComponent(componentActivity)
  }

  fun inject(componentActivity: A) {
    // Throws IllegalStateException if setComponentActivity has not yet stored a component.
    checkNotNull(component) { "Trying to inject activity before component is created" }.inject(
        componentActivity)
  }

  protected abstract fun createComponent(componentActivity: A): C
}
