/*
 * Sends new positions for a batch of locally stored media to the server as a synchronous
 * WorkManager job. It reads a comma-separated list of local ids and a date from its input data,
 * marks each id as an in-progress MOVE in the worker-status table, and looks up each one's local
 * media. Every item with a post id goes into a single update request, and the chain is awaited
 * with blockingGet on the worker's thread.
 */
package com.ralrivio.android.ui.grid.worker

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.ralrivio.android.base.data.Constants.Workers.UpdateMedia
import com.ralrivio.android.base.data.model.GridWorkerStatus
import com.ralrivio.android.base.data.model.Type
import com.ralrivio.android.base.data.model.grid.request.CaptionRequestModel
import com.ralrivio.android.base.data.model.grid.request.UpdateMediaPostRequest
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.android.storage.dao.GridWorkerStatusDao
import com.ralrivio.android.ui.grid.repository.GridRepository

import io.reactivex.Observable

class UpdateMediaPositionWorker(appContext: Context, workerParameters: WorkerParameters) : Worker(appContext, workerParameters) {
    private val gridRepository = GridRepository(appContext)
    /**
     * Obtained lazily, so the database is first opened when doWork records a status.
     */
    private val gridWorkerStatusDao: GridWorkerStatusDao by lazy {
        UnumRoomDatabase.getDatabase(appContext).gridWorkerStatusDao()
    }

    override fun doWork(): Result {
        val mediaLocalIds = inputData.getString(UpdateMedia.UPDATE_MEDIA_INPUT_LOCAL_IDS)
        val datetime = inputData.getString(UpdateMedia.UPDATE_MEDIA_INPUT_DATE)

        // With no id list the job does no work and still reports success.
        if (mediaLocalIds != null) {
            return Observable
                    .fromIterable(mediaLocalIds.split(","))
                    .flatMap { item ->
                        gridWorkerStatusDao.insert(
                            GridWorkerStatus(item, Type.MOVE, this.id.toString(), com.ralrivio.android.base.data.model.Status.IN_PROGRESS)
                        )
                        gridRepository.getLocalMediaByLocalId(item).toObservable() }
                    .filter { t -> t.postId.isNotEmpty() }
                    .map { t -> CaptionRequestModel(t.postId, t.message, datetime, datetime, false, true, t.index) }
                    .toList()
                    .flatMap { request ->
                        gridRepository.updateMediaPositions(UpdateMediaPostRequest(request)).map {
                            // The server response is ignored; each request id is carried forward
                            // instead.
                            request.map { item -> item._id }
                        }
                    }
                    .map {
                        // The raw input is split again, so ids dropped by the post-id filter also
                        // get a SUCCESS row.
                        mediaLocalIds.split(",").forEach {item ->
                            gridWorkerStatusDao.insert(
                                    GridWorkerStatus(item, Type.MOVE, this.id.toString(), com.ralrivio.android.base.data.model.Status.SUCCESS)
                            )
                        }
                        Result.success()
                    }
                    .onErrorReturn {
                        // Any error still ends in success, so WorkManager never retries this job;
                        // the only other trace is this DAO call.
                        gridWorkerStatusDao.updateStatus()
                        Result.success()
                    }
                    .blockingGet()
        }

        return Result.success()
    }

}
