/*
 * Holds the state of one grid screen and publishes it to the view through LiveData. The state is a
 * map from tile index to Media, a list of Instagram posts with a hidden subset, and a count of
 * leading shift tiles. Loading merges locally stored posts, then server posts, each with Instagram
 * posts, into that map and pads it with empty tiles up to the requested count. Uploads, deletes,
 * swaps, moves and rotations first change the map and publish it through updateMediaList, then
 * persist through GridInteractor. Persistence goes either through WorkManager workers tracked by
 * UUID or, in debug builds, through local rows and status streams. Rx subscriptions collect in one
 * CompositeDisposable that is cleared with the ViewModel.
 */
package com.ralrivio.android.ui.grid.viewmodel

import android.app.Application
import android.graphics.Bitmap
import androidx.collection.ArrayMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkInfo
import com.crashlytics.android.Crashlytics
import com.google.common.base.Splitter
import com.squareup.moshi.Moshi
import com.stripe.android.model.Card
import com.ralrivio.android.BuildConfig
import com.ralrivio.android.R
import com.ralrivio.android.base.Utils
import com.ralrivio.android.base.data.Constants.Workers.DeleteMedia
import com.ralrivio.android.base.data.model.EmptyGrid
import com.ralrivio.android.base.data.model.GridWorkerStatus
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.Status
import com.ralrivio.android.base.data.model.Type
import com.ralrivio.android.base.data.model.UploadStatus
import com.ralrivio.android.base.data.model.grid.request.CaptionRequestModel
import com.ralrivio.android.base.data.model.grid.request.UpdateMediaPostRequest
import com.ralrivio.android.base.data.retrofit.RetrofitException
import com.ralrivio.android.base.extensions.rx.subscribeWithError
import com.ralrivio.android.model.auth.User
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.network.session.User as SessionUser
import com.ralrivio.android.ui.grid.interactor.GridInteractor
import com.ralrivio.android.ui.grid.interactor.InstagramInteractor
import com.ralrivio.android.ui.grid.widget.GridFragment
import com.ralrivio.android.ui.grid.widget.GridToolbarView
import com.ralrivio.android.ui.payments.interactor.PaymentInteractor
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber

class GridViewModel(
	private val gridFragment: GridFragment,
	application: Application,
	private val gridId: String,
	internal val isMain: Boolean,
	private val instagramInteractor: InstagramInteractor,
	internal val gridInteractor: GridInteractor,
	private val paymentInteractor: PaymentInteractor
) : AndroidViewModel(application) {

	private val media = MutableLiveData<List<Media>>()
	private val uploadStatus = MutableLiveData<UploadStatus>()
	private val toast = MutableLiveData<Int>()
	private val isLocal = MutableLiveData<Boolean>()
	private val mediaSize = MutableLiveData<Int>()
	private val clearSelection = MutableLiveData<Boolean>()
	private val gridProgressLiveData = MutableLiveData<Pair<Int, List<Media>>>()
	/**
	 * Mirrors the interactor's upload WorkInfo stream unchanged; the source is attached once by
	 * subscribeWorkers during init.
	 */
	private val uploadWorkInfoLiveData = MediatorLiveData<List<WorkInfo>>()
	/**
	 * Receives the interactor's delete WorkInfo stream, but subscribeWorkers only acts on entries
	 * whose id is in workerUUIDs.
	 */
	private val deleteWorkInfoLiveData = MediatorLiveData<List<WorkInfo>>()
	private val toolbarStateLiveData = MutableLiveData<GridToolbarView.TYPE>()
	private val emptyTileCountLiveData = MutableLiveData<Int>()
	private val instagramOAuthExceptionLiveData = MutableLiveData<InstagramOAuthException>()
	private val isLoadingLiveData = MutableLiveData<Boolean>()
	private val isDraftSwitchedLiveData = MutableLiveData<Boolean>()

	/**
	 * Used as the buffer to store worker request UUIDs.
	 */
	internal val workerUUIDs: ArrayList<UUID> = ArrayList()

	internal val compositeDisposable = CompositeDisposable()
	/**
	 * Instagram request for the latest grid batch, kept apart so the next batch can dispose it
	 * before starting its own.
	 */
	private var instagramDisposable: Disposable? = null

	/**
	 * Number of shift tiles drawn before the grid, cycling from 0 up to EMPTY_GRID_MAX; adapter
	 * positions are offset by this value throughout.
	 */
	private var emptyTileCount: Int = 0

	/**
	 * Keyed by tile index, and each value's index field is kept equal to its key by every method
	 * that writes here, so a Media can be looked up by its own index.
	 */
	internal val gridArrayMap = ArrayMap<Int, Media>()
	private val instagramArrayList = ArrayList<Media>()
	/**
	 * Instagram posts removed from view by hideInstagramMedia, held until a null index puts them
	 * back.
	 */
	private val hiddenInstagramArrayList = ArrayList<Media>()

	init {
		// Called before the empty-grid load so the WorkInfo sources are attached as soon as the
		// ViewModel exists.
		subscribeWorkers()
		gridInteractor.getEmptyGrid()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({ emptyGrid ->
				if (emptyGrid.gridId == gridId) {
					emptyTileCount = emptyGrid.emptyGridCount
					emptyTileCountLiveData.value = emptyTileCount
				}
			}, { Timber.e(it, "grid is empty") })
			.addTo(compositeDisposable)
	}

	fun getMedia(): MutableLiveData<List<Media>> = media

	fun getUploadStatus(): MutableLiveData<UploadStatus> = uploadStatus

	fun getToast(): MutableLiveData<Int> = toast

	fun isLocal(): MutableLiveData<Boolean> = isLocal

	fun getMediaSize(): MutableLiveData<Int> = mediaSize

	fun getGridList(): List<Media> = getMediaList()

	fun getClearSelection(): MutableLiveData<Boolean> = clearSelection

	fun getGridProgressLiveData(): MutableLiveData<Pair<Int, List<Media>>> = gridProgressLiveData

	fun getUploadWorkInfoLiveData(): MediatorLiveData<List<WorkInfo>> = uploadWorkInfoLiveData

	fun getDeleteWorkInfoLiveData(): MediatorLiveData<List<WorkInfo>> = deleteWorkInfoLiveData

	fun getToolbarStateLiveData(): MutableLiveData<GridToolbarView.TYPE> = toolbarStateLiveData

	fun getEmptyTileCountLiveData(): MutableLiveData<Int> = emptyTileCountLiveData

	fun getInstagramOAuthExceptionLiveData(): MutableLiveData<InstagramOAuthException> =
		instagramOAuthExceptionLiveData

	fun isLoadingLiveData(): MutableLiveData<Boolean> = isLoadingLiveData

	fun isDraftSwitchedLiveData(): MutableLiveData<Boolean> = isDraftSwitchedLiveData

	/**
	 * Called once during initialization that handles connecting all of the WorkManager Livedata.
	 */
	private fun subscribeWorkers() {
		uploadWorkInfoLiveData.addSource(gridInteractor.getUploadWorkInfoLiveData()) { workInfoList ->
			uploadWorkInfoLiveData.value = workInfoList
		}

		// A delete worker that has not succeeded yet maps to null and keeps its UUID, so a later
		// emission of the same list can still handle it.
		deleteWorkInfoLiveData.addSource(gridInteractor.getDeleteWorkInfoLiveData()) { workInfoList ->
			workInfoList.filter { workerUUIDs.contains(it.id) }
				.mapNotNull { workInfo ->
					when (workInfo.state) {
						WorkInfo.State.SUCCEEDED -> {
							// The output holds local ids joined by commas. An empty string
							// shows an error toast, and a missing key throws.
							val localIds = workInfo.outputData.getString(
								DeleteMedia.DELETE_MEDIA_LOCAL_IDS
							) ?: throw NullPointerException("Couldn't split localIds")

							if (localIds.isEmpty()) {
								toast.value = R.string.message_unknown_error
							} else {
								// For example, output "a,b" asks the interactor to remove the
								// worker rows for local ids "a" and "b".
								gridInteractor.removeWorkers(localIds.split(","))
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe({ }, { Timber.e(it, "Failed to remove workers") })
									.addTo(compositeDisposable)
							}

							// Returning the id drops this worker from workerUUIDs in the forEach
							// below, so its success is handled only once.
							workInfo.id
						}
						else -> null
					}
				}
				.forEach(workerUUIDs::remove)
		}
	}

	fun getMediaPosts(
		creatorId: String,
		numTiles: Int,
		gridId: String,
		authToken: String
	) {
		// Resets the OAuth signal so that a 400 during this load can raise it again, since the
		// Instagram error handler below only sets it while it is null.
		instagramOAuthExceptionLiveData.value = null

		val gridObservable = gridInteractor.getPosts(creatorId, gridId)
			.map { posts -> Pair(false, posts) }

		val instagramObservable = instagramInteractor.getPosts(authToken)
			.map { response -> response }

		// Emits twice: first the local posts, flagged true, then the server posts, flagged false,
		// each delayed by 500 ms. The view therefore shows cached data before fresh data.
		gridInteractor.getPostsLocal(gridId)
			.toObservable()
			.map { posts -> Pair(true, posts) }
			.concatWith(gridObservable)
			.delay(500L, TimeUnit.MILLISECONDS)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.doOnError { Timber.e(it) }
			.subscribeWithError(
				{ (isLocalMedia, gridMedia) ->
					isLocal.value = isLocalMedia

					// A new Instagram request runs for each grid emission and is merged with that
					// batch; the request of an earlier batch still running is dropped, so it
					// cannot answer last and bring back the local batch over the server's.
					instagramDisposable?.dispose()
					instagramDisposable = instagramObservable
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe({ instagramMedia ->
							mapMediaToArrayMap(gridMedia + instagramMedia, numTiles, gridId)
							updateMediaList()
						}, { error ->
							Timber.e(error)
							// Without Instagram posts the grid batch is still shown, so an
							// Instagram failure never blanks the grid.
							mapMediaToArrayMap(gridMedia, numTiles, gridId)
							updateMediaList()

							// Each grid batch asks again, so the login is offered once.
							if (error is HttpException && error.code() == 400 &&
								instagramOAuthExceptionLiveData.value == null
							) {
								instagramOAuthExceptionLiveData.value = InstagramOAuthException()
							}
						})
						.addTo(compositeDisposable)
				},
				{ error: RetrofitException ->
					Timber.e("Failed to return a list of Instagram and Grid data.")

					// These errors come from the grid stream, local or server; a 400 here is also
					// surfaced as an Instagram OAuth problem, other HTTP codes as a generic HTTP
					// toast.
					when (error.kind) {
						RetrofitException.Kind.NETWORK -> toast.value = R.string.message_no_internet_message
						RetrofitException.Kind.HTTP -> {
							val code = error.code

							if (code != null && code == 400) {
								instagramOAuthExceptionLiveData.value = InstagramOAuthException()
							} else {
								toast.value = R.string.message_http_error
							}
						}
						RetrofitException.Kind.UNEXPECTED -> toast.value = R.string.message_unknown_error
						else -> {
						}
					}
				}
			)
			.addTo(compositeDisposable)
	}

	/**
	 * Splits [mediaList] into grid tiles and Instagram posts and fills missing grid positions with empty tiles.
	 */
	internal fun mapMediaToArrayMap(mediaList: List<Media>, numTiles: Int, draftId: String) {
		// Both collections are rebuilt from scratch, so tiles or Instagram posts not in mediaList
		// disappear; hidden Instagram posts stay in their own list.
		gridArrayMap.clear()
		instagramArrayList.clear()

		mediaList.forEach { media ->
			when {
				// Grid media with the same index overwrite each other, so the last one in
				// mediaList wins its tile.
				media.isInstagram -> instagramArrayList.add(media)
				else -> gridArrayMap[media.index] = media
			}
		}

		// Padding only covers 0 until numTiles; for example, with numTiles 12 and media at 0 and
		// 5, tiles 1–4 and 6–11 become empty tiles. Media with an index of numTiles or more are
		// kept as they are.
		for (i in 0 until numTiles) {
			if (gridArrayMap[i] == null) {
				gridArrayMap[i] = Media.emptyTile(draftId, i, isMain)
			}
		}
	}

	/**
	 * This will only return the media list straight from the ArrayMap including [Media] being empty.
	 */
	private fun getMediaList(): MutableList<Media> {
		// ArrayMap keeps its keys sorted by hash, and an Int's hash is its value, so this list
		// runs in ascending tile index and list position equals tile index once the map is padded.
		return gridArrayMap.entries
			.map { it.value }
			.toMutableList()
	}

	/**
	 * Combines the empty shift tiles, the ArrayMap and the Instagram posts for the Grid
	 */
	private fun getMediaAndInstagramList(): MutableList<Media> {
		// The order matches adapter positions: shift tiles first, then grid tiles, then visible
		// Instagram posts. swapMedia, completeMove and hideInstagramMedia subtract offsets based
		// on this order.
		return (getEmptyTiles() +
			getMediaList() +
			instagramArrayList).toMutableList()
	}

	/**
	 * Used for adding [Media] to the ArrayMap
	 */
	internal fun addMediaToList(media: Media) {
		gridArrayMap[media.index] = media
	}

	/**
	 * Replaces the given [Media] with empty tiles in the ArrayMap
	 */
	private fun removeMediaFromList(mediaList: List<Media>) {
		// The empty tile keeps the removed media's draftId and index, so the slot stays
		// addressable and the map keeps its tile count.
		mediaList.forEach { media ->
			gridArrayMap[media.index] = Media.emptyTile(media.draftId, media.index, isMain)
		}
	}

	/**
	 * Publishes the current grid together with the empty and Instagram tiles
	 */
	internal fun updateMediaList() {
		media.value = getMediaAndInstagramList()
	}

	/**
	 * Disposing here stops pending Rx callbacks from writing to LiveData or the map after the
	 * ViewModel is gone.
	 */
	override fun onCleared() {
		super.onCleared()
		compositeDisposable.clear()
	}

	/**
	 * Stores the new positions of the moved [Media] locally and on the server.
	 */
	private fun updateMediaPositions(movedMedia: List<Media>) {
		// The refactored path is taken only in debug builds; release builds hand the moved media
		// straight to the interactor.
		if (isMediaRefactorEnabled) {
			val mediaWithLocalId = movedMedia
				.map { media ->
					if (media.localId.isEmpty()) {
						// Media without a local id get a fresh UUID so each one can own a worker
						// status row keyed by that id.
						media.copy(localId = UUID.randomUUID().toString())
					} else {
						media
					}
				}

			// Builds one UTC ISO-8601 timestamp with milliseconds, used as both time values of
			// every request model in this batch.
			val timeZone = TimeZone.getTimeZone("UTC")
			val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
			dateFormat.timeZone = timeZone
			val updatedAt = dateFormat.format(Date())

			// Saves the moved media locally first and marks each, empty tiles included, as an
			// in-progress MOVE. Only non-empty media are then sent to the server in a single
			// request.
			Observable.just(mediaWithLocalId)
				.flatMap { list ->
					gridInteractor.insertLocalMedia(mediaWithLocalId)
						.andThen(Observable.just(list))
				}
				.flatMapIterable { media -> media }
				.doOnNext { media ->
					gridInteractor.insertGridWorkerStatus(
						GridWorkerStatus(
							media.localId,
							Type.MOVE,
							media.localId,
							Status.IN_PROGRESS
						)
					)
				}
				.filter { media -> !media.isEmpty() }
				.map { media ->
					CaptionRequestModel(
						media.localId,
						media.message,
						updatedAt,
						updatedAt,
						false,
						true,
						media.index
					)
				}
				.toList()
				.flatMap { captionRequestModel ->
					gridInteractor.updateMediaPositions(
						UpdateMediaPostRequest(captionRequestModel)
					).map { captionRequestModel.map { model -> model._id } }
				}
				.map { postIDs ->
					postIDs.forEach { postId ->
						gridInteractor.insertGridWorkerStatus(
							GridWorkerStatus(
								postId,
								Type.MOVE,
								postId,
								Status.SUCCESS
							)
						)
					}
				}
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ }, { Timber.e(it) })
				.addTo(compositeDisposable)
		} else {
			// No schedulers are set here, so the work runs on whatever thread the interactor's
			// stream uses.
			gridInteractor.updateMediaPositions(movedMedia)
				.subscribe({ }, { Timber.e(it) })
				.addTo(compositeDisposable)
		}
	}

	/**
	 * Uploads the sliced images into the first free 3x3 block of empty tiles.
	 */
	fun uploadTileSlicedImages(
		slicedImages: List<Bitmap>?
	) {
		// A null result means no free 3x3 block exists, so nothing is written or uploaded.
		val threeByThreeSpace = getThreeByThreeSpace()
		val fileList = ArrayList<File>()

		if (threeByThreeSpace == null) {
			toast.value = R.string.no_space_available
		} else {
			slicedImages?.forEach { bitmap ->
				fileList.add(
					Utils.decodeFileFromBitmap(getApplication<Application>(), bitmap)
				)
			}

			// After reversing, the last bitmap's file lands on the block's first tile, and the
			// first bitmap's file lands on its last tile.
			fileList.reverse()

			// Pairs each file position with a tile; for example, a block at 9 gives tiles 9 to 17,
			// with file 0 on tile 9.
			val uploadList = (threeByThreeSpace until threeByThreeSpace + LENGTH_OF_TILED_IMAGES)
				.withIndex()
				.map { (index, mediaIndex) ->
					gridArrayMap[mediaIndex]?.copy(
						postImageURI = fileList[index].absolutePath,
						std_uri = fileList[index].absolutePath,
						thumbnailUrl = fileList[index].absolutePath
					)!!
				}

			uploadMedia(uploadList)
		}
	}

	/**
	 * Returns the start index of the empty block, or null. With fewer than 9 tiles the range
	 * starts below zero, so the loop never runs and null is returned.
	 */
	private fun getThreeByThreeSpace(): Int? {
		val mediaList = getMediaList()

		// Scans from near the end toward the start in steps of 3 and needs 9 empty tiles in a row.
		// With 18 tiles the candidates are 9, 6, 3 and 0, so the block nearest the end wins.
		for (index in mediaList.size / 3 * 3 - LENGTH_OF_TILED_IMAGES downTo 0 step 3) {
			if ((index until index + LENGTH_OF_TILED_IMAGES).all { mediaList[it].isEmpty() }) {
				return index
			}
		}

		return null
	}

	/**
	 * Places the files on the selected empty tiles, then on the last free tiles, and uploads them.
	 */
	fun uploadMedia(selectedIndices: List<Int>, fileUris: List<String>) {
		val mediaList = getMediaList()

		// More files than tiles cannot be placed, so the case is reported to Crashlytics and
		// nothing is uploaded.
		if (fileUris.size > mediaList.size) {
			Crashlytics.logException(GridOutOfBoundsException(fileUris.size, getMediaList().size))
			return
		}

		if (fileUris.isEmpty()) return

		val positions = ArrayList<Int>()
		val processedFileList = ArrayList<String>()

		// A file is matched to the selected tile at the same position only if that tile is empty;
		// a file whose selected tile already holds media is not placed.
		selectedIndices.withIndex()
			.filter { (index, tile) -> mediaList[tile].isEmpty() && index < fileUris.size }
			.forEach { (index, tile) ->
				positions.add(tile)
				processedFileList.add(fileUris[index])
			}

		// Files beyond the selection go to the highest-index empty tiles not already used. For
		// example, with 12 tiles, selection [2, 5] and three files, the third file goes to tile 11
		// when it is empty.
		if (fileUris.size > selectedIndices.size) {
			for (i in selectedIndices.size until fileUris.size) {
				for (j in mediaList.indices.reversed()) {
					if (mediaList[j].isEmpty() &&
						!selectedIndices.contains(j) &&
						!positions.contains(j)
					) {
						positions.add(j)
						processedFileList.add(fileUris[i])
						break
					}
				}
			}
		}

		// positions and processedFileList grow together, so the same index pairs each file with
		// its tile.
		val uploadList = processedFileList.withIndex()
			.map { (index, file) ->
				gridArrayMap[positions[index]]?.copy(
					postImageURI = file,
					std_uri = file,
					thumbnailUrl = file
				)!!
			}

		if (uploadList.isEmpty()) return

		uploadMedia(uploadList)
	}

	/**
	 * Gives the media local ids, shows them in the grid and starts their upload.
	 */
	private fun uploadMedia(uploadList: List<Media>) {
		// Each upload gets a new local id; the status watchers below and the local rows are keyed
		// by it.
		val preppedMedia = uploadList.map { media ->
			media.copy(localId = UUID.randomUUID().toString())
		}

		preppedMedia.forEach(::addMediaToList)

		// The tiles show the pending media at once, before any upload result arrives.
		updateMediaList()
		clearSelection.value = true
		// Passes the current shift count along with the media so the progress view can map grid
		// indices to adapter positions.
		getGridProgressLiveData().value = Pair(emptyTileCount, preppedMedia)

		if (isMediaRefactorEnabled) {
			gridInteractor
				.insertLocalMedia(preppedMedia)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe { Timber.d("Inserted ${preppedMedia.size} media locally") }
				?.addTo(compositeDisposable)

			gridInteractor
				.uploadMediaStatus()
				.filter { statuses -> statuses.isNotEmpty() }
				.map { statuses -> statuses.first() }
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ uploadStatus -> gridFragment.showUploadBanner(uploadStatus) }, { Timber.e(it) })
				?.addTo(compositeDisposable)

			// Each media gets two one-shot watchers on its status row. SUCCESS reloads the stored
			// media into its tile; any other final status empties the tile again.
			preppedMedia.forEach { media ->
				// Shows the uploaded media once its upload has succeeded
				gridInteractor
					.selectGridStatusByLocalIdFlowable(media.localId)
					.subscribeOn(Schedulers.io())
					.filter { statuses -> statuses.isNotEmpty() }
					.map { statuses -> statuses.first() }
					.map { workerStatus -> workerStatus.status }
					.filter { status -> status == Status.SUCCESS }
					.firstOrError()
					.flatMapCompletable { Completable.complete() }
					.andThen(gridInteractor.getLocalMedia(media.localId))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe({ localMedia ->
						addMediaToList(localMedia)
						updateMediaList()
					}, { e -> Timber.e(e) })
					.addTo(compositeDisposable)

				// Clears the tile again once its upload has failed
				gridInteractor
					.selectGridStatusByLocalIdFlowable(media.localId)
					.subscribeOn(Schedulers.io())
					.filter { statuses -> statuses.isNotEmpty() }
					.map { statuses -> statuses.first() }
					.map { workerStatus -> workerStatus.status }
					.filter { status -> status != Status.IN_PROGRESS && status != Status.SUCCESS }
					.firstOrError()
					.flatMapCompletable { Completable.complete() }
					.andThen(gridInteractor.getLocalMedia(media.localId))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe({ localMedia ->
						removeMediaFromList(listOf(localMedia))
						updateMediaList()
					}, { e -> Timber.e(e) })
					.addTo(compositeDisposable)
			}
		} else {
			// The returned worker UUIDs are buffered for the WorkInfo observers set up in
			// subscribeWorkers.
			gridInteractor.uploadMedia(preppedMedia)
				?.subscribeOn(Schedulers.io())
				?.observeOn(AndroidSchedulers.mainThread())
				?.subscribe { ids: List<UUID> -> workerUUIDs.addAll(ids) }
				?.addTo(compositeDisposable)
		}
	}

	/**
	 * Replaces the given [Media] with empty tiles and deletes them in the background.
	 */
	fun removeMedia(mediaList: List<Media>) {
		// The selection is cleared and the tiles are emptied before the delete runs, so the grid
		// changes right away whatever the result.
		clearSelection.value = true
		removeMediaFromList(mediaList)
		updateMediaList()

		if (isMediaRefactorEnabled) {
			// The loading flag is raised only on the refactored path and lowered on both
			// completion and error.
			isLoadingLiveData.value = true
			gridInteractor.deleteMedia(mediaList)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeBy(
					onError = {
						isLoadingLiveData().value = false
						toast.value = R.string.delete_grid_media_error
					},
					onComplete = {
						isLoadingLiveData().value = false
					}
				)
				.addTo(compositeDisposable)
		} else {
			gridInteractor.removeMedia(mediaList)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe { list: List<UUID> -> workerUUIDs.addAll(list) }
				.addTo(compositeDisposable)
		}
	}

	fun swapMedia(fromPosition: Int, toPosition: Int) {
		// Adapter positions include the shift tiles; for example, with 2 shift tiles, dragging
		// from 3 to 5 swaps grid tiles 1 and 3.
		val start = fromPosition - emptyTileCount
		val end = toPosition - emptyTileCount

		// Positions inside the shift tiles are not grid tiles, so the swap is ignored.
		if (start < 0 || end < 0) return

		if (gridArrayMap[start] == null || gridArrayMap[end] == null) {
			Crashlytics.logException(
				NullMediaException(
					fromSize = fromPosition,
					toSize = toPosition,
					emptyGrid = emptyTileCount
				)
			)
			return
		}

		// Both entries swap places, and each gets its index field reset to its new key, keeping
		// key and index equal.
		val startMedia = gridArrayMap[start]
		gridArrayMap[start] = gridArrayMap[end]!!
		gridArrayMap[start]?.index = start
		gridArrayMap[end] = startMedia!!
		gridArrayMap[end]?.index = end

		updateMediaPositions(
			listOf(
				gridArrayMap[start] ?: throw NullPointerException(),
				gridArrayMap[end] ?: throw NullPointerException()
			)
		)

		updateMediaList()
	}

	fun completeMove(start: Int, end: Int) {
		Timber.d("The start position is $start")
		Timber.d("The end position is $end")

		// Orders the two ends so the range works whichever way the drag went.
		var startPos = if (start > end) end else start
		var endPos = if (start > end) start else end

		startPos -= emptyTileCount
		endPos -= emptyTileCount

		if (endPos < 0 || startPos < 0) return

		// Takes both ends inclusive; for example, start 6 and end 2 with 1 shift tile give grid
		// tiles 1 to 5, five media sent for saving.
		val mediaList = getMediaList().subList(startPos, endPos + 1)

		updateMediaList()
		updateMediaPositions(mediaList)
	}

	fun importMedia() {
		// Publishes how many empty tiles are free, which bounds how many files can be imported.
		mediaSize.value = gridArrayMap.values.toList().filter { it.isEmpty() }.size
	}

	/**
	 * Used by the Swap Photos button. Rotates the selected tiles by one position.
	 */
	fun swapPhotos(selectedMediaIndices: List<Int>) {
		// Distance 1 moves each selected tile's media to the next selected position, and the last
		// one wraps around to the first.
		rotateMediaTiles(selectedMediaIndices, 1)
		updateMediaList()
	}

	/*
	* Rotates the media at the given grid positions [distance] places forward within the selection,
	* wrapping the last ones around to the start.
	* */
	private fun rotateMediaTiles(mediaList: List<Int>, distance: Int) {
		// A copy is rotated so the caller's list is not changed. After the loop it holds the
		// positions in their new order, each read back from the map for saving.
		val positions = ArrayList<Int>(mediaList)

		val mediaSize = positions.size

		if (mediaSize == 0) return

		// Reduces the distance into the range 0 until mediaSize; for example, distance -1 over 3
		// tiles gives 2. A result of 0 means nothing moves.
		val moveSize = if (distance % mediaSize < 0) {
			(distance % mediaSize) + mediaSize
		} else {
			distance % mediaSize
		}

		if (moveSize == 0) return

		var moved = 0
		var start = 0

		// Walks each rotation cycle until every selected position has been moved once
		while (moved != mediaSize) {
			var displaced = positions[start]
			var from: Media? = gridArrayMap[displaced]
			var next = start

			while (true) {
				next += distance

				if (next >= mediaSize) {
					next -= mediaSize
				}

				// set returns the position that was overwritten, which becomes the target of the
				// next step. For example, with positions [4, 7, 9] and distance 1, the media from
				// 4 goes to 7, from 7 to 9 and from 9 to 4.
				displaced = positions.set(next, displaced)

				// The media already in the target slot is taken out before it is overwritten, and
				// carried on as the next one to place.
				val temp: Media? = gridArrayMap[displaced]
				val previousIndex = temp?.index

				from?.index = displaced
				gridArrayMap.put(displaced, from)

				if (temp != null) {
					temp.index = previousIndex!!
				}

				moved++

				if (next == start) {
					start++
					break
				}

				from = temp
			}
		}

		updateMediaPositions(positions.map {
			gridArrayMap[it] ?: throw NullPointerException()
		})
	}

	/**
	 * Shifts the grid by adding an empty tile at the start, going back to none after [EMPTY_GRID_MAX].
	 */
	fun swapPosition() {
		// The list is built before the count changes, so adding or removing at the front yields
		// the list for the new count.
		val mediaList = getMediaAndInstagramList()

		emptyTileCount = when (emptyTileCount) {
			EMPTY_GRID_MAX -> 0
			else -> emptyTileCount + 1
		}

		emptyTileCountLiveData.value = emptyTileCount

		if (emptyTileCount == 0) {
			// Wrapping from EMPTY_GRID_MAX back to 0 drops the two shift tiles that were at the
			// front.
			mediaList.subList(0, 2).clear()
		} else {
			mediaList.add(0, Media.emptyShiftTile(isMain))
		}

		this@GridViewModel.media.value = mediaList

		// Saves the new count under this grid's id so the init load can restore it.
		gridInteractor.insertEmptyGrid(EmptyGrid(gridId, emptyTileCount))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe()
	}

	private fun getEmptyTiles(): List<Media> {
		// Each call builds new shift tiles, one per counted shift.
		return List(emptyTileCount) { Media.emptyShiftTile(isMain) }
	}

	/**
	 * Lazy, so BuildConfig.DEBUG is read once on first use.
	 */
	private val isMediaRefactorEnabled: Boolean by lazy { BuildConfig.DEBUG }

	/**
	 * Hides the Instagram media at [mediaIdx], or shows all hidden Instagram media again when it is null
	 */
	fun hideInstagramMedia(mediaIdx: Int?) {
		if (mediaIdx != null) {
			// Converts an adapter position to an Instagram list index. For example, 2 shift tiles
			// and 18 grid tiles turn position 21 into index 1.
			val index = mediaIdx - getMediaList().size - emptyTileCount

			if (index >= instagramArrayList.size) {
				Crashlytics.logException(
					InstagramOutOfBoundsException(
						instagramArrayList.size,
						index,
						getMediaList().size
					)
				)

				return
			}

			hiddenInstagramArrayList.add(instagramArrayList[index])
			instagramArrayList.removeAt(index)
		} else {
			// Restored posts are appended after the visible ones, not put back at their former
			// places.
			hiddenInstagramArrayList.forEach { media ->
				instagramArrayList.add(media)
			}

			hiddenInstagramArrayList.clear()
		}

		media.value = getMediaAndInstagramList()
	}

	fun updatePlan(cardNumber: String, expiration: String, cvv: String) {
		val stringBuilder = StringBuilder()

		// Splits the card number into groups of four and joins the first four groups with dashes.
		Splitter.fixedLength(4)
			.split(cardNumber)
			.withIndex()
			.forEach { (index, number) ->
				if (index < 3) {
					stringBuilder.append("$number-")
				} else {
					stringBuilder.append(number)
				}
			}

		// The text before the slash is read as the month; the text after it gets "20" prefixed to
		// form a four-digit year.
		val month = expiration.substring(0, expiration.indexOf("/")).toInt()
		val year = expiration.substring(expiration.indexOf("/") + 1)

		val card = Card(
			cardNumber,
			month,
			Integer.parseInt("20$year"),
			cvv
		)

		paymentInteractor.createCardToken(card)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
			}, {
			})
			.addTo(compositeDisposable)
	}

	fun makeDraftDefault(draftId: String) {
		isLoadingLiveData.value = true

		// Serializes the response to JSON with Moshi, caches it as the last session state and
		// restarts the session from it. The loading flag is lowered on both success and error.
		gridInteractor.makeDraftMain(draftId)
			.flatMapCompletable { response ->
				val json = Moshi.Builder()
					.build()
					.adapter(User.PostResponse::class.java)
					.toJson(response)
				val jsonObject = JSONObject(json)

				Session.cacheLastSessionState(getApplication<Application>(), jsonObject)
				Session.startObservable(
					getApplication<Application>(),
					SessionUser.unserialize(jsonObject)
				)
			}
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe({
				isLoadingLiveData().value = false
				isDraftSwitchedLiveData().value = true
			}, { error ->
				isLoadingLiveData().value = false

				// Any HTTP error is shown as "not modified"; every other error is shown with the
				// generic draft error.
				if (error is HttpException) {
					toast.value = R.string.make_draft_not_modified
				} else {
					toast.value = R.string.make_draft_error
				}
			}).addTo(compositeDisposable)
	}

	/**
	 * Published through the OAuth LiveData rather than thrown, to tell the view that the Instagram
	 * token was rejected.
	 */
	class InstagramOAuthException : RuntimeException(
		"The network call to Instagram doesn't have a valid Instagram auth token."
	)

	/**
	 * Reported to Crashlytics when an adapter position points past the visible Instagram posts.
	 */
	class InstagramOutOfBoundsException(
		instagramSize: Int,
		mediaIdx: Int,
		gridSize: Int
	) : RuntimeException(
		"""
				|Instagram Size: $instagramSize
				|Media Index: $mediaIdx
				|Grid Size: $gridSize
			""".trimMargin()
	)

	/**
	 * Reported to Crashlytics when more files are offered than the grid has tiles.
	 */
	class GridOutOfBoundsException(mediaIdx: Int, gridSize: Int) : RuntimeException(
		"""
				|Media Index: $mediaIdx
				|Grid Size: $gridSize
			""".trimMargin()
	)

	/**
	 * Reported to Crashlytics when a swap reaches a grid index with no entry in the map.
	 */
	class NullMediaException(fromSize: Int, toSize: Int, emptyGrid: Int) : RuntimeException(
		"Moving from position to $fromSize to $toSize with $emptyGrid empty grids"
	)

	companion object {
		/**
		 * Upper bound of the shift tile cycle in swapPosition, which steps 0, 1, 2 and then back
		 * to 0.
		 */
		private const val EMPTY_GRID_MAX = 2

		/**
		 * Tile count of one 3x3 block, used both for the free-space scan and for the sliced image
		 * upload.
		 */
		private const val LENGTH_OF_TILED_IMAGES = 9
	}
}
