/*
 * Builds and enqueues the one-time WorkManager requests that upload, reposition and delete grid
 * media, and exposes LiveData of upload and delete work status by tag. Each start method requires
 * a connected network, passes media local ids as input data and returns the request ids, which
 * callers can match against the WorkInfo lists. Every request joins one shared unique work chain,
 * so the batches run one after another in the order they were enqueued.
 */
package com.ralrivio.android.ui.grid.worker

import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ralrivio.android.base.data.Constants.Workers.DeleteMedia
import com.ralrivio.android.base.data.Constants.Workers.UpdateMedia
import com.ralrivio.android.base.data.Constants.Workers.UploadMedia
import com.ralrivio.android.base.data.model.Media
import java.util.ArrayList
import java.util.UUID

class MediaWorkManager {

    /**
     * The no-argument getInstance depends on WorkManager already being initialized for the app.
     */
    private val workManager = WorkManager.getInstance()

    fun getUploadGridWorkInfoLiveData(): LiveData<List<WorkInfo>> =
        workManager.getWorkInfosByTagLiveData(UploadMedia.UPLOAD_MEDIA_TAG)

    fun getDeleteGridWorkInfoLiveData(): LiveData<List<WorkInfo>> =
        workManager.getWorkInfosByTagLiveData(DeleteMedia.DELETE_MEDIA_TAG)

    fun startUploadGridWorker(mediaList: List<Media>): List<UUID> {

        val workConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val requests = ArrayList<OneTimeWorkRequest>(mediaList.size)
        // Uploads get one request per media item, each carrying a single local id, whereas update
        // and delete batch all ids into one request.
        mediaList.forEach { media ->
            val uploadMediaWorkRequest = OneTimeWorkRequest.Builder(UploadMediaWorker::class.java)
                .setConstraints(workConstraints)
                .addTag(UploadMedia.UPLOAD_MEDIA_TAG)
                .setInputData(
                    Data.Builder()
                        .putString(UploadMedia.UPLOAD_MEDIA_INPUT_LOCAL_ID, media.localId)
                        .build()
                )
                .build()
            requests.add(uploadMediaWorkRequest)
        }

        return enqueueMediaWork(requests)
    }

    fun startUpdateMediaWorker(mediaList: List<Media>, date: String): List<UUID> {

        val workConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Media with ids 1, 2 and 3 give "1,2,3", and an empty list gives an empty string.
        val localIds = mediaList.joinToString(separator = ",") { it.localId }
        val updateMediaWorkRequest =
            OneTimeWorkRequest.Builder(UpdateMediaPositionWorker::class.java)
            .setConstraints(workConstraints)
            .addTag(UpdateMedia.UPDATE_MEDIA_TAG)
            .setInputData(
                Data.Builder()
                    .putString(UpdateMedia.UPDATE_MEDIA_INPUT_LOCAL_IDS, localIds)
                    .putString(UpdateMedia.UPDATE_MEDIA_INPUT_DATE, date)
                    .build()
            )
            .build()

        return enqueueMediaWork(listOf(updateMediaWorkRequest))
    }

    fun startDeleteMediaWorker(mediaList: List<Media>): List<UUID> {

        val workConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // The worker splits this string on commas, so a local id that itself contains a comma
        // would be split apart.
        val localIds = mediaList.joinToString(separator = ",") { it.localId }
        val deleteMediaWorkRequest = OneTimeWorkRequest.Builder(DeleteMediaWorker::class.java)
            .setConstraints(workConstraints)
            .addTag(DeleteMedia.DELETE_MEDIA_TAG)
            .setInputData(
                Data
                    .Builder()
                    .putString(DeleteMedia.DELETE_MEDIA_INPUT_LOCAL_ID, localIds)
                    .build()
            )
            .build()

        return enqueueMediaWork(listOf(deleteMediaWorkRequest))
    }

    private fun enqueueMediaWork(requests: List<OneTimeWorkRequest>): List<UUID> {
        // APPEND adds these requests to the end of any existing chain under the shared name. The
        // requests passed in one call can run in parallel once the earlier work has finished.
        val workContinuation =
            workManager.beginUniqueWork(
                UploadMedia.UPDATE_MEDIA_WORK_NAME,
                ExistingWorkPolicy.APPEND,
                requests
            )
        workContinuation.enqueue()

        // The ids come from the built requests, so they are known before any of the work runs.
        return requests.map { request -> request.id }
    }
}
