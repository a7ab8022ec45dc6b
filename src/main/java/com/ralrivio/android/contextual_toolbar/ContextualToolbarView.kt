/*
 * Card-based toolbar view that looks up its delete and dismiss controls among its inflated
 * children and routes their clicks to a single Listener.
 */
package com.ralrivio.android.contextual_toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

class ContextualToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    interface Listener {
        fun onDeleteClick()
        fun onDismissClicked()
    }

    lateinit var deleteButton: ImageView
    lateinit var dismissButton: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        deleteButton = findViewById(R.id.contextual_toolbar_delete)
        dismissButton = findViewById(R.id.contextual_toolbar_dismiss)
    }

    /**
     * onFinishInflate must have run first, since reading an unassigned lateinit button throws;
     * each call replaces the click handlers set by any earlier call.
     */
    fun setClickListener(listener: Listener) {
        deleteButton.setOnClickListener {
            listener.onDeleteClick()
        }

        dismissButton.setOnClickListener {
            listener.onDismissClicked()
        }
    }
}
