/*
 * Shows one draft's media as a three-column grid and forwards each user action to a GridViewModel
 * built in onCreate from the draftId and isMain arguments. onViewCreated wires the adapter, drag
 * helper and toolbars, then subscribes to the view model's LiveData before loading posts, so every
 * result reaches the screen through those observers. The toolbar state is held in the view model's
 * toolbar LiveData, and setToolbarType keeps it, the toolbar view and the activity's clear button
 * in step. Importing takes three steps: a toolbar button sets flags and asks for the free tile
 * count, the count observer opens ImportDraftsActivity, and onActivityResult uploads the returned
 * paths.
 */
package com.ralrivio.android.ui.grid.widget

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.android.R
import com.ralrivio.android.UnumApplication
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.UploadMediaStatus
import com.ralrivio.android.base.data.model.UploadStatus
import com.ralrivio.android.helper.ItemTouchCallback
import com.ralrivio.android.helper.SplitImageIntoParts
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.ui.activity.ImportDraftsActivity
import com.ralrivio.android.ui.creative.CreativeFragment
import com.ralrivio.android.ui.grid.viewmodel.GridViewModel
import com.ralrivio.android.ui.grid.viewmodel.GridViewModelFactory
import com.ralrivio.android.ui.grid.viewmodel.WorkInfoObserver
import com.ralrivio.android.ui.home.LegacyHomeActivity
import com.ralrivio.android.views.common.GridViewDecoration

/**
 * One page of the legacy creative screen: the grid of one draft, driven by [GridViewModel].
 * Tapping tiles selects them and shows the grid toolbar; dragging reorders them; the phantom
 * toolbar shifts the grid and hides Instagram posts.
 */
class GridFragment : Fragment(), GridAdapter.Callback, GridToolbarView.Callback,
    PhantomToolBarView.Callback, ItemTouchCallback {

    /**
     * Obtained through ViewModelProviders with this fragment as owner, so it outlives each
     * recreation of the fragment's view.
     */
    private lateinit var gridViewModel: GridViewModel
    /**
     * Built again on every onViewCreated; onClearButtonClicked checks isInitialized because it can
     * be called before any view has been made.
     */
    private lateinit var gridAdapter: GridAdapter
    /**
     * One instance per fragment, so the empty tile count set by its observer reaches the helper
     * attached to each new RecyclerView.
     */
    private val gridItemTouchHelperCallback = GridItemTouchHelperCallback(this)

    /**
     * Set when the add-image or tile button asks the view model for the free tile count, so the
     * import screen opens only for that request and not when the count is observed again.
     */
    private var isImportRequested = false
    /**
     * True when the tile button started the import: the picker is limited to one image, and the
     * result is sliced instead of placed. Each import button sets it again.
     */
    private var isTileImport = false

    /**
     * An empty id when the fragment was made without arguments.
     */
    private val draftId: String
        get() = arguments?.getString(DRAFT_ID_ARG) ?: ""

    /**
     * A fragment made without arguments acts as the main grid.
     */
    private val isMain: Boolean
        get() = arguments?.getBoolean(IS_MAIN_ARG) ?: true

    /**
     * Looked up on each access; requireView throws when there is no view, so callers need the view
     * to exist.
     */
    private val toolbarView: GridToolbarView
        get() = requireView().findViewById(R.id.grid_fragment_toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory gets the fragment, the application, the draft id and the main flag, so each
        // page has its own view model for its own draft.
        gridViewModel = ViewModelProviders.of(
            this,
            GridViewModelFactory(this, requireActivity().application, draftId, isMain)
        ).get(GridViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_grid, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        gridAdapter = GridAdapter(requireActivity(), isMain)
        gridAdapter.callback = this
        view.findViewById<RecyclerView>(R.id.grid_fragment_recycler_view).apply {
            // Three columns, the same width as the 3x3 block a tile import is cut into.
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(GridViewDecoration())
            adapter = gridAdapter
            // The helper turns drags into onItemMove and completeMove calls.
            ItemTouchHelper(gridItemTouchHelperCallback).attachToRecyclerView(this)
        }
        toolbarView.callback = this
        view.findViewById<PhantomToolBarView>(R.id.grid_fragment_phantom_toolbar).callback = this
        // Retry runs the same load as the first display.
        view.findViewById<GridProgressView>(R.id.grid_fragment_progress_view).onRetryClickButtonCallback = { loadPosts() }

        observeViewModel()
        // Runs after the observers are attached, so each result of this load is shown.
        loadPosts()
    }

    private fun observeViewModel() {
        // The view's lifecycle removes these observers in onDestroyView, so a recreated view does
        // not get a second set.
        val owner = viewLifecycleOwner
        gridViewModel.getMedia().observe(owner, Observer { media ->
            media?.let { gridAdapter.submitList(it.toMutableList()) }
            // The scheduler's custom post screen reads the main grid's media from the application.
            if (isMain) (activity?.application as? UnumApplication)?.media = media
        })
        gridViewModel.getToast().observe(owner, Observer { message ->
            message?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
        })
        // Null counts as not local.
        gridViewModel.isLocal().observe(owner, Observer { isLocal ->
            gridAdapter.isLocal = isLocal == true
        })
        gridViewModel.getClearSelection().observe(owner, Observer { clear ->
            if (clear == true) onClearButtonClicked()
        })
        // The pair gives the count of empty tiles and the list of uploads, which the adapter shows
        // as tiles in progress.
        gridViewModel.getGridProgressLiveData().observe(owner, Observer { progress ->
            progress?.let { (emptyTileCount, uploadList) -> gridAdapter.addMediaInProgress(emptyTileCount, uploadList) }
        })
        gridViewModel.getToolbarStateLiveData().observe(owner, Observer { type ->
            type?.let { setToolbarType(it) }
        })
        // Null becomes 0; the drag helper uses this count.
        gridViewModel.getEmptyTileCountLiveData().observe(owner, Observer { count ->
            gridItemTouchHelperCallback.emptyTileCount = count ?: 0
        })
        // Any value other than true, null included, shows the grid as done.
        gridViewModel.isLoadingLiveData().observe(owner, Observer { isLoading ->
            requireView().findViewById<GridProgressView>(R.id.grid_fragment_progress_view).gridProgressState =
                if (isLoading == true) GridProgressView.GridProgressState.IN_PROGRESS else GridProgressView.GridProgressState.DONE
        })
        gridViewModel.isDraftSwitchedLiveData().observe(owner, Observer { isSwitched ->
            // The session now holds the swapped draft ids, so both grid pages are built again.
            if (isSwitched == true) activity?.recreate()
        })
        // Any exception sends the user to login, but only when the host is a LegacyHomeActivity.
        gridViewModel.getInstagramOAuthExceptionLiveData().observe(owner, Observer { exception ->
            if (exception != null) (activity as? LegacyHomeActivity)?.showLogin()
        })
        gridViewModel.getUploadStatus().observe(owner, Observer { status ->
            status?.let { showUploadBanner(it) }
        })
        // The workers' results: an upload puts its post on the tile; the delete mediator does its work while observed.
        gridViewModel.getUploadWorkInfoLiveData().observe(owner, WorkInfoObserver(gridViewModel))
        gridViewModel.getDeleteWorkInfoLiveData().observe(owner, Observer { })
        // The free tile count arrives after importMedia. For example, with 5 free tiles the
        // add-image button opens the picker with a limit of 5, while the tile button opens it with
        // a limit of 1.
        gridViewModel.getMediaSize().observe(owner, Observer { freeTiles ->
            if (isImportRequested && freeTiles != null) {
                // Cleared before starting, so a later emission of the count does not open the
                // picker again.
                isImportRequested = false
                startActivityForResult(
                    Intent(context, ImportDraftsActivity::class.java)
                        .putExtra(ImportDraftsActivity.IMPORT_LIMIT, if (isTileImport) 1 else freeTiles),
                    IMPORT_REQUEST_CODE
                )
            }
        })
    }

    private fun loadPosts() {
        // Without a signed-in user nothing is requested.
        val user = Session.getCurrentUser(requireContext()) ?: return
        // The request carries the user's id, tile count and Instagram token along with this page's
        // draft.
        gridViewModel.getMediaPosts(user._id, user.numTiles, draftId, user.instagramToken)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks are ignored; isTileImport keeps its value until
        // the next button sets it.
        if (requestCode != IMPORT_REQUEST_CODE || resultCode != Activity.RESULT_OK) return

        @Suppress("UNCHECKED_CAST")
        val paths = data?.getSerializableExtra(Navigator.IMPORT_DRAFTS_RESULT_DATA) as? List<String> ?: return
        if (isTileImport) {
            // The one chosen image is cut into a 3x3 block of tiles.
            isTileImport = false
            // Only the first path is used; if it cannot be decoded, nothing is uploaded.
            val bitmap = paths.firstOrNull()?.let { BitmapFactory.decodeFile(it) } ?: return
            gridViewModel.uploadTileSlicedImages(SplitImageIntoParts(bitmap).splitImage())
        } else {
            // The paths go with the indices of the selected tiles.
            gridViewModel.uploadMedia(gridAdapter.getSelectedMediaIndices(), paths)
        }
    }

    fun showUploadBanner(uploadStatus: UploadStatus) {
        val banner = view?.findViewById<TextView>(R.id.grid_fragment_upload_banner) ?: return
        // Any status other than COMPLETE shows the counts, such as progress 2 out of a total of 5.
        if (uploadStatus.uploadMediaStatus == UploadMediaStatus.COMPLETE) {
            banner.visibility = View.GONE
        } else {
            banner.text = getString(R.string.upload_content_long, uploadStatus.progress, uploadStatus.total)
            banner.visibility = View.VISIBLE
        }
    }

    fun onClearButtonClicked() {
        // Called from observers, from onInstaDeSelect and from outside; before the first view
        // exists there is nothing to clear.
        if (!::gridAdapter.isInitialized) return
        gridAdapter.clearSelection()
        setToolbarType(GridToolbarView.TYPE.NO_TOOLBAR)
    }

    fun makeDraftDefault() {
        gridViewModel.makeDraftDefault(draftId)
    }

    /**
     * Shows again the toolbar state this page had, when the pager comes back to it.
     */
    fun restoreGridType() {
        if (view == null) return
        // Falls back to no toolbar when the view model holds no state yet.
        setToolbarType(gridViewModel.getToolbarStateLiveData().value ?: GridToolbarView.TYPE.NO_TOOLBAR)
    }

    private fun setToolbarType(type: GridToolbarView.TYPE) {
        // Set only on a change: the observer of this value calls back here while it is dispatched.
        if (gridViewModel.getToolbarStateLiveData().value != type) gridViewModel.getToolbarStateLiveData().value = type
        toolbarView.type = type
        // The toolbar takes space only when some toolbar type is active.
        toolbarView.visibility = if (type == GridToolbarView.TYPE.NO_TOOLBAR) View.GONE else View.VISIBLE
        (activity as? LegacyHomeActivity)?.toggleClearButton(type != GridToolbarView.TYPE.NO_TOOLBAR)
    }

    /**
     * Null when this page is not inside a CreativeFragment; the caption and Instagram actions then
     * do nothing.
     */
    private val creativeCallback: CreativeFragment.Callback?
        get() = (parentFragment as? CreativeFragment)?.callback

    //region GridAdapter.Callback

    override fun onItemSelected(media: Media?, type: GridAdapter.GridItem.TYPE) {
        // A grid post gives the single-item toolbar and an empty tile gives the empty-tile
        // toolbar; Instagram tiles get no toolbar.
        setToolbarType(
            when (type) {
                GridAdapter.GridItem.TYPE.GRID -> GridToolbarView.TYPE.SINGLE
                GridAdapter.GridItem.TYPE.EMPTY -> GridToolbarView.TYPE.EMPTY
                GridAdapter.GridItem.TYPE.INSTAGRAM, GridAdapter.GridItem.TYPE.NO_TOOLBAR -> GridToolbarView.TYPE.NO_TOOLBAR
            }
        )
    }

    override fun onItemsSelected(selectedMedia: List<Media>) {
        // Any multiple selection shows the multi-item toolbar, whatever the items are.
        setToolbarType(GridToolbarView.TYPE.MULTI)
    }

    override fun onLongPress() {
        // The drag itself is started by the item touch helper.
    }

    override fun onItemsMoved(media: List<Media>) {
        // Moves are stored through completeMove when the drag ends.
    }

    override fun onInstaDeSelect() {
        onClearButtonClicked()
    }

    override fun onInstagramTileSelect(mediaIdx: Int?) {
        // A position arrives only while Instagram posts are being hidden.
        mediaIdx?.let { gridViewModel.hideInstagramMedia(it) }
    }

    //endregion

    //region GridToolbarView.Callback

    override fun onTileIconClicked() {
        // Both flags are set before importMedia, because the count observer reads them when the
        // count arrives.
        isTileImport = true
        isImportRequested = true
        gridViewModel.importMedia()
    }

    override fun onAddInstagramClicked() {
        // Only the first selected item is offered for posting.
        gridAdapter.selectedMedia.firstOrNull()?.let { creativeCallback?.showPostInstagram(it, false) }
    }

    override fun onEditImageClicked() {
        val media = gridAdapter.selectedMedia.firstOrNull() ?: return
        // Uses std_uri, or postImageURI when std_uri is null or empty.
        val uri = if (media.std_uri.isNullOrEmpty()) media.postImageURI else media.std_uri
        val intent = Intent(Intent.ACTION_EDIT).setDataAndType(Uri.parse(uri), "image/*")
        // Opens a chooser only when some app can edit images; otherwise a toast is shown.
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(Intent.createChooser(intent, null))
        } else {
            Toast.makeText(context, R.string.message_unknown_error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDeleteImageClicked() {
        gridViewModel.removeMedia(gridAdapter.selectedMedia)
    }

    override fun onCaptionImageClicked() {
        // Passes a copy of the selection, so later changes to the selection do not alter what the
        // caption screen gets.
        creativeCallback?.showCaptionFragment(isMain, ArrayList(gridAdapter.selectedMedia))
    }

    override fun onSwapPhotosClicked() {
        gridViewModel.swapPhotos(gridAdapter.getSelectedMediaIndices())
    }

    override fun onAddImageClicked() {
        isTileImport = false
        isImportRequested = true
        gridViewModel.importMedia()
    }

    //endregion

    //region PhantomToolBarView.Callback

    override fun onChangePositionClicked() {
        gridViewModel.swapPosition()
    }

    override fun onPhantomClicked() {
        gridAdapter.toggleTemporarilyHideInstagramIcon()
    }

    override fun onHideInstagramClicked() {
        // Turning the hiding off shows every hidden Instagram post again.
        if (!gridAdapter.toggleTempHideInstagramMedia()) gridViewModel.hideInstagramMedia(null)
    }

    //endregion

    //region ItemTouchCallback

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Called at each step of a drag; returning true tells the helper the move was handled.
        gridViewModel.swapMedia(fromPosition, toPosition)
        return true
    }

    override fun onDrag(isDragEnable: Boolean) {
        // Nothing else on screen changes while a tile is dragged.
    }

    override fun completeMove(start: Int, end: Int) {
        // Receives the start and end positions of the whole drag when the tile is dropped.
        gridViewModel.completeMove(start, end)
    }

    //endregion

    companion object {
        private const val DRAFT_ID_ARG = "DRAFT_ID_ARG"
        private const val IS_MAIN_ARG = "IS_MAIN_ARG"
        /**
         * The Navigator's import code, which onActivityResult matches against.
         */
        private const val IMPORT_REQUEST_CODE = Navigator.IMPORT_DRAFTS_REQUEST_CODE

        /**
         * The draft id and the main flag go into arguments, so they are read again after the
         * fragment is recreated.
         */
        fun newInstance(draftId: String, isMain: Boolean): GridFragment = GridFragment().apply {
            arguments = Bundle().apply {
                putString(DRAFT_ID_ARG, draftId)
                putBoolean(IS_MAIN_ARG, isMain)
            }
        }
    }
}
