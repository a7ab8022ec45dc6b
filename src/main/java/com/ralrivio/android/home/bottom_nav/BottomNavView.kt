/*
 * Holds four floating action buttons and switches which ones are visible for the grid and
 * analytics states. The buttons are looked up after inflation, so no public method may be called
 * before onFinishInflate has run. Each public method only calls show or hide on particular
 * buttons, and any button a method does not touch keeps its current visibility.
 */
package com.ralrivio.android.home.bottom_nav

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralrivio.android.home.R

class BottomNavView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Bound in onFinishInflate; reading any of these four before inflation ends throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scheduleButton: FloatingActionButton
    lateinit var gridButton: FloatingActionButton
    lateinit var analyticsButton: FloatingActionButton
    lateinit var addButton: FloatingActionButton

    override fun onFinishInflate() {
        super.onFinishInflate()
        scheduleButton = findViewById(R.id.schedule_button)
        gridButton = findViewById(R.id.grid_button)
        analyticsButton = findViewById(R.id.analytics_button)
        addButton = findViewById(R.id.add_button)
    }

    /**
     * Always shows schedule and add, then exactly one of analytics (isGrid true) or grid (false);
     * the other of that pair keeps its prior visibility.
     */
    fun showButtons(isGrid: Boolean) {
        showScheduleButton()
        showAddButton()
        if (isGrid) {
            showAnalyticsButton()
        } else {
            showGridButton()
        }
    }

    fun hideButtons() {
        hideScheduleButton()
        hideAddButton()
        hideAnalyticsButton()
        hideGridButton()
    }

    /**
     * Schedule is left untouched here and in showGridBottomNav, so its visibility comes from the
     * last showButtons or hideButtons call.
     */
    fun showAnalyticsBottomNav() {
        hideAnalyticsButton()
        showGridButton()
        hideAddButton()
    }

    fun showGridBottomNav() {
        hideGridButton()
        showAnalyticsButton()
        showAddButton()
    }

    private fun hideScheduleButton() {
        scheduleButton.hide()
    }

    private fun showScheduleButton() {
        scheduleButton.show()
    }

    private fun hideGridButton() {
        gridButton.hide()
    }

    private fun showGridButton() {
        gridButton.show()
    }

    private fun hideAnalyticsButton() {
        analyticsButton.hide()
    }

    private fun showAnalyticsButton() {
        analyticsButton.show()
    }

    private fun hideAddButton() {
        addButton.hide()
    }

    private fun showAddButton() {
        addButton.show()
    }

}
