/*
 * Wraps an inflated layout of toolbar icons, forwarding each icon's click to the one optional
 * Callback and reconfiguring the icons whenever type is assigned. The init block inflates the
 * layout and attaches the listeners once. Each later write to type looks the icons up by id and
 * sets their enabled state, their visibility and which icon each of two Placeholders shows. The
 * initial SINGLE value is stored without running the setter, so the layout's own defaults apply
 * until type is first assigned.
 */
package com.ralrivio.android.ui.grid.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Placeholder

import com.ralrivio.android.R

class GridToolbarView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {

    enum class TYPE{
        NO_TOOLBAR, SINGLE, MULTI, EMPTY
    }

    /**
     * Read at click time, so it can be set or replaced after construction; while it is null,
     * clicks are dropped.
     */
    var callback: Callback? = null

    interface Callback {

        fun onTileIconClicked()

        fun onAddInstagramClicked()

        fun onEditImageClicked()

        fun onDeleteImageClicked()

        fun onCaptionImageClicked()

        fun onSwapPhotosClicked()

        fun onAddImageClicked()

    }

    // Switches which icons are enabled, visible and shown in the placeholders for the given state
    var type: TYPE = TYPE.SINGLE
    set(value) {
        // Each branch changes only the views it names, and every other view keeps what the
        // previous assignment left. For example, SINGLE followed by NO_TOOLBAR leaves tile and
        // edit enabled and delete visible. EMPTY never changes swap visibility, and no branch
        // touches the caption icon.
        when(value){
            TYPE.SINGLE -> {
                findViewById<ImageView>(R.id.grid_toolbar_view_tile_ic).isEnabled = true
                findViewById<ImageView>(R.id.grid_toolbar_view_edit_image_ic).isEnabled = true
                // setContentId moves the given view into the placeholder's position in the
                // ConstraintLayout, so here the two slots show delete and add-Instagram.
                findViewById<Placeholder>(R.id.grid_toolbar_view_delete_add_placeholder).setContentId(R.id.grid_toolbar_view_delete_image_ic)
                findViewById<Placeholder>(R.id.grid_toolbar_view_add_insta_placeholder).setContentId(R.id.grid_toolbar_view_add_insta_ic)

                findViewById<ImageView>(R.id.grid_toolbar_view_add_image_ic).visibility = View.GONE
                findViewById<ImageView>(R.id.grid_toolbar_view_add_insta_ic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.grid_toolbar_view_swap_ic).visibility = View.GONE
                findViewById<ImageView>(R.id.grid_toolbar_view_delete_image_ic).visibility = View.VISIBLE
            }
            TYPE.MULTI -> {
                findViewById<ImageView>(R.id.grid_toolbar_view_tile_ic).isEnabled = false
                findViewById<ImageView>(R.id.grid_toolbar_view_edit_image_ic).isEnabled = false
                findViewById<Placeholder>(R.id.grid_toolbar_view_delete_add_placeholder).setContentId(R.id.grid_toolbar_view_delete_image_ic)
                // In MULTI the second slot shows the swap icon instead.
                findViewById<Placeholder>(R.id.grid_toolbar_view_add_insta_placeholder).setContentId(R.id.grid_toolbar_view_swap_ic)

                findViewById<ImageView>(R.id.grid_toolbar_view_add_insta_ic).visibility = View.GONE
                findViewById<ImageView>(R.id.grid_toolbar_view_swap_ic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.grid_toolbar_view_delete_image_ic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.grid_toolbar_view_add_image_ic).visibility = View.GONE
            }
            TYPE.EMPTY -> {
                findViewById<ImageView>(R.id.grid_toolbar_view_tile_ic).isEnabled = false
                findViewById<ImageView>(R.id.grid_toolbar_view_edit_image_ic).isEnabled = false
                // In EMPTY the first slot shows the add-image icon instead.
                findViewById<Placeholder>(R.id.grid_toolbar_view_delete_add_placeholder).setContentId(R.id.grid_toolbar_view_add_image_ic)
                findViewById<Placeholder>(R.id.grid_toolbar_view_add_insta_placeholder).setContentId(R.id.grid_toolbar_view_swap_ic)

                findViewById<ImageView>(R.id.grid_toolbar_view_add_image_ic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.grid_toolbar_view_delete_image_ic).visibility = View.GONE
                findViewById<ImageView>(R.id.grid_toolbar_view_add_insta_ic).visibility = View.GONE
            }
            TYPE.NO_TOOLBAR-> {
                findViewById<ImageView>(R.id.grid_toolbar_view_swap_ic).visibility = View.GONE
                findViewById<ImageView>(R.id.grid_toolbar_view_add_insta_ic).visibility = View.GONE
            }
        }
        // The field is written only after the views are updated, so if a lookup throws, the stored
        // type keeps its previous value.
        field = value
    }

    init {
        // This must come first, because the lookups below find the icons only after the layout has
        // been added as children of this view.
        inflate(context, R.layout.grid_toolbar_view, this)

        findViewById<ImageView>(R.id.grid_toolbar_view_tile_ic).setOnClickListener { callback?.onTileIconClicked() }
        findViewById<ImageView>(R.id.grid_toolbar_view_add_insta_ic).setOnClickListener { callback?.onAddInstagramClicked() }
        findViewById<ImageView>(R.id.grid_toolbar_view_edit_image_ic).setOnClickListener { callback?.onEditImageClicked() }
        findViewById<ImageView>(R.id.grid_toolbar_view_delete_image_ic).setOnClickListener { callback?.onDeleteImageClicked() }
        findViewById<ImageView>(R.id.grid_toolbar_view_caption_image_ic).setOnClickListener { callback?.onCaptionImageClicked() }
        findViewById<ImageView>(R.id.grid_toolbar_view_swap_ic).setOnClickListener { callback?.onSwapPhotosClicked() }
        findViewById<ImageView>(R.id.grid_toolbar_view_add_image_ic).setOnClickListener { callback?.onAddImageClicked() }
    }


}
