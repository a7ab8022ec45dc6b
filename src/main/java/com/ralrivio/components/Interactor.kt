package com.ralrivio.components

import androidx.annotation.CallSuper

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import com.uber.autodispose.LifecycleEndedException
import com.uber.autodispose.LifecycleNotStartedException
import com.uber.autodispose.LifecycleScopeProvider
import com.ralrivio.components.lifecycle.InteractorEvent

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * The business logic of a router. Its router is set before it becomes active.
 */
open class Interactor<R : Router<R, C, I>, C : InteractorComponent<R, C, I>, I : Interactor<R, C, I>>
    : LifecycleScopeProvider<InteractorEvent> {

    lateinit var router: R

    private val behaviorRelay: BehaviorRelay<InteractorEvent> = BehaviorRelay.create()
    private val lifecycleRelay: Relay<InteractorEvent> = behaviorRelay.toSerialized()

    @CallSuper protected open fun didBecomeActive() {}

    @CallSuper protected open fun willResignActive() {}

    /**
     * ACTIVE is emitted before didBecomeActive, so subscriptions scoped there start inside an
     * active lifecycle.
     */
    internal open fun dispatchAttach() {
        behaviorRelay.accept(InteractorEvent.ACTIVE)
        didBecomeActive()
    }

    /**
     * willResignActive runs while the lifecycle is still ACTIVE. INACTIVE then ends ACTIVE-bound
     * scopes.
     */
    internal open fun dispatchDetach() {
        willResignActive()
        behaviorRelay.accept(InteractorEvent.INACTIVE)
    }

    override fun lifecycle(): Observable<InteractorEvent> {
        return lifecycleRelay.hide()
    }

    override fun correspondingEvents(): Function<InteractorEvent, InteractorEvent> {
        return LIFECYCLE_MAP_FUNCTION
    }

    override fun peekLifecycle(): InteractorEvent {
        // Holds nothing until the first dispatchAttach, and a not-started error is thrown.
        return behaviorRelay.value ?: throw LifecycleNotStartedException()
    }

    companion object {
        /**
         * A scope bound during ACTIVE ends at INACTIVE. Binding in any other state throws
         * LifecycleEndedException.
         */
        private val LIFECYCLE_MAP_FUNCTION = Function<InteractorEvent, InteractorEvent> { event ->
            when (event) {
                InteractorEvent.ACTIVE -> return@Function InteractorEvent.INACTIVE
                else -> throw LifecycleEndedException()
            }
        }
    }
}
