package com.ralrivio.components.android

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ralrivio.components.Router
import com.ralrivio.components.ViewRouter

/**
 * This fragment contains a router that manages all of the view attachments/detachments.
 */
abstract class ComponentFragment<R : Router<*, *, *>> : Fragment() {

  protected var rootViewGroup: ViewGroup? = null

  protected var router: R? = null

  protected abstract fun getViewContainerId(): Int

  protected abstract fun createRouter(parentViewGroup: ViewGroup?): R

  override fun onStart() {
    super.onStart()

    // Requires onCreateView to have returned a view; otherwise starting fails.
    val view = view ?: throw IllegalStateException("No view found for fragment")
    // The router is built once per view; later onStart calls reuse it until the view is recreated or onDestroy clears it.
    val container = view.findViewById<ViewGroup>(getViewContainerId()) as ViewGroup?
    if (rootViewGroup == null || rootViewGroup !== container || router == null) {
      router?.dispatchDetach()
      rootViewGroup = container
      router = createRouter(rootViewGroup)
      if (router is ViewRouter<*, *, *, *>) {
        val routerView = (router as ViewRouter<*, *, *, *>).view
        routerView?.let {
          // Clearing the container first leaves only the router's view in it.
          rootViewGroup!!.removeAllViews()
          rootViewGroup!!.addView(it)
        }
      }
      router!!.dispatchAttach()
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    if (router != null) {
      router!!.dispatchDetach()
    }
    router = null
  }

  /**
   * False when no router exists, so the host handles back.
   */
  fun onBackPressed(): Boolean {
    return router != null && router!!.onBackPress()
  }
}
