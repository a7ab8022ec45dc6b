/*
 * Shows a grid of Media in a RecyclerView, tracks which tiles the user taps, marks uploads in
 * progress and loads each tile's image with Glide. A tap toggles the tile's adapter position in
 * selectedImageTileIndicesSet and then reports the result through Callback, using the single-item
 * or multi-item method depending on how many positions remain selected. addMediaInProgress records
 * adapter positions in inProgressMap so that onBindViewHolder shows a progress bar, and submitList
 * drops those entries once media with matching indices arrive. GridItem draws each tile, retries
 * failed image loads and draws a border while the tile is selected. The adapter must be attached
 * to a RecyclerView before clearSelection runs.
 */
package com.ralrivio.android.ui.grid.widget

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.ralrivio.android.R
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.extensions.android.convertDpToPixel
import com.ralrivio.android.base.ui.widgets.imageview.SquareImageView
import com.ralrivio.android.utils.themeAttributeToColor

/** A failed image load is tried again this many times. */
private const val MAX_IMAGE_LOAD_RETRIES = 3

/**
 * isMain is passed to every GridItem.setImage call and picks the main or the secondary empty-cell
 * drawable.
 */
class GridAdapter(private val activity: Activity, val isMain: Boolean) :
    ListAdapter<Media, GridAdapter.GridViewHolder>(GridDiffCallback()) {

    var callback: Callback? = null
    var isLocal = false
    /**
     * Set in onAttachedToRecyclerView; clearSelection reads it, so calling that before attachment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    //region Selection

    private val selectedImageTileIndicesSet = HashSet<Int>()

    /**
     * Maps the stored adapter positions to the items now at those positions, so the positions must
     * still be valid for the current list; order follows HashSet iteration, not tap order.
     */
    val selectedMedia: List<Media>
        get() = selectedImageTileIndicesSet.map {
            getItem(it)
        }

    /**
     * Returns each media's own index field, not its adapter position.
     */
    fun getSelectedMediaIndices(): List<Int> =
        selectedMedia.map { it.index }


    //endregion

    //region Adapter implementation

    private val inProgressMap: HashMap<Int, Media> = hashMapOf()

    /**
     * Listeners are installed once per holder and read adapterPosition at click time, so a
     * recycled holder always acts on the item it currently shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        return GridViewHolder(activity).apply {
            itemView.setOnLongClickListener {
                callback?.onLongPress()
                // Returning false reports the long press as not consumed.
                return@setOnLongClickListener false
            }
            itemView.setOnClickListener {
                val pos = adapterPosition
                // adapterPosition is -1 (NO_POSITION) while the holder has no bound item, for
                // example just after removal, and such clicks are ignored.
                if (pos > -1) {
                    val item = getItem(pos)
                    if (item.isGridShiftTile) return@setOnClickListener
                    // Flips the flag on the Media object itself; the rebind at the end of this
                    // handler draws or hides the border from it.
                    item.isSelected = !item.isSelected

                    val type: GridItem.TYPE

                    var selectedMediaObj: Media?
                    if (selectedImageTileIndicesSet.contains(pos)) {
                        // Deselect path: the callback depends on how many positions remain. With
                        // none left it calls onItemSelected(null, NO_TOOLBAR), with two or more it
                        // calls onItemsSelected, and with exactly one it reports that tile. For
                        // example, with {3, 7} selected, tapping 7 leaves {3}, and item 3 is
                        // reported as EMPTY with null media or as GRID.
                        selectedImageTileIndicesSet.remove(pos)
                        if (selectedImageTileIndicesSet.isEmpty())
                            callback?.onItemSelected(null, GridItem.TYPE.NO_TOOLBAR)
                        else if (selectedImageTileIndicesSet.size > 1) {
                            callback?.onItemsSelected(selectedMedia)
                        } else {
                            if (getItem(selectedImageTileIndicesSet.first()).isEmpty()) {
                                type = GridItem.TYPE.EMPTY
                                selectedMediaObj = null
                                callback?.onInstagramTileSelect(null)

                            } else {
                                selectedMediaObj = getItem(selectedImageTileIndicesSet.first())
                                type = GridItem.TYPE.GRID
                                callback?.onInstagramTileSelect(null)
                            }
                            callback?.onItemSelected(selectedMediaObj, type)

                        }
                    } else {
                        // Select path: the type sent with a single selection depends on the tapped
                        // item.
                        selectedImageTileIndicesSet.add(pos)
                        if (item.isInstagram) {
                            // clearSelection empties the set, including pos just added, so the
                            // size check below falls through to the single-item call with type
                            // INSTAGRAM. The tile position is sent to onInstagramTileSelect only
                            // while Instagram media is temporarily hidden.
                            clearSelection()
                            type = GridItem.TYPE.INSTAGRAM
                            if (this@GridAdapter.isTempHidingInstagramMedia)
                                callback?.onInstagramTileSelect(pos)
                        } else if (item.isEmpty()) {
                            type = GridItem.TYPE.EMPTY
                            callback?.onInstagramTileSelect(null)

                        } else {
                            type = GridItem.TYPE.GRID
                            callback?.onInstagramTileSelect(null)
                        }
                        if (selectedImageTileIndicesSet.size > 1)
                            callback?.onItemsSelected(selectedMedia)
                        else
                            callback?.onItemSelected(item, type)

                    }

                    // Rebinds only the tapped tile; tiles cleared by clearSelection already had
                    // their borders hidden directly.
                    notifyItemChanged(pos)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        // In-progress state is keyed by adapter position, not by media index.
        val isInProgress = inProgressMap[position] != null
        holder.bind(isTempHidingInstaIcon, isInProgress, getItem(position))
    }

    /**
     * Grid shift tiles get the EMPTY view type, but both types create the same GridViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < 0) GridViewType.MEDIA.type
        else if (getItem(position).isGridShiftTile) GridViewType.EMPTY.type
        else GridViewType.MEDIA.type
    }

    /**
     * The offset turns a media index into an adapter position. For example, with emptyGridCount 2,
     * media with index 5 marks and rebinds position 7.
     */
    fun addMediaInProgress(emptyGridCount: Int, uploadList: List<Media>) {
        uploadList.forEach {
            inProgressMap[it.index + emptyGridCount] = it
            notifyItemChanged(it.index + emptyGridCount)
        }
    }

    //endregion

    fun clearSelection() {
        selectedImageTileIndicesSet.forEach {
            (recyclerView.findViewHolderForAdapterPosition(it) as? GridViewHolder?)?.itemView?.let { itemView ->
                (itemView as? GridItem)?.hideBorder()
            }
            getItem(it).isSelected = false
        }
        selectedImageTileIndicesSet.clear()
    }

    //region Insta media tile handling

    private var isTempHidingInstagramMedia = false
    private var isTempHidingInstaIcon = false

    /**
     * Returns the new state and changes only click handling, with no rebind; switching it off also
     * resets the tile selection through onInstagramTileSelect(null).
     */
    fun toggleTempHideInstagramMedia(): Boolean {
        isTempHidingInstagramMedia = !isTempHidingInstagramMedia
        if(!isTempHidingInstagramMedia) callback?.onInstagramTileSelect(null)
        return isTempHidingInstagramMedia
    }

    /**
     * notifyDataSetChanged rebinds every tile, so bind receives the new icon flag.
     */
    fun toggleTemporarilyHideInstagramIcon() {
        isTempHidingInstaIcon = !isTempHidingInstaIcon
        notifyDataSetChanged()
    }

    //endregion

    override fun submitList(list: MutableList<Media>?) {
        // ListAdapter diffs the new list in the background, while the cleanup below runs at once;
        // its cost is the list size times the map size.
        super.submitList(list)
        list?.forEach {
            // Drops in-progress entries holding the index of a submitted media.
            inProgressMap.entries.removeAll { entry -> entry.value.index == it.index }
        }
    }

    //region ViewHolder

    inner class GridViewHolder(val activity: Activity) : RecyclerView.ViewHolder(GridItem(activity)) {

        // false for grid shift tiles and for non-empty Instagram media
        var isDraggable = true

        /**
         * isMain comes from the enclosing adapter, because this is an inner class.
         */
        fun bind(isInstaIconHidden: Boolean, inProgress: Boolean, media: Media) {
            (itemView as? GridItem)?.run {
                setImage(isMain, media, activity)
                setIsSelected(media.isSelected)

                if (media.isInstagram) {
                    setShowInstaIcon(!isInstaIconHidden)
                } else setShowInstaIcon(false)

                setShowVideoIcon(media.isVideo)

                showProgressBar(inProgress)

                isDraggable = !(media.isGridShiftTile || (!media.isEmpty() && media.isInstagram))
            }
        }
    }

    //endregion

    //region Callback

    interface Callback {
        /**
         * media is null both when nothing is selected and when the single remaining tile is empty.
         */
        fun onItemSelected(media: Media?, type: GridItem.TYPE)
        fun onItemsSelected(selectedMedia: List<Media>)
        fun onLongPress()
        fun onItemsMoved(media: List<Media>)
        fun onInstaDeSelect()
        /**
         * mediaIdx is the tapped adapter position while Instagram media is temporarily hidden;
         * otherwise it is null.
         */
        fun onInstagramTileSelect(mediaIdx: Int?)
    }

    //endregion

    // simple custom view to represent image
    class GridItem @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
        ConstraintLayout(context, attributeSet) {

        private val requestOptions =
            RequestOptions()
                .centerCrop()
                .override(350, 350)
                .dontAnimate()

        private val borderPaint = Paint()
        /**
         * Border lines are drawn centered on the view's edges, so about half of this 8dp stroke
         * falls outside the bounds and is clipped.
         */
        private val borderWidth: Float = context.convertDpToPixel(8F)
        private var isBorderEnabled = false
        private var boundMedia: Media? = null

        init {
            inflate(context, R.layout.grid_item, this)
            borderPaint.strokeWidth = borderWidth
            // Uses the theme's accent color, falling back to black if the attribute cannot be
            // resolved.
            borderPaint.color = themeAttributeToColor(R.attr.colorAccent, context, R.color.black)
            // ViewGroup sets the no-draw flag by default; this clears it for the border drawing.
            setWillNotDraw(false)

        }

        /**
         * invalidate makes dispatchDraw run again with the new border state.
         */
        fun setIsSelected(isSelected: Boolean) {
            isBorderEnabled = isSelected
            invalidate()

        }

        /**
         * INVISIBLE keeps the icon's space in the layout, unlike the progress bar, which uses
         * GONE.
         */
        fun setShowInstaIcon(isInsta: Boolean) {
            findViewById<ImageView>(R.id.grid_item_insta_icon)?.visibility = if (isInsta)
                View.VISIBLE
            else View.INVISIBLE
        }

        fun setShowVideoIcon(isVideo: Boolean) {
            findViewById<ImageView>(R.id.grid_item_video_icon)?.visibility = if (isVideo)
                View.VISIBLE
            else View.INVISIBLE
        }

        fun showProgressBar(inProgress: Boolean) {
            findViewById<ProgressBar>(R.id.grid_item_progress_bar).let { pb ->
                pb.visibility = if (inProgress) View.VISIBLE else View.GONE
            }
        }

        /**
         * attempt counts earlier tries of this load. The URL falls back from thumbnailUrl to
         * std_uri to postImageURI, skipping null or empty values.
         */
        fun setImage(isMain: Boolean, media: Media, activity: Activity, attempt: Int = 0) {
            boundMedia = media

            val url = if (!media.thumbnailUrl.isNullOrEmpty())
                media.thumbnailUrl
            else if (!media.std_uri.isNullOrEmpty()) media.std_uri else media.postImageURI

            // With an empty postImageURI or a finishing activity, any Glide request on the image
            // view is cleared and a placeholder is shown instead.
            if (media.postImageURI == "" || activity.isFinishing) {
                Glide
                    .with(context)
                    .clear(findViewById<SquareImageView>(R.id.grid_item_image_view))
                val drawable = if (isMain)
                    ContextCompat.getDrawable(context, R.drawable.empty_cell)
                else
                    ContextCompat.getDrawable(context, R.drawable.secondary_empty_cell)

                findViewById<SquareImageView>(R.id.grid_item_image_view).setImageDrawable(drawable)
                return
            }

            // Handler() binds to the looper of the calling thread, which is the UI thread when
            // called from bind.
            val handler = Handler()
            // retries loading the image after a failed request
            val retrySetImageTask = object : Runnable {
                override fun run() {
                    // If the view has been rebound to different media before the retry fires, the
                    // retry is dropped. Starting at attempt 0, failures lead to attempts 1, 2 and
                    // 3; a failure at attempt 3 posts nothing, so there are at most four loads.
                    if (boundMedia === media) setImage(isMain, media, activity, attempt + 1)
                }
            }

            Glide
                .with(context)
                .load(url)
                .centerCrop()
                .override(350, 350)
                .dontAnimate()
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Retries the whole load 100 ms after a failure, at most
                        // MAX_IMAGE_LOAD_RETRIES times.
                        if (attempt < MAX_IMAGE_LOAD_RETRIES) handler.postDelayed(retrySetImageTask, 100L)

                        // Returning false lets Glide still pass the failure on to the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide set the drawable on the image view itself.
                        return false
                    }
                })


                .into(findViewById<SquareImageView>(R.id.grid_item_image_view))


        }

        /**
         * Tells Callback.onItemSelected what kind of tile, if any, is the single selection.
         */
        enum class TYPE {
            INSTAGRAM, GRID, NO_TOOLBAR, EMPTY
        }


        /**
         * clearSelection calls this only for visible holders; offscreen tiles lose their border
         * when they are next bound with isSelected false.
         */
        fun hideBorder() {
            isBorderEnabled = false
            invalidate()
        }

        /**
         * Drawing after the children puts the border on top of the image.
         */
        override fun dispatchDraw(canvas: Canvas?) {
            super.dispatchDraw(canvas)

            canvas ?: return

            if (isBorderEnabled) {

                // The four lines trace the left, right, top and bottom edges.
                canvas.drawLine(0F, 0F, 0F, canvas.height.toFloat(), borderPaint)

                canvas.drawLine(
                    canvas.width.toFloat(),
                    0F,
                    canvas.width.toFloat(),
                    canvas.height.toFloat(),
                    borderPaint
                )
                canvas.drawLine(0F, 0F, canvas.width.toFloat(), 0F, borderPaint)

                canvas.drawLine(
                    0F,
                    canvas.height.toFloat(),
                    canvas.width.toFloat(),
                    canvas.height.toFloat(),
                    borderPaint
                )
            }
        }

    }

    class GridDiffCallback : DiffUtil.ItemCallback<Media>() {
        override fun areItemsTheSame(oldItem: Media, newItem: Media): Boolean {
            // Both checks use ==, so a change in any field that equality compares makes DiffUtil
            // treat the item as removed and reinserted, not as changed.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Media, newItem: Media): Boolean {
            return oldItem == newItem


        }

    }

    enum class GridViewType(val type: Int) {
        EMPTY(0), MEDIA(1);

        companion object {

            /**
             * Looks up a view type by its int value and returns null for an unknown value; it sits
             * beside the enum's own valueOf(String).
             */
            fun valueOf(value: Int): GridViewType? =
                values().find { it.type == value }

        }
    }
}
