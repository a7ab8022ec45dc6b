/*
 * Runs as a WorkManager job that deletes a batch of grid media. It reads comma-separated local ids
 * from its input, looks each one up through GridRepository, and deletes the found items remotely
 * and then locally. blockingGet runs the whole Rx chain on the worker's thread before doWork
 * returns, and the ids are written back as output data.
 */
package com.ralrivio.android.ui.grid.worker

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ralrivio.android.base.data.Constants.Workers.DeleteMedia
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.android.storage.dao.GridWorkerStatusDao
import com.ralrivio.android.ui.grid.repository.GridRepository
import io.reactivex.Observable
import timber.log.Timber

class DeleteMediaWorker(
    appContext: Context,
    workerParameters: WorkerParameters
) : Worker(appContext, workerParameters) {

    private val gridRepository = GridRepository(appContext)
    private val gridWorkerStatusDao: GridWorkerStatusDao by lazy {
        UnumRoomDatabase.getDatabase(appContext).gridWorkerStatusDao()
    }

    override fun doWork(): Result {
        val localIds = inputData.getString(DeleteMedia.DELETE_MEDIA_INPUT_LOCAL_ID)
        // A missing input key is not treated as an error: the worker succeeds with empty output
        // data.
        return if (localIds != null) {
            // Input "a,b" yields lookups for "a" and "b"; ids are not trimmed, so they must be
            // joined without spaces, as startDeleteMediaWorker does.
            Observable.fromIterable(localIds.split(","))
                .flatMap { localId ->
                    gridRepository.getLocalMediaByLocalId(localId).toObservable()
                }
                .filter { media -> media.postId.isNotEmpty() }
                .toList()
                .flatMap { mediaList ->
                    gridRepository.deleteMediaRemote(mediaList)
                }
                .flatMap { mediaList ->
                    gridRepository.deleteMediaLocal(mediaList)
                }
                .map { Result.success(Data.Builder().putString(DeleteMedia.DELETE_MEDIA_LOCAL_IDS, localIds).build()) }
                .onErrorReturn {
                    // A failure in the lookup or in either delete step still ends in success, but
                    // the output holds an empty id string in place of the input list.
                    Timber.e(it)
                    Result.success(
                        Data.Builder()
                            .putString(DeleteMedia.DELETE_MEDIA_LOCAL_IDS, "")
                            .build()
                    )
                }
                .blockingGet()
        } else {
            Result.success()
        }
    }
}
