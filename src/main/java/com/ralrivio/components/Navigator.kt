/*
 * Defines a stack-like API of navigation states. A push gets its router from an AttachTransition
 * and may also take a DetachTransition. The Flag argument picks a variant of the push, and
 * RouterAndState records each entry together with its transitions.
 */
package com.ralrivio.components

import androidx.annotation.IntRange

interface Navigator<StateT : NavigatorState> {

    /**
     * The IntRange annotation requires this to be zero or more.
     */
    @IntRange(from = 0) fun size(): Int

    /**
     * The return type is nullable, so callers must handle a missing top state.
     */
    fun peekState(): StateT?

    fun peekRouter(): Router<*, *, *>?

    fun clear()

    fun pushState(newState: StateT,
                  attachTransition: AttachTransition<StateT>,
                  detachTransition: DetachTransition<StateT>?)

    fun pushState(newState: StateT,
                  attachTransition: AttachTransition<StateT>,
                  detachTransition: DetachTransition<StateT>?,
                  flag: Flag)

    fun popState()

    interface AttachTransition<StateT : NavigatorState> {

        fun buildRouter(): Router<*, *, *>

        fun willAttachToHost(router: Router<*, *, *>,
                             previousState: StateT?,
                             newState: StateT)
    }

    interface DetachTransition<StateT : NavigatorState> {

        fun willDetachFromHost(router: Router<*, *, *>,
                               previousState: StateT,
                               newState: StateT?)

        fun postDetach(router: Router<*, *, *>)
    }

    enum class Flag {
        DEFAULT,
        TRANSIENT,
        SINGLE_TOP,
        CLEAR_TOP,
        REORDER_TOP
    }

    /**
     * detachTransition is a var, so it can be replaced after the entry is created, unlike the
     * other fields.
     */
    class RouterAndState<StateT : NavigatorState>
    constructor(val router: Router<*, *, *>,
                val state: StateT,
                internal val attachTransition: AttachTransition<StateT>,
                internal var detachTransition: DetachTransition<StateT>?)
}
