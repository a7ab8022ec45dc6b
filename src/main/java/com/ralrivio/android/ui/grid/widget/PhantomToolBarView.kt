/*
 * Inflates a layout of three image buttons and forwards each click to the optional Callback,
 * ignoring clicks while callback is null. The listeners are attached once during construction and
 * read callback at click time, so it may be set afterwards.
 */
package com.ralrivio.android.ui.grid.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ralrivio.android.R

class PhantomToolBarView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    var callback: Callback? = null

    interface Callback {

        fun onChangePositionClicked()

        fun onPhantomClicked()

        fun onHideInstagramClicked()

    }

    init {
        // This must precede the lookups below, which find the buttons only once they have been
        // added as children.
        inflate(context, R.layout.phantom_toolbar_view, this)

        findViewById<ImageView>(R.id.change_position_button).setOnClickListener {
            callback?.onChangePositionClicked()
        }

        findViewById<ImageView>(R.id.phantom_button).setOnClickListener {
            callback?.onPhantomClicked()
        }

        findViewById<ImageView>(R.id.hide_instagram_image_button).setOnClickListener {
            callback?.onHideInstagramClicked()
        }
    }

}
