/*
 * Shows a grid of square image tiles loaded with Glide. It starts with 21 placeholder entries of
 * index -1 until setGalleryItems swaps in real items. Clicking a real tile toggles its selection
 * flag, reports the item through Callback, then rebinds every tile so the backgrounds follow the
 * flags. It also feeds a Glide ListPreloader one item per position, using the same 350x350
 * center-crop thumbnail request.
 */
package com.ralrivio.android.ui.common.importpropic.view.gallery

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.ralrivio.android.R
import com.ralrivio.android.base.ui.widgets.imageview.SquareImageView
import timber.log.Timber

class GalleryAdapter constructor(private val context: Context) :
    RecyclerView.Adapter<GalleryAdapter.ImageViewHolder>(), ListPreloader.PreloadModelProvider<GalleryItem> {

    /**
     * Matches the crop and size the view holders request, so preloaded thumbnails fit the tiles.
     */
    private val requestOptions: RequestOptions =
        RequestOptions().centerCrop().override(350, 350)
    private var callback: Callback? = null
    private val thumbnailRequest = Glide.with(context).applyDefaultRequestOptions(requestOptions).asDrawable()
    // Placeholder tiles (index -1) shown until real gallery items are set
    private var galleryArrayList = ArrayList<GalleryItem>().apply {
        // The range 0..20 is inclusive, giving 21 placeholder tiles.
        for (i in 0..20) {
            add(GalleryItem(-1, "", false))
        }
    }

    init {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val viewHolder = ImageViewHolder(context)
        viewHolder.itemView.setOnClickListener {
            // A holder being removed reports NO_POSITION, and the size check covers a list that
            // was swapped after the holder was bound.
            if (viewHolder.adapterPosition != RecyclerView.NO_POSITION && viewHolder.adapterPosition < galleryArrayList.size) {
                val item = galleryArrayList[viewHolder.adapterPosition]
                // Placeholders carry index -1 and cannot be selected.
                if (item.index != -1) {
                    item.isSelected = !item.isSelected
                    callback?.onImageSelected(item)
                    // Refreshes the whole list so every tile's background is redrawn from its
                    // isSelected flag.
                    notifyDataSetChanged()
                }
            }
        }
        return viewHolder
    }

    override fun getItemCount() = galleryArrayList.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = galleryArrayList[position]
        holder.bind(item)
    }

    fun getCallback(): Callback? = callback


    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun getPreloadItems(position: Int): MutableList<GalleryItem> {
        Timber.e("$position")
        // Returns a one-item view of the list at this position, which the preloader turns into a
        // request through getPreloadRequestBuilder.
        return galleryArrayList.subList(position, position + 1)
    }

    override fun getPreloadRequestBuilder(item: GalleryItem): RequestBuilder<*>? {
        // Cloning leaves the shared builder untouched for the next item.
        return thumbnailRequest.clone().load(item.url)
    }

    fun setGalleryItems(imageArrayList: ArrayList<GalleryItem>) {
        // Empties the old placeholder list, then keeps a reference to the caller's list, not a
        // copy, so selection toggles change the caller's items.
        this.galleryArrayList.clear()
        this.galleryArrayList = imageArrayList
        notifyDataSetChanged()
    }

    class ImageViewHolder constructor(val context: Context) : RecyclerView.ViewHolder(SquareImageView(context)) {

        private val requestOptions = RequestOptions().centerCrop()
            .placeholder(ColorDrawable(ContextCompat.getColor(context, R.color.grey_color_200)))
            .fallback(ColorDrawable(ContextCompat.getColor(context, R.color.grey_color_200)))
            .override(350, 350)
        private var galleryItem: GalleryItem? = null

        init {
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        fun bind(galleryItem: GalleryItem) {
            this.galleryItem = galleryItem
            (itemView as? AppCompatImageView)?.let { view ->
                view.adjustViewBounds = true
                view.background =
                        if (galleryItem.isSelected) ContextCompat.getDrawable(context, R.drawable.tile_selected) else ContextCompat.getDrawable(context, R.drawable.tile_not_selected)
                // The grey placeholder shows while loading, and the grey fallback shows when the
                // url is null.
                Glide.with(context).load(galleryItem.url).apply(requestOptions).into(view)
            }
        }
    }

    /**
     * Receives the item after its isSelected has already been toggled.
     */
    interface Callback {
        fun onImageSelected(galleryItem: GalleryItem)
    }
}
