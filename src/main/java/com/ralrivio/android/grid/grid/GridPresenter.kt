/*
 * Drives the three-column grid screen. didLoad wires the touch helper and the scroll, refresh and
 * upload-cancel handlers. setAdapter must run before loadMedia or a drag can show anything,
 * because both submit to the adapter it creates. mediaList holds one entry per tile and is
 * replaced with a new list before each submit. onItemMove swaps entries while a drag is in
 * progress, and completeMove sends the changed range to the Listener when the drag ends. The
 * Listener receives scroll, refresh and cancel events, and results come back through loadMedia,
 * showUploadBanner and finishRefresh.
 */
package com.ralrivio.android.grid.grid

import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.UploadMediaStatus
import com.ralrivio.android.base.data.model.UploadStatus
import com.ralrivio.android.grid.R
import com.ralrivio.android.views.common.GridViewDecoration
import com.ralrivio.components.Presenter

import java.util.UUID

class GridPresenter(
        view: GridView,
        val listener: Listener,
        val gridSelectionListener: GridSelectionListener,
        val firebaseAnalytics: FirebaseAnalytics
) : Presenter<GridView>(view), ItemTouchCallback {
    private var adapter: GridAdapter? = null
    internal var dialog: AlertDialog? = null
    /**
     * Position n holds the Media for tile n, and that Media's index is normally n.
     */
    private var mediaList = arrayListOf<Media>()
    /**
     * Built with this presenter as its ItemTouchCallback, so drag steps and drag ends come back to
     * onItemMove and completeMove.
     */
    private val gridItemTouchHelperCallback = GridItemTouchHelperCallback(this)

    interface Listener {
        fun onScrollUp()
        fun onScrollDown()
        fun onMoveComplete(mediaList: List<Media>)
        fun refresh()
        fun onUploadBannerCancel()
    }

    override fun didLoad() {
        super.didLoad()

        view.recyclerView.addItemDecoration(GridViewDecoration())
        val touchHelper = ItemTouchHelper(gridItemTouchHelperCallback)
        touchHelper.attachToRecyclerView(view.recyclerView)
        view.recyclerView.layoutManager = GridLayoutManager(view.context, 3)

        view.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Positive dy scrolls toward later items; zero calls neither listener method.
                if (dy > 0) {
                    listener.onScrollDown()
                } else if (dy < 0) {
                    listener.onScrollUp()
                }
            }
        })

        view.setUploadCancelListener(View.OnClickListener {
            // Kept so willUnload can dismiss it if it is still showing.
            dialog = AlertDialog.Builder(view.context)
                .setTitle(R.string.upload_cancel_title)
                .setMessage(R.string.upload_cancel_message)
                .setPositiveButton(android.R.string.yes) { _, _ ->
                    listener.onUploadBannerCancel()
                }
                .setNegativeButton(android.R.string.no, null)
                .show()
        })

        view.refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                listener.refresh()
            }
        })
    }

    override fun willUnload() {
        super.willUnload()
        dialog?.dismiss()
        dialog = null
    }

    /**
     * A new adapter is created on every call and shows numTiles empty tiles until loadMedia
     * supplies media.
     */
    fun setAdapter(draftId: String, isMain: Boolean, numTiles: Int) {
        adapter = GridAdapter(gridSelectionListener, draftId, isMain)
        view.recyclerView.adapter = adapter

        initializeList(listOf(), numTiles, draftId)

        adapter?.submitList(mediaList)
    }

    fun loadMedia(mediaList: List<Media>, numTiles: Int, draftId: String) {
        initializeList(mediaList, numTiles, draftId)

        adapter?.submitList(this.mediaList)
    }

    // Fills the grid with empty tiles, then places each media at its slot counted from the end
    private fun initializeList(mediaList: List<Media>, numTiles: Int, draftId: String) {
        this.mediaList = ArrayList(numTiles)

        for (i in 0 until numTiles) {
            // A random localId keeps empty tiles from sharing an id.
            val id = UUID.randomUUID().toString()
            this.mediaList.add(
                Media.emptyTileNoThumbnail(draftId, i).copy(localId = id)
            )
        }

        mediaList.forEach {
            // Slots count from the end: with numTiles 9, index 0 lands at position 8. A later
            // media with the same index overwrites an earlier one, and an index outside 0 until
            // numTiles throws.
            this.mediaList[numTiles - 1 - it.index] = it
        }
    }

    fun showUploadBanner(uploadStatus: UploadStatus) {
        // COMPLETE hides the banner; any other status shows the image and the progress/total text.
        if (uploadStatus.uploadMediaStatus == UploadMediaStatus.COMPLETE) {
            view.uploadBanner.visibility = View.GONE
        } else {
            view.setUploadImage(uploadStatus.imagePath)
            view.setUploadText(
                    view.context.getString(R.string.upload_content_long,
                            uploadStatus.progress,
                            uploadStatus.total)
            )
            view.uploadBanner.visibility = View.VISIBLE
        }
    }

    fun notifyDataSetChanged() {
        adapter?.notifyDataSetChanged()
    }

    fun finishRefresh() {
        view.refreshLayout.isRefreshing = false
    }

    /**
     * Swaps two entries and gives each its new position as index: moving 2 to 4 puts the old item
     * 2 at position 4 with index 4. Negative positions are ignored, and the method always returns
     * true.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition >= 0 && toPosition >= 0) {
            // The copy gives the adapter a new list instance instead of the one it already holds.
            mediaList = ArrayList(mediaList)

            val prevMedia = mediaList[fromPosition]
            mediaList[fromPosition] = mediaList[toPosition]
            mediaList[fromPosition].index = fromPosition

            mediaList[toPosition].apply {
                mediaList[toPosition] = prevMedia
                mediaList[toPosition].index = toPosition
            }

            adapter?.submitList(mediaList)
        }
        return true
    }

    override fun onDrag(isDragEnable: Boolean) {
    }

    override fun completeMove(start: Int, end: Int) {
        firebaseAnalytics.logEvent("DRAG_GRID_COMPLETE", null)
        // Orders the endpoints: a drag from 7 to 2 sends mediaList[2] through mediaList[7], each
        // with its tile as index, since a step may swap tiles that are not neighbours.
        val (min, max) = if (start > end) {
            Pair(end, start)
        } else {
            Pair(start, end)
        }
        // The range includes max. subList is a view over the same Media objects as mediaList, so
        // setting index here also changes those entries in mediaList.
        listener.onMoveComplete(mediaList.subList(min, max + 1).onEachIndexed { i, media -> media.index = min + i })
    }
}
