/*
 * Router that holds the toolbar view, component and interactor together; getThis returns this
 * instance typed as ContextualToolbarRouter for the generic ViewRouter base.
 */
package com.ralrivio.android.contextual_toolbar

import com.ralrivio.components.ViewRouter

class ContextualToolbarRouter(view: ContextualToolbarView, component: ContextualToolbarComponent, interactor: ContextualToolbarInteractor) : ViewRouter<ContextualToolbarRouter, ContextualToolbarComponent, ContextualToolbarInteractor, ContextualToolbarView>(view, component, interactor) {

    override fun getThis(): ContextualToolbarRouter {
        return this
    }

}
