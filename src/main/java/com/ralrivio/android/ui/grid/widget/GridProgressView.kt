/*
 * Shows a loading or no-internet overlay for the grid from an inflated layout, with a retry
 * button. Assigning gridProgressState toggles the two view groups, and assigning
 * onRetryClickButtonCallback rebinds the retry button. Both setters look up child views, so they
 * rely on the inflate in init having run.
 */
package com.ralrivio.android.ui.grid.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.constraintlayout.widget.Group

import com.ralrivio.android.R

class GridProgressView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    private var retryClickButtonCallback: (() -> Unit)? = null

    var onRetryClickButtonCallback: (() -> Unit)?
        get() = retryClickButtonCallback
        set(value) {
            retryClickButtonCallback = value
            // The listener is replaced on each assignment. Assigning null leaves a listener that
            // does nothing.
            findViewById<ImageButton>(R.id.grid_progress_view_retry_button).setOnClickListener {
                value?.invoke()
            }
        }

    /**
     * Starts as DONE without running the setter, so the groups' first visibility comes from the
     * layout until a state is assigned.
     */
    private var gridProgressStateValue: GridProgressState = GridProgressState.DONE

    var gridProgressState: GridProgressState
        get() = gridProgressStateValue
        set(value) {
            gridProgressStateValue = value
            // DONE hides both groups, ERROR shows only the no-internet group, and IN_PROGRESS
            // shows only the loading group.
            when (value) {
                GridProgressState.DONE -> {
                    findViewById<Group>(R.id.grid_progress_view_no_internet_group).visibility = View.GONE
                    findViewById<Group>(R.id.grid_progress_view_loading_group).visibility = View.GONE
                }
                GridProgressState.ERROR -> {
                    findViewById<Group>(R.id.grid_progress_view_no_internet_group).visibility = View.VISIBLE
                    findViewById<Group>(R.id.grid_progress_view_loading_group).visibility = View.GONE
                }
                GridProgressState.IN_PROGRESS -> {
                    findViewById<Group>(R.id.grid_progress_view_no_internet_group).visibility = View.GONE
                    findViewById<Group>(R.id.grid_progress_view_loading_group).visibility = View.VISIBLE
                }
            }
        }

    init {
        inflate(context, R.layout.grid_progress_view, this)
    }

    enum class GridProgressState {
        IN_PROGRESS,
        ERROR,
        DONE
    }
}
