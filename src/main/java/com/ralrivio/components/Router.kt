package com.ralrivio.components

import androidx.annotation.CallSuper

/**
 * Owns one interactor and its component, and the child routers attached through [attachChild].
 */
abstract class Router<R : Router<R, C, I>, C : InteractorComponent<R, C, I>, I : Interactor<R, C, I>>
constructor(val component: C, val interactor: I) {

    private val children: MutableList<Router<*, *, *>> = mutableListOf()

    init {
        component.inject(interactor)
    }

    /**
     * The concrete router, handed to the interactor as its router.
     */
    abstract fun getThis(): R

    @CallSuper protected open fun willAttach() {}

    @CallSuper protected open fun willDetach() {}

    /**
     * willAttach runs first; the interactor gets its router before it becomes active.
     */
    fun dispatchAttach() {
        willAttach()
        interactor.router = getThis()
        interactor.dispatchAttach()
    }

    /**
     * Children are detached first (last attached first), then the interactor, then willDetach.
     */
    fun dispatchDetach() {
        children.asReversed().toList().forEach { detachChild(it) }
        interactor.dispatchDetach()
        willDetach()
    }

    /**
     * The children get the press first, the last attached one first. False leaves it to the host.
     */
    open fun onBackPress(): Boolean {
        return children.asReversed().any { it.onBackPress() }
    }

    fun attachChild(child: Router<*, *, *>) {
        children.add(child)
        child.dispatchAttach()
    }

    fun detachChild(child: Router<*, *, *>?) {
        if (child != null && children.remove(child)) {
            child.dispatchDetach()
        }
    }
}
