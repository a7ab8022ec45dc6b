/*
 * Holds the menu icon and account spinner of the top navigation layout, looked up by id once the
 * layout's children are inflated. The presenter reads these fields directly, so they must be
 * assigned in onFinishInflate before any access, or lateinit throws.
 */
package com.ralrivio.android.home.top_nav

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.jaredrummler.materialspinner.MaterialSpinner
import com.ralrivio.android.home.R

class TopNavView @JvmOverloads constructor(context: Context,
                                           attrs: AttributeSet? = null,
                                           defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    lateinit var menuIcon: AppCompatImageView

    lateinit var spinner: MaterialSpinner

    internal fun setAccountList(accounts: List<String>, selectedPosition: Int) {
        spinner.setItems(accounts)
        // The selection is set after the items so that the index refers to the new list.
        spinner.setSelectedIndex(selectedPosition)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        menuIcon = findViewById(R.id.top_nav_menu_icon)
        spinner = findViewById(R.id.top_nav_toolbar_spinner)
    }
}
