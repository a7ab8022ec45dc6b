/*
 * Wraps a view and publishes a LOADED event, then an UNLOADED event, through a relay that
 * AutoDispose can scope subscriptions to. Subclasses hook in through didLoad and willUnload.
 * didLoad runs after LOADED is emitted, and willUnload runs before UNLOADED is emitted.
 */
package com.ralrivio.components

import android.view.View

import androidx.annotation.CallSuper

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import com.uber.autodispose.LifecycleEndedException
import com.uber.autodispose.LifecycleNotStartedException
import com.uber.autodispose.LifecycleScopeProvider
import com.ralrivio.components.lifecycle.PresenterEvent

import io.reactivex.Observable
import io.reactivex.functions.Function

open class Presenter<out V : View>
constructor(val view: V) : LifecycleScopeProvider<PresenterEvent> {

    private val behaviorRelay: BehaviorRelay<PresenterEvent> = BehaviorRelay.create()
    /**
     * lifecycle() exposes this serialized wrapper, while the dispatch methods and peekLifecycle
     * work on the raw relay.
     */
    private val lifecycleRelay: Relay<PresenterEvent> = behaviorRelay.toSerialized()

    @CallSuper protected open fun didLoad() {}

    @CallSuper protected open fun willUnload() {}

    fun dispatchLoad() {
        behaviorRelay.accept(PresenterEvent.LOADED)
        didLoad()
    }

    fun dispatchUnload() {
        // willUnload runs before UNLOADED is emitted, so subscriptions that end on UNLOADED are
        // still live while it runs.
        willUnload()
        behaviorRelay.accept(PresenterEvent.UNLOADED)
    }

    override fun lifecycle(): Observable<PresenterEvent> {
        return lifecycleRelay.hide()
    }

    override fun correspondingEvents(): Function<PresenterEvent, PresenterEvent> {
        return LIFECYCLE_MAP_FUNCTION
    }

    override fun peekLifecycle(): PresenterEvent {
        // The BehaviorRelay has no initial value, so this holds nothing until the first
        // dispatchLoad, and a not-started error is thrown.
        return behaviorRelay.value ?: throw LifecycleNotStartedException()
    }

    companion object {
        /**
         * A subscription made while LOADED ends at UNLOADED. Binding once UNLOADED has been
         * emitted throws LifecycleEndedException.
         */
        private val LIFECYCLE_MAP_FUNCTION = Function<PresenterEvent, PresenterEvent> { event ->
            when (event) {
                PresenterEvent.LOADED -> return@Function PresenterEvent.UNLOADED
                else -> throw LifecycleEndedException()
            }
        }
    }
}
