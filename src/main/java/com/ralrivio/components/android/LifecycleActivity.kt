/*
 * Activity base that publishes each lifecycle callback as an event on ActivityLifecycleStream
 * after the superclass method runs. It exposes that stream as an AutoDispose
 * LifecycleScopeProvider. lifecycle() and peekLifecycle() read from the stream, while
 * correspondingEvents() tells AutoDispose which later event ends a subscription begun at a given
 * event.
 */
package com.ralrivio.components.android

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.uber.autodispose.LifecycleScopeProvider
import com.ralrivio.components.android.lifecycle.ActivityLifecycleEvent
import com.ralrivio.components.android.lifecycle.ActivityLifecycleStream
import io.reactivex.Observable
import io.reactivex.functions.Function

abstract class LifecycleActivity : AppCompatActivity(), LifecycleScopeProvider<ActivityLifecycleEvent> {

  val activityLifecycleStream: ActivityLifecycleStream = ActivityLifecycleStream()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    activityLifecycleStream.setLifecycleEvent(ActivityLifecycleEvent.CREATE)
  }

  override fun onStart() {
    super.onStart()
    activityLifecycleStream.setLifecycleEvent(ActivityLifecycleEvent.START)
  }

  override fun onResume() {
    super.onResume()
    activityLifecycleStream.setLifecycleEvent(ActivityLifecycleEvent.RESUME)
  }

  override fun onPause() {
    super.onPause()
    activityLifecycleStream.setLifecycleEvent(ActivityLifecycleEvent.PAUSE)
  }

  override fun onStop() {
    super.onStop()
    activityLifecycleStream.setLifecycleEvent(ActivityLifecycleEvent.STOP)
  }

  override fun onDestroy() {
    super.onDestroy()
    activityLifecycleStream.setLifecycleEvent(ActivityLifecycleEvent.DESTROY)
  }

  override fun lifecycle(): Observable<ActivityLifecycleEvent> {
    return activityLifecycleStream.lifecycle()
  }

  override fun correspondingEvents(): Function<ActivityLifecycleEvent, ActivityLifecycleEvent> {
    return ACTIVITY_LIFECYCLE
  }

  override fun peekLifecycle(): ActivityLifecycleEvent? {
    return activityLifecycleStream.peekLifecycle()
  }

  companion object {

    /**
     * Maps the last seen event to the event that ends the scope. A subscription made after RESUME
     * is disposed at PAUSE, one made after START or PAUSE at STOP, and one made after CREATE or
     * STOP at DESTROY.
     */
    private val ACTIVITY_LIFECYCLE = Function<ActivityLifecycleEvent, ActivityLifecycleEvent> { lastEvent ->
      return@Function when (lastEvent) {
        ActivityLifecycleEvent.CREATE -> ActivityLifecycleEvent.DESTROY
        ActivityLifecycleEvent.START -> ActivityLifecycleEvent.STOP
        ActivityLifecycleEvent.RESUME -> ActivityLifecycleEvent.PAUSE
        ActivityLifecycleEvent.PAUSE -> ActivityLifecycleEvent.STOP
        ActivityLifecycleEvent.STOP -> ActivityLifecycleEvent.DESTROY
        // After DESTROY no ending event remains, so binding at that point throws.
        ActivityLifecycleEvent.DESTROY -> throw IllegalStateException("Cannot bind to Activity lifecycle when outside of it.")
      }
    }
  }
}
