/*
 * Connects the toolbar view to the interactor. Once loaded, it registers itself as the view's
 * click listener and forwards delete and dismiss clicks to its listener unchanged.
 */
package com.ralrivio.android.contextual_toolbar

import com.ralrivio.components.Presenter

class ContextualToolbarPresenter(view: ContextualToolbarView, val listener: Listener) : Presenter<ContextualToolbarView>(view), ContextualToolbarView.Listener {


    interface Listener {
        fun onDeleteClick()
        fun onDismissClicked()
    }

    override fun didLoad() {
        super.didLoad()
        view.setClickListener(this)
    }

    override fun onDeleteClick() {
        listener.onDeleteClick()
    }

    override fun onDismissClicked() {
        listener.onDismissClicked()
    }

}
