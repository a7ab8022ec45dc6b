/*
 * Keeps a back stack of child routers for a host router, attaching only the top one and detaching
 * it when it is covered or popped. A transient entry, when present, sits above the stack and is
 * dropped once anything else is pushed or popped, so it never returns. Every push first detaches
 * the current top, then either builds a new router through the attach transition or reattaches an
 * existing entry (CLEAR_TOP, REORDER_TOP). States are matched by name(), so two states with equal
 * names count as the same destination.
 */
package com.ralrivio.components

import androidx.annotation.IntRange

import java.util.ArrayDeque

class StackNavigator<Host : Router<Host, *, *>, StateT : NavigatorState>(private val hostRouter: Host) :
    Navigator<StateT> {

    private val navigationStack: ArrayDeque<Navigator.RouterAndState<StateT>> = ArrayDeque()
    /**
     * Holds the entry pushed with TRANSIENT; while non-null it outranks navigationStack.peek() as
     * the current top and adds one to size().
     */
    private var currentTransientRouterAndState: Navigator.RouterAndState<StateT>? = null

    override fun popState() {
        // Takes the transient entry first, otherwise removes the stack head, so a pop after a
        // transient push returns to the stack top unchanged.
        var fromRouterAndState: Navigator.RouterAndState<StateT>? =
            currentTransientRouterAndState?.also {
                currentTransientRouterAndState = null
            } ?: if (navigationStack.isNotEmpty()) navigationStack.pop() else null

        fromRouterAndState?.let { from ->
            val to = if (navigationStack.isNotEmpty()) navigationStack.peek() else null
            // Passes the destination state so the detach transition can animate toward it, or null
            // when popping the last entry.
            detachInternal(from, to?.state)
            to?.let { attachInternal(from, to) }
        }
    }

    override fun pushState(
        newState: StateT,
        attachTransition: Navigator.AttachTransition<StateT>,
        detachTransition: Navigator.DetachTransition<StateT>?
    ) = pushInternal(newState, attachTransition, detachTransition, Navigator.Flag.DEFAULT)

    override fun pushState(
        newState: StateT,
        attachTransition: Navigator.AttachTransition<StateT>,
        detachTransition: Navigator.DetachTransition<StateT>?,
        flag: Navigator.Flag
    ) = pushInternal(newState, attachTransition, detachTransition, flag)

    override fun clear() {
        // Only the current top is attached to the host, so it alone is detached; the other entries
        // are discarded without callbacks.
        detachInternal(peekCurrentRouterAndState(), null)
        currentTransientRouterAndState = null
        navigationStack.clear()
    }

    override fun peekRouter(): Router<*, *, *>? = peekCurrentRouterAndState()?.router

    override fun peekState(): StateT? = peekCurrentRouterAndState()?.state

    @IntRange(from = 0)
    override fun size(): Int {
        // For example, a transient entry over two stacked entries gives 1 + 2 = 3.
        return (if (currentTransientRouterAndState == null) 0 else 1) + navigationStack.size
    }

    //region Private Implementation

    private fun detachInternal(fromRouterState: Navigator.RouterAndState<StateT>?, toState: StateT?) {
        fromRouterState ?: return
        // willDetachFromHost runs while the router is still attached and postDetach runs after
        // detachChild; reordering them would change what each callback sees.
        fromRouterState.detachTransition?.also { detachTransition ->
            detachTransition.willDetachFromHost(fromRouterState.router, fromRouterState.state, toState)
        }
        hostRouter.detachChild(fromRouterState.router)
        fromRouterState.detachTransition?.also { detachTransition ->
            detachTransition.postDetach(fromRouterState.router)
        }
    }

    private fun pushInternal(
        newState: StateT,
        attachTransition: Navigator.AttachTransition<StateT>,
        detachTransition: Navigator.DetachTransition<StateT>?,
        flag: Navigator.Flag
    ) {
        val fromRouterAndState = peekCurrentRouterAndState()

        val fromState = peekCurrentState()

        // Ignore a push of the state that is already on top.
        if (fromState?.name() == newState.name()) {
            return
        }

        // The old top is detached before any flag is handled, and clearing the transient entry
        // here keeps it out of the stack for good.
        fromRouterAndState?.also { detachInternal(it, newState) }
        currentTransientRouterAndState = null

        when (flag) {
            Navigator.Flag.DEFAULT -> attachNew(newState, fromState, attachTransition, detachTransition, false)
            Navigator.Flag.TRANSIENT -> attachNew(newState, fromState, attachTransition, detachTransition, true)
            Navigator.Flag.SINGLE_TOP -> {
                // Drops every stacked entry with the same name, so the router built next is the
                // only instance of that state.
                removeInstances(newState)
                attachNew(newState, fromState, attachTransition, detachTransition, false)
            }
            Navigator.Flag.CLEAR_TOP -> {
                // With stack C, B, A (head first), pushing B removes C, reattaches the existing B
                // and leaves B, A; when no B exists, a new router is pushed instead.
                if (!clearTop(newState, fromRouterAndState)) {
                    attachNew(newState, fromState, attachTransition, detachTransition, false)
                }
            }
            Navigator.Flag.REORDER_TOP -> {
                // With stack C, B, A, pushing A moves it to the head, giving A, C, B, and
                // reattaches its existing router; otherwise a new one is pushed.
                if (!reorderTop(newState, fromRouterAndState)) {
                    attachNew(newState, fromState, attachTransition, detachTransition, false)
                }
            }
        }
    }

    private fun attachNew(
        newState: StateT,
        fromState: StateT?,
        attachTransition: Navigator.AttachTransition<StateT>,
        detachTransition: Navigator.DetachTransition<StateT>?,
        isTransient: Boolean
    ) {
        // willAttachToHost runs before the entry is recorded and before attachChild, so the
        // transition sees the router before the host does.
        val router = attachTransition.buildRouter()
        attachTransition.willAttachToHost(router, fromState, newState)
        val toRouterAndState = Navigator.RouterAndState(router, newState, attachTransition, detachTransition)
        if (isTransient) {
            currentTransientRouterAndState = toRouterAndState
        } else {
            navigationStack.push(toRouterAndState)
        }
        hostRouter.attachChild(router)
    }

    private fun removeInstances(newState: StateT) {
        val toRemove = ArrayList<Navigator.RouterAndState<StateT>>()
        for (stateAndRouter in navigationStack) {
            if (stateAndRouter.state.name() == newState.name()) {
                toRemove.add(stateAndRouter)
            }
        }
        navigationStack.removeAll(toRemove)
    }

    private fun clearTop(newState: StateT, fromRouterAndState: Navigator.RouterAndState<StateT>?): Boolean {
        val toRemove = ArrayList<Navigator.RouterAndState<StateT>>()
        var matchingInstanceExisted = false
        // Iteration starts at the head, the most recent entry, so only entries above the first
        // match are collected.
        for (stateAndRouter in navigationStack) {
            if (stateAndRouter.state.name() == newState.name()) {
                matchingInstanceExisted = true
                break
            }
            toRemove.add(stateAndRouter)
        }
        if (matchingInstanceExisted) {
            navigationStack.removeAll(toRemove)
            // After removing the entries above it, the match is the head.
            val toStackTop = navigationStack.first
            attachInternal(fromRouterAndState, toStackTop)
        }
        return matchingInstanceExisted
    }

    private fun reorderTop(newState: StateT, fromRouterAndState: Navigator.RouterAndState<StateT>?): Boolean {
        var matchingInstance: Navigator.RouterAndState<StateT>? = null
        for (stateAndRouter in navigationStack) {
            if (stateAndRouter.state.name() == newState.name()) {
                matchingInstance = stateAndRouter
                break
            }
        }
        matchingInstance?.let { match ->
            navigationStack.remove(match)
            navigationStack.push(match)
            val toStackTop = navigationStack.first
            attachInternal(fromRouterAndState, toStackTop)
        }
        return matchingInstance != null
    }

    private fun attachInternal(fromRouterState: Navigator.RouterAndState<StateT>?, toRouterState: Navigator.RouterAndState<StateT>) {
        // A reattached entry reuses its stored attachTransition; the transitions passed to the
        // current push are not used for it.
        toRouterState.attachTransition.willAttachToHost(toRouterState.router, fromRouterState?.state, toRouterState.state)
        hostRouter.attachChild(toRouterState.router)
    }

    private fun peekCurrentState(): StateT? = peekCurrentRouterAndState()?.state

    private fun peekCurrentRouterAndState(): Navigator.RouterAndState<StateT>? {
        // The transient entry takes precedence over the stack head.
        return currentTransientRouterAndState
            ?: if (navigationStack.isNotEmpty()) navigationStack.peek() else null
    }

    //endregion
}
