/*
 * Shows a list of Media as square thumbnails in a RecyclerView and lets the user tap cells to
 * select or deselect them. onBindViewHolder sets up the tap handler, loads the image through
 * setImage and shows the border when the position is selected. setImage loads the first non-empty
 * address of the item with Glide and tries again 100 ms after each failure. When the item has no
 * usable address, it shows a placeholder drawable chosen by isMain instead. The selections are
 * shared state keyed by adapter position, and every tap rebinds that cell and passes the whole set
 * to gridSelectionListener.
 */
package com.ralrivio.android.grid.grid

import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralrivio.android.base.data.model.GridSelections
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.ui.widgets.imageview.SquareImageView
import com.ralrivio.android.base.utils.Optional
import com.ralrivio.android.grid.R
import android.widget.ProgressBar

/** A failed image load is tried again this many times. */
private const val MAX_IMAGE_LOAD_RETRIES = 3

class GridAdapter(
    val gridSelectionListener: GridSelectionListener,
    draftId: String,
    val isMain: Boolean
) : ListAdapter<Media, GridAdapter.ViewHolder>(GridDiffCallback()) {

    /**
     * Holds the selected positions together with their Media, created for the given draftId.
     */
    private val gridSelections = GridSelections(draftId)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.grid_item_view, parent, false)
        return ViewHolder(layout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The listener is set again on every bind and keeps the position from that bind; tapping
        // position 4 when it is unselected adds 4 with the Media at 4, rebinds it and reports the
        // updated selections.
        holder.itemView.setOnClickListener {

            if (gridSelections.contains(position)) {
                gridSelections.removeSelection(position)
            } else {
                gridSelections.addSelection(position, Optional.fromNullable(getItem(position)))
            }

            // Rebinding is what updates the border, because border visibility is set only in
            // onBindViewHolder.
            notifyItemChanged(position)

            gridSelectionListener.onGridSelectionsChanged(gridSelections)
        }

        setImage(holder, position)

        holder.border.visibility = if (gridSelections.contains(position)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setImage(holder: ViewHolder, position: Int, attempt: Int = 0) {
        val media = getItem(position)
        // Empty strings count as missing, so with a null thumbnailUrl and an empty std_uri,
        // postImageURI is used.
        val thumbnailUrl = when {
            !media.thumbnailUrl.isNullOrEmpty() -> media.thumbnailUrl
            !media.std_uri.isNullOrEmpty() -> media.std_uri
            else -> media.postImageURI
        }

        // Only a non-empty address that is not the empty-cell resource URI is loaded; anything
        // else falls through to the placeholder branch.
        if (!TextUtils.isEmpty(thumbnailUrl) &&
            ("android.resource://com.ralrivio.android/drawable/empty_cell" != thumbnailUrl) &&
            ("android.resource://com.ralrivio.android/drawable/empty_cell" != thumbnailUrl)
        ) {

            // The spinner shows only for media without a postId and stays visible even after the
            // image arrives.
            if (TextUtils.isEmpty(media.postId)) {
                holder.progressBar.visibility = View.VISIBLE
            } else {
                holder.progressBar.visibility = View.GONE
            }

            // The Handler binds to the looper of the binding thread. The runnable reloads the same
            // holder and position, at most MAX_IMAGE_LOAD_RETRIES times.
            val handler = Handler()
            val runnable = object : Runnable {
                override fun run() {
                    // Reloads only if the holder is still bound to the same position, that
                    // position is still in the list and it still holds the same Media, so a
                    // recycled holder never gets another item's image.
                    if (holder.adapterPosition == position && position < itemCount &&
                        getItem(position) == media
                    ) {
                        setImage(holder, position, attempt + 1)
                    }
                }
            }

            Glide.with(holder.itemView)
                .load(thumbnailUrl)
                .centerCrop()
                .dontAnimate()
                .listener(object : RequestListener<Drawable> {
                    // Retries the load shortly after a failure
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // attempt starts at 0 and each retry adds one, so a cell is loaded at most
                        // four times: the first load plus three retries. Returning false leaves
                        // the failure to Glide's normal handling.
                        if (attempt < MAX_IMAGE_LOAD_RETRIES) handler.postDelayed(runnable, 100)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide put the drawable into the target itself.
                        return false
                    }
                })
                .into(holder.image)

        } else {
            holder.progressBar.visibility = View.GONE
            // Clearing cancels any pending request on this recycled view, so an earlier load
            // cannot replace the placeholder.
            Glide.with(holder.image).clear(holder.image)
            holder.image.setImageDrawable(
                when {
                    isMain ->
                        ContextCompat.getDrawable(holder.image.context, R.drawable.empty_cell)
                    else ->
                        ContextCompat.getDrawable(
                            holder.image.context,
                            R.drawable.secondary_empty_cell
                        )
                }
            )
        }
    }

    /**
     * Looks up the cell's views once when the holder is created, so binds reuse them.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val image: SquareImageView = itemView.findViewById(R.id.grid_item_image_view)
        val border: View = itemView.findViewById(R.id.grid_item_image_view_border)
        val progressBar: ProgressBar = itemView.findViewById(R.id.grid_item_progress_bar)
    }

    /**
     * Both checks use equals, so any change to a Media makes DiffUtil treat it as a different item
     * rather than as an update to the same one.
     */
    class GridDiffCallback : DiffUtil.ItemCallback<Media>() {

        override fun areItemsTheSame(oldItem: Media, newItem: Media): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Media, newItem: Media): Boolean {
            return oldItem == newItem
        }
    }

}
