/*
 * Activity base that finds or adds a tagged DependencyFragment when it is created. Once that
 * fragment calls onFragmentReady, it builds the router over the content view, adds the router's
 * view and dispatches attach. The router gets back presses first and is detached on destroy.
 * Activity results are wrapped and pushed into a stream that callers read through
 * activityResultStream().
 */
package com.ralrivio.components.android

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import com.ralrivio.components.Router
import com.ralrivio.components.ViewRouter
import com.ralrivio.components.android.activityresult.ActivityResult
import com.ralrivio.components.android.activityresult.ActivityResultStream

/**
 * This activity manages all view attachments/detachments.
 */
abstract class ComponentActivity<D : DependencyFragment<*, *>, R : Router<R, *, *>> : LifecycleActivity() {

  protected var dependencyFragment: D? = null

  protected lateinit var rootViewGroup: ViewGroup

  protected var router: R? = null

  protected val activityResultStream = ActivityResultStream()

  protected abstract fun getTag(): String

  protected abstract fun createDependencyFragment(): D

  protected abstract fun createRouter(parentViewGroup: ViewGroup): R

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val fragmentManager = supportFragmentManager
    // Looking up by tag first reuses a fragment that survived recreation instead of adding a
    // second one.
    dependencyFragment = fragmentManager.findFragmentByTag(getTag()) as D?
    if (dependencyFragment == null) {
      dependencyFragment = createDependencyFragment()
      fragmentManager.beginTransaction().add(dependencyFragment!!, getTag()).commit()
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    if (router != null) {
      router!!.dispatchDetach()
    }
    router = null
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    activityResultStream.setActivityResult(ActivityResult(requestCode, resultCode, data))
  }

  override fun onBackPressed() {
    // A true result from onBackPress means the router handled it, so the default back behavior is
    // skipped.
    if (router != null && router!!.onBackPress()) {
      return
    }
    super.onBackPressed()
  }

  /**
   * DependencyFragment calls this after injection. Until then rootViewGroup and router stay unset,
   * so onBackPressed falls through to the default.
   */
  internal fun onFragmentReady() {
    rootViewGroup = findViewById(viewContainerId) as ViewGroup
    router = createRouter(rootViewGroup)
    if (router is ViewRouter<*, *, *, *>) {
      val view = (router as ViewRouter<*, *, *, *>).view
      view?.let { rootViewGroup.addView(it) }
    }
    router!!.dispatchAttach()
  }

  protected val viewContainerId: Int
    get() = android.R.id.content

  fun activityResultStream(): ActivityResultStream {
    return activityResultStream
  }
}
