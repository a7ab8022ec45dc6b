/*
 * Binds the bottom bar's buttons to Listener callbacks and exposes show/hide for the interactor.
 */
package com.ralrivio.android.home.bottom_nav

import com.ralrivio.components.Presenter

class BottomNavPresenter(view: BottomNavView,
                         val listener: Listener) : Presenter<BottomNavView>(view) {

    override fun didLoad() {
        super.didLoad()

        // Grid and analytics taps notify the listener and then switch the bar's own look to match.
        // Add and schedule taps only forward, leaving any screen change to the listener.
        with(view) {
            gridButton.setOnClickListener {
                listener.onGridClicked()

                showGridBottomNav()
            }
            analyticsButton.setOnClickListener {
                listener.onAnalyticsClicked()

                showAnalyticsBottomNav()
            }
            addButton.setOnClickListener {
                listener.addMedia()
            }
            scheduleButton.setOnClickListener {
                listener.showSchedule()
            }
        }
    }

    /**
     * isGrid is passed to the view's showButtons, true when the home state is GRID.
     */
    fun show(isGrid: Boolean) {
        view.showButtons(isGrid)
    }

    fun hide() {
        view.hideButtons()
    }

    interface Listener {
        fun onGridClicked()

        fun onAnalyticsClicked()

        fun addMedia()

        fun showSchedule()
    }
}
