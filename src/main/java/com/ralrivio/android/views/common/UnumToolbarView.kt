/*
 * Builds a toolbar from a layout inflated into this ConstraintLayout, and switches its children
 * between three visibility sets through viewMode. Callers push state in through nullable
 * properties. Their setters update the child views only for non-null values, yet always store the
 * value. Mode listeners attach click handlers to the children, while clicks on the clear icon are
 * published through clearRelay instead. Because showClearButton reads viewMode, assign the mode
 * first.
 */
package com.ralrivio.android.views.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jaredrummler.materialspinner.MaterialSpinner
import com.ralrivio.android.R
import com.ralrivio.android.base.Utils
import com.ralrivio.android.network.social.Instagram

class UnumToolbarView(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs, 0) {

    /**
     * The initializer writes the backing field directly, so the setter does not run for MAIN here.
     * The children keep their layout-defined visibility until viewMode is assigned.
     */
    var viewMode: MODE? = MODE.MAIN
        set(value) {
            value?.let {
                when (value) {
                    MODE.MAIN -> showMainView()
                    MODE.DRAFT -> showSwapView()
                    MODE.ANALYTICS -> showAnalyticsView()
                }
            }

            field = value
        }
    /**
     * This list must mirror the spinner's entries, because the selection handler reads names and
     * the last index from it, not from the spinner.
     */
    var items: ArrayList<String>? = null
        set(value) {
            value?.let {
                findViewById<MaterialSpinner>(R.id.unum_toolbar_spinner).setItems(value)
            }
            field = value
        }
    var spinnerIndex: Int? = null
        set(value) {
            value?.let {
                findViewById<MaterialSpinner>(R.id.unum_toolbar_spinner).selectedIndex = value
            }
            field = value
        }
    /**
     * Each non-null assignment re-attaches the click handlers, replacing those of an earlier
     * listener. Assigning null leaves the old handlers in place.
     */
    var mainModeListener: MainModeListener? = null
        set(value) {
            value?.let {
                setupMainMode(value)
            }
            field = value
        }
    var draftModeListener: DraftModeListener? = null
        set(value) {
            value?.let {
                setupDraftMode(value)
            }
            field = value
        }
    /**
     * Which view is swapped out depends on viewMode at the moment of assignment. In MAIN the
     * reminder icon is hidden while the clear icon shows; in other modes the swap text is hidden
     * instead. isGone also drops the view from layout.
     */
    var showClearButton: Boolean? = null
        set(value) {
            value?.let {
                findViewById<ImageButton>(R.id.unum_toolbar_clear_icon).isVisible = value
                if (viewMode == MODE.MAIN) {
                    findViewById<ImageButton>(R.id.unum_toolbar_reminder_icon).isGone = value
                } else {
                    findViewById<TextView>(R.id.unum_toolbar_swap_textview).isGone = value
                }
            }

            field = value
        }

    /**
     * This relay only ever receives true, once per clear-icon click. As a BehaviorRelay, it
     * replays the latest value to each new subscriber.
     */
    val clearRelay: BehaviorRelay<Boolean> = BehaviorRelay.create()

    /**
     * Inflating with this as the root attaches the layout's views as children, so the findViewById
     * calls below can find them.
     */
    init {
        inflate(context, R.layout.unum_toolbar_view, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The clear icon is wired once, whichever mode listener is set later.
        setupClearSelection()
    }

    private fun setupDraftMode(listener: DraftModeListener) {
        findViewById<ImageView>(R.id.unum_toolbar_back_icon).setOnClickListener {
            listener.onBackButtonClicked()
        }

        findViewById<TextView>(R.id.unum_toolbar_swap_textview).setOnClickListener {
            listener.onSwapButtonClicked()
        }
    }

    private fun setupMainMode(listener: MainModeListener) {
        findViewById<MaterialSpinner>(R.id.unum_toolbar_spinner)
            .setOnItemSelectedListener { _, position, _, _ ->
                when {
                    // Without network, any selection, including the last entry, goes only to
                    // onNoNetworkListener.
                    Utils.isNetworkAvailable(context) -> {
                        val lastItem = items?.size?.minus(1)

                        // The last entry acts as an add-account action. For example, with items
                        // [@a, @b, Add], picking index 2 equals size minus 1. The spinner is then
                        // moved back to the current account's entry before onAddAccountClicked
                        // runs.
                        if (lastItem != null && position == lastItem) {
                            items?.indexOf(
                                "@${Instagram.userAccount?.username}"
                            )?.let { index ->
                                val spinner = findViewById<MaterialSpinner>(R.id.unum_toolbar_spinner)
                                if (spinner.selectedIndex < spinner.getItems<Any>().size) {
                                    try {
                                        // indexOf gives -1 when no entry matches. An
                                        // IllegalArgumentException from this setter is swallowed,
                                        // so onAddAccountClicked still runs.
                                        spinner.selectedIndex = index
                                    } catch (e: IllegalArgumentException) {
                                        // current account is not in the spinner's items
                                    }
                                }
                            }

                            listener.onAddAccountClicked()
                        } else {
                            // Any other position is passed on with its name from items; for
                            // example, index 1 gives @b.
                            items?.get(position)?.let { name ->
                                listener.onAccountSelected(
                                    name,
                                    position
                                )
                            }
                        }
                    }
                    else -> listener.onNoNetworkListener()
                }
            }

        findViewById<ImageView>(R.id.unum_toolbar_logo_icon).setOnClickListener {
            listener.onLogoIconClicked()
        }

        findViewById<ImageButton>(R.id.unum_toolbar_reminder_icon).setOnClickListener {
            listener.onSchedulerIconClick()
        }
    }

    private fun setupClearSelection() {
        findViewById<ImageButton>(R.id.unum_toolbar_clear_icon).setOnClickListener {
            clearRelay.accept(true)
        }
    }

    /**
     * isInvisible hides a view but keeps its space, so the toolbar layout does not shift between
     * modes.
     */
    private fun showMainView() {
        findViewById<ImageView>(R.id.unum_toolbar_logo_icon).isVisible = true
        findViewById<View>(R.id.unum_toolbar_divider).isVisible = true
        findViewById<MaterialSpinner>(R.id.unum_toolbar_spinner).isVisible = true
        findViewById<ImageButton>(R.id.unum_toolbar_reminder_icon).isVisible = true
        findViewById<ImageButton>(R.id.unum_toolbar_clear_icon).isInvisible = true
        findViewById<ImageView>(R.id.unum_toolbar_back_icon).isInvisible = true
        findViewById<ImageView>(R.id.unum_toolbar_grid_header_1_imageview).isInvisible = true
        findViewById<TextView>(R.id.unum_toolbar_swap_textview).isInvisible = true
    }

    /**
     * This matches the main view except that the reminder icon is hidden.
     */
    private fun showAnalyticsView() {
        findViewById<ImageView>(R.id.unum_toolbar_logo_icon).isVisible = true
        findViewById<View>(R.id.unum_toolbar_divider).isVisible = true
        findViewById<MaterialSpinner>(R.id.unum_toolbar_spinner).isVisible = true
        findViewById<ImageButton>(R.id.unum_toolbar_reminder_icon).isInvisible = true
        findViewById<ImageButton>(R.id.unum_toolbar_clear_icon).isInvisible = true
        findViewById<ImageView>(R.id.unum_toolbar_back_icon).isInvisible = true
        findViewById<ImageView>(R.id.unum_toolbar_grid_header_1_imageview).isInvisible = true
        findViewById<TextView>(R.id.unum_toolbar_swap_textview).isInvisible = true
    }

    /**
     * Used for DRAFT, where only the back icon and grid header image show. The swap text starts
     * hidden and appears only when showClearButton is set to false.
     */
    private fun showSwapView() {
        findViewById<ImageView>(R.id.unum_toolbar_grid_header_1_imageview).isVisible = true
        findViewById<ImageView>(R.id.unum_toolbar_back_icon).isVisible = true
        findViewById<View>(R.id.unum_toolbar_divider).isInvisible = true
        findViewById<MaterialSpinner>(R.id.unum_toolbar_spinner).isInvisible = true
        findViewById<ImageView>(R.id.unum_toolbar_logo_icon).isInvisible = true
        findViewById<ImageButton>(R.id.unum_toolbar_reminder_icon).isInvisible = true
        findViewById<ImageButton>(R.id.unum_toolbar_clear_icon).isInvisible = true
        findViewById<TextView>(R.id.unum_toolbar_swap_textview).isInvisible = true
    }

    /**
     * Only MainModeListener extends this; DraftModeListener does not, so draft mode gets no
     * network callback.
     */
    interface ToolbarListener {
        fun onNoNetworkListener()
    }

    interface MainModeListener : ToolbarListener {
        fun onSchedulerIconClick()

        fun onAccountSelected(
            username: String,
            position: Int
        )

        fun onAddAccountClicked()

        fun onLogoIconClicked()
    }

    interface DraftModeListener {
        fun onBackButtonClicked()

        fun onSwapButtonClicked()
    }

    interface ClearSelectionListener {
        fun onClearButtonClicked()
    }

    /**
     * DRAFT maps to showSwapView in the viewMode setter.
     */
    enum class MODE {
        MAIN, DRAFT, ANALYTICS
    }
}
