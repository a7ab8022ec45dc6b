/*
 * Retained fragment that holds the dependency component. It builds the component from the host
 * ComponentActivity, injects itself, then tells the activity it is ready.
 */
package com.ralrivio.components.android

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Retained fragments manage all dependencies.
 */
abstract class DependencyFragment<Self : DependencyFragment<Self, C>, C : FragmentComponent<C, Self>> : Fragment() {

  var component: C? = null
    protected set

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Retention keeps the fragment and its component across configuration changes, so a later call
    // takes the recreation branch.
    retainInstance = true

    // Both branches end in createComponent, so a new component is built for the current activity
    // each time.
    if (component == null) {
      // initial creation
      component = createComponent(activity as ComponentActivity<*, *>)
    } else {
      // recreation
      setComponentActivity(activity as ComponentActivity<*, *>)
    }
    component!!.inject(this as Self)
    (activity as ComponentActivity<*, *>?)?.onFragmentReady()
  }

  protected fun setComponentActivity(componentActivity: ComponentActivity<*, *>) {
    component = createComponent(componentActivity)
  }

  protected abstract fun createComponent(componentActivity: ComponentActivity<*, *>): C
}
