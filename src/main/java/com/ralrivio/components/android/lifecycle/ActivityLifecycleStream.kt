package com.ralrivio.components.android.lifecycle

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

/**
 * Stream allowing consumers to listen to and send Activity lifecycle changes to other components.
 */
class ActivityLifecycleStream {
    /**
     * Replays the latest event to each new subscriber and holds no value until the first
     * setLifecycleEvent.
     */
    private val behaviorRelay: BehaviorRelay<ActivityLifecycleEvent> = BehaviorRelay.create()
    /**
     * The wrapper that lifecycle() exposes, hidden so subscribers cannot push events.
     */
    private val lifecycleRelay: Relay<ActivityLifecycleEvent> = behaviorRelay.toSerialized()

    /**
     * Set the current [ActivityLifecycleEvent].
     */
    fun setLifecycleEvent(event: ActivityLifecycleEvent) = behaviorRelay.accept(event)

    /**
     * Return the [ActivityLifecycleEvent] as an observable.
     */
    fun lifecycle(): Observable<ActivityLifecycleEvent> = lifecycleRelay.hide()

    /**
     * Return the last value emitted by this stream.
     */
    fun peekLifecycle(): ActivityLifecycleEvent? = behaviorRelay.value
}
