/*
 * Toolbar view that inflates its own layout with cancel and done buttons, and a title set from
 * code or from the ImportToolbarView styleable.
 */
package com.ralrivio.android.ui.common.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrivio.android.R

class ImportToolbarView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * The setter writes to the inflated TextView, so the title can be set only after inflate has
     * run in init.
     */
    var title: String = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.import_toolbar_title_textview).text = value
        }

    /**
     * Both listeners are read on each click, so they can be swapped at any time, and a null
     * listener makes its button do nothing.
     */
    var cancelButtonListener: (() -> Unit)? = null
    var doneButtonListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.toolbar_import, this)
        findViewById<TextView>(R.id.import_toolbar_cancel_button).setOnClickListener {
            cancelButtonListener?.invoke()
        }
        findViewById<TextView>(R.id.import_toolbar_done_button).setOnClickListener {
            doneButtonListener?.invoke()
        }
        val array = context.obtainStyledAttributes(attrs, R.styleable.ImportToolbarView)
        // A missing attribute leaves the title empty.
        array.getString(0)?.let { title = it }
        array.recycle()
    }
}
