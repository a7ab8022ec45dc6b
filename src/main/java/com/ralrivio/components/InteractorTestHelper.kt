/*
 * Lets tests run an interactor's attach and detach by hand. The router, and for view interactors
 * the presenter, are wired in first.
 */
package com.ralrivio.components

object InteractorTestHelper {

    fun <R : Router<R, *, *>> attach(interactor: Interactor<R, *, *>,
                                     router: R) {
        // The router is set before dispatchAttach, so it is already in place when attach handling
        // runs.
        interactor.router = router
        interactor.dispatchAttach()
    }

    fun <P : Presenter<*>, R : ViewRouter<R, *, *, *>> attach(interactor: ViewInteractor<R, *, *, P>,
                                                              presenter: P,
                                                              router: R) {
        // The presenter is assigned ahead of dispatchAttach for the same reason as the router.
        interactor.presenter = presenter
        interactor.router = router
        interactor.dispatchAttach()
    }

    fun <R : Router<*, *, *>> detach(interactor: Interactor<*, *, *>) {
        interactor.dispatchDetach()
    }

    fun <P : Presenter<*>, R : ViewRouter<R, *, *, *>> detach(interactor: ViewInteractor<R, *, *, P>) {
        interactor.dispatchDetach()
    }
}
