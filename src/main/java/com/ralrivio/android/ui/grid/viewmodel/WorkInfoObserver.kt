package com.ralrivio.android.ui.grid.viewmodel

import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import com.ralrivio.android.R
import com.ralrivio.android.base.data.Constants.Workers.UploadMedia
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.ui.grid.widget.GridToolbarView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * Handles WorkManager updates only for workers whose ids are in workerUUIDs.
 */
internal class WorkInfoObserver(private val viewModel: GridViewModel) : Observer<List<WorkInfo>> {
    override fun onChanged(workInfoList: List<WorkInfo>) {
        // other fragments outside of the grid can be using WorkManager
        // wait for a worker to be started from this view model to do any work
        val finishedWorkerIds: MutableList<UUID> = mutableListOf()

        val workerInfos = workInfoList.filter { viewModel.workerUUIDs.contains(it.id) }
        // Workers not yet SUCCEEDED, failed ones included, are skipped and stay tracked for a
        // later update.
        workerInfos.forEach { workInfo: WorkInfo ->

            // bail out if we hit an error or worker is running
            if (workInfo.state != WorkInfo.State.SUCCEEDED) return@forEach

            // A missing success flag counts as a failed upload.
            if (workInfo.outputData.getBoolean(UploadMedia.UPLOAD_MEDIA_SUCCESS, false)) {
                val localUUID = workInfo.outputData.getString(UploadMedia.UPLOAD_MEDIA_OUTPUT_LOCAL_ID)
                if (localUUID == null) {
                    // TODO oops we can't refresh the media :(
                } else {
                    // hide toolbar while the uploaded media is loaded
                    viewModel.getToolbarStateLiveData().value = GridToolbarView.TYPE.EMPTY

                    // fetch the uploaded media from the local DB
                    val disposable = viewModel.gridInteractor.getLocalMedia(localUUID)
                            .onErrorReturn { Media.error() }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { media: Media ->
                                if (!media.isError) {
                                    // Load errors become Media.error() and are dropped, leaving
                                    // the list unchanged.
                                    viewModel.addMediaToList(media)
                                    viewModel.updateMediaList()
                                }
                            }
                    // Clearing compositeDisposable cancels a load still in flight.
                    disposable.addTo(viewModel.compositeDisposable)
                }

            } else {
                // show an error message upon unknown error
                val gridIndex = workInfo.outputData.getInt(UploadMedia.UPLOAD_MEDIA_GRID_IDX, -1)
                // -1 is the default when no grid index was written.
                if (gridIndex == -1) {
                    // TODO oops we can't refresh the media :(
                } else {
                    // gridIndex is an Int grid index here. emptyMedia is null when that index has
                    // no entry or no draftId, and put then stores null.
                    val emptyMedia = viewModel.gridArrayMap[gridIndex]?.draftId?.let { draftId ->
                        Media.emptyTile(draftId, gridIndex, viewModel.isMain)
                    }
                    viewModel.gridArrayMap.put(gridIndex, emptyMedia)
                    viewModel.getToast().value = R.string.message_unknown_error
                    viewModel.updateMediaList()
                }
            }
            // Runs for every succeeded worker, whether or not the upload succeeded.
            viewModel.getClearSelection().value = true

            finishedWorkerIds.add(workInfo.id)
        }

        // Handled ids are dropped so later updates do not process them twice.
        finishedWorkerIds.forEach { id -> viewModel.workerUUIDs.remove(id) }
    }
}
