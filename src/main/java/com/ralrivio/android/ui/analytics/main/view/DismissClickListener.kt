package com.ralrivio.android.ui.analytics.main.view

import android.view.View
import android.widget.PopupWindow

/**
 * A basic listener to dismiss a popup window
 */
internal class DismissClickListener(private val popupWindow: PopupWindow) : View.OnClickListener {
    /**
     * Dismisses the popup whichever view was clicked.
     */
    override fun onClick(v: View) {
        popupWindow.dismiss()
    }
}
