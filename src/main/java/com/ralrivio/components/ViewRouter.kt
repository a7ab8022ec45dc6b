package com.ralrivio.components

import android.view.View

/**
 * The [Router] that manages a view and its interactor...
 */
abstract class ViewRouter<R : ViewRouter<R, C, I, V>, C :
InteractorComponent<R, C, I>, I : Interactor<R, C, I>, V : View>(
  view: V,
  component: C,
  interactor: I
) : Router<R, C, I>(component, interactor) {

  /**
   * The view.
   */
  val view: V = view
}
