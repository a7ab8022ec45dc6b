/*
 * Lets tests fire a presenter's load and unload dispatches directly.
 */
package com.ralrivio.components

object PresenterTestHelper {

    fun loadPresenter(presenter: Presenter<*>) {
        presenter.dispatchLoad()
    }

    fun unloadPresenter(presenter: Presenter<*>) {
        presenter.dispatchUnload()
    }
}
