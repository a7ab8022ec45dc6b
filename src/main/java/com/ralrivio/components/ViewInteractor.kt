package com.ralrivio.components

import javax.inject.Inject

open class ViewInteractor<R : Router<R, C, I>, C : InteractorComponent<R, C, I>, I : Interactor<R, C, I>, P : Presenter<*>> : Interactor<R, C, I>() {

    /**
     * Convenience member property created for interactors that manage the business logic behind and for view routers.
     */
    @Inject
    lateinit var presenter: P

    /**
     * The presenter loads after the interactor attaches and unloads before it detaches, so it
     * lives within the interactor's attached span.
     */
    internal override fun dispatchAttach() {
        super.dispatchAttach()
        presenter.dispatchLoad()
    }

    internal override fun dispatchDetach() {
        presenter.dispatchUnload()
        super.dispatchDetach()
    }
}
