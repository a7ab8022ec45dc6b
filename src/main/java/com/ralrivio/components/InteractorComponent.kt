/*
 * Declares injection into an interactor whose generic types are bound together.
 */
package com.ralrivio.components

interface InteractorComponent<R : Router<R, C, I>, C : InteractorComponent<R, C, I>, I : Interactor<R, C, I>> {
    fun inject(interactor: I)
}
