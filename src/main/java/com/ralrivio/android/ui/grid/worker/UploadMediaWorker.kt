/*
 * Runs one media upload as a WorkManager worker, keyed by a local id read from its input data. An
 * RxJava Single chain loads the stored media, posts the file, sends the upload's URL to the
 * backend, waits 700 ms, then posts a grid request and turns the response into a Media row. The
 * grid worker status table records this worker's id as IN_PROGRESS, then SUCCESS or FAILURE. Any
 * error in the chain deletes the local media and still returns success, with a false flag in the
 * output. blockingGet makes doWork wait for the whole chain on the worker's thread.
 */
package com.ralrivio.android.ui.grid.worker

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.crashlytics.android.Crashlytics
import com.ralrivio.android.base.data.Constants.Workers.UploadMedia
import com.ralrivio.android.base.data.model.GridRequest
import com.ralrivio.android.base.data.model.GridWorkerStatus
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.MediaUpload
import com.ralrivio.android.base.data.model.Status
import com.ralrivio.android.base.data.model.Type
import com.ralrivio.android.base.extensions.java.mimeType
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.android.storage.dao.GridWorkerStatusDao
import com.ralrivio.android.storage.dao.MediaDao
import com.ralrivio.android.ui.grid.interactor.GridInteractor
import com.ralrivio.android.ui.grid.repository.GridRepository
import io.reactivex.Single
import java.io.File
import java.util.concurrent.TimeUnit
import timber.log.Timber

class UploadMediaWorker(appContext: Context, workerParameters: WorkerParameters) :
    Worker(appContext, workerParameters) {

    private val gridRepository = GridRepository(appContext)

    /**
     * Both DAOs are lazy, so the database is only opened for them once a step uses them; a missing
     * local id returns before that.
     */
    private val mediaDao: MediaDao by lazy {
        UnumRoomDatabase.getDatabase(appContext).mediaDao()
    }

    private val gridWorkerStatusDao: GridWorkerStatusDao by lazy {
        UnumRoomDatabase.getDatabase(appContext).gridWorkerStatusDao()
    }

    override fun doWork(): ListenableWorker.Result {
        val localId =
            inputData.getString(UploadMedia.UPLOAD_MEDIA_INPUT_LOCAL_ID) ?: return ListenableWorker.Result.success()

        // Set in the first step so the error handler can report the grid slot; it stays null if
        // loading the media failed.
        var mediaGridIdx: Int? = null

        return gridRepository.getLocalMediaByLocalId(localId).flatMap {
            mediaGridIdx = it.index

            // This one already updates the status of this worker to in progress
            gridWorkerStatusDao.insert(GridWorkerStatus(localId, Type.UPLOAD, id.toString(), Status.IN_PROGRESS))

            // std_uri is used directly as a file path for the upload.
            val mediaFile = File(it.std_uri)
            gridRepository.postMedia(mediaFile).map { mediaUpload ->
                MediaAndMediaUpload(mediaUpload, it)
            }
        }.flatMap {
            val mediaFileAmazon = File(it.media.std_uri)
            gridRepository.postMedia(mediaFileAmazon).map { mediaUpload ->
                mediaUpload
            }
            Single.just(it)
        }.flatMap {

            val mediaFileAmazon = File(it.media.std_uri)
            val index = it.media.index
            // The key is the URL of the first uploaded file; first() throws on an empty file list,
            // which lands in onErrorReturn.
            val amazonKey = it.mediaUpload.files.first().url

            // Send the url to Backend
            gridRepository.postAmazonMediaUrl(it.mediaUpload, mediaFileAmazon).map {
                // Pairs the media's grid index with that URL; MediaAndAmazonUrl keeps this pair in
                // its field named mediaUpload.
                GridInteractor.AmazonUrlAndIndex(index, amazonKey)
            }.map { uploadAndIndex ->
                MediaAndAmazonUrl(uploadAndIndex, it.media)
            }
        }
            .delay(700, TimeUnit.MILLISECONDS)
            .flatMap {
            val media = it.mediaUpload
            val post = it.media

            // A null std_uri or unknown mime type gives an empty string, which falls to the else
            // branch below.
            val fileType = post.std_uri?.mimeType() ?: ""

            // For example "video/mp4" maps to "video" and "image/jpeg" to "photo"; any other type
            // is logged to Crashlytics and thrown, ending in the failure path.
            val type = when {
                fileType.startsWith("video") -> "video"
                fileType.startsWith("image") -> "photo"
                else -> {
                    val error = RuntimeException("The media type is not supported")
                    Crashlytics.logException(error)
                    throw error
                }
            }

            // This applies for photo and video
            val gridRequest = GridRequest(
                draft = post.draftId,
                imageUrl = if (type.startsWith("photo")) media.amazonUrl else null,
                videoUrl = if (type.startsWith("video")) media.amazonUrl else null,
                index = media.gridIndex,
                message = "",
                id = "",
                type = "photo",
                localId = localId
            )

            // Send the media url to the server
            gridRepository.postGrid(gridRequest)
        }.map { gridRequestResponse ->
            if (gridRequestResponse.videoUrl != null && gridRequestResponse.videoUrl != "") {
                // A non-empty videoUrl builds a video Media using that URL as both URIs; otherwise
                // the image branch runs, where a null imageUrl throws on !! and is handled as a
                // failure.
                Media(
                    false,
                    true,
                    false,
                    gridRequestResponse.videoUrl!!,
                    gridRequestResponse.videoUrl!!,
                    gridRequestResponse._id,
                    gridRequestResponse.draft,
                    gridRequestResponse.message,
                    localId,
                    true,
                    gridRequestResponse.index,
                    gridRequestResponse.thumbnailUrl,
                    gridRequestResponse.type
                )
            } else {
                Media(
                    false,
                    false,
                    false,
                    gridRequestResponse.imageUrl!!,
                    gridRequestResponse.imageUrl!!,
                    gridRequestResponse._id,
                    gridRequestResponse.draft,
                    gridRequestResponse.message,
                    localId,
                    false,
                    gridRequestResponse.index,
                    gridRequestResponse.thumbnailUrl,
                    gridRequestResponse.type
                )
            }
        }.map { mediaStd ->
            // If it reaches this point, that means it was a success
            gridWorkerStatusDao.insert(
                GridWorkerStatus(
                    localId,
                    Type.UPLOAD,
                    id.toString(),
                    Status.SUCCESS
                )
            )
            // Writes the server URL, thumbnail, video flag and post id onto the stored row matched
            // by local id.
            mediaDao.updateMediaUrl(
                mediaStd.std_uri!!,
                mediaStd.thumbnailUrl,
                mediaStd.isVideo,
                mediaStd.postId,
                mediaStd.localId
            )

            // Callers read the local id and the true success flag from this output.
            val outputData =
                Data.Builder().putString(UploadMedia.UPLOAD_MEDIA_OUTPUT_LOCAL_ID, localId)
                    .putBoolean(UploadMedia.UPLOAD_MEDIA_SUCCESS, true).build()

            Timber.d("Getting media from the server!")
            ListenableWorker.Result.success(outputData)
        }.onErrorReturn {
            // In this case it was not able to either upload the _media_ to the server or it wasn't able to update in DB
            // delete the media
            mediaDao.deleteMediaAtLocalId(localId)
            // Saving the status to the worker
            gridWorkerStatusDao.updateStatusByWorkerId(id.toString(), Status.FAILURE)

            // Failure is reported through output data rather than Result.failure, so observers
            // must check the success flag.
            val dataBuilder = Data.Builder()
                .putString(UploadMedia.UPLOAD_MEDIA_OUTPUT_LOCAL_ID, localId)
                .putBoolean(UploadMedia.UPLOAD_MEDIA_SUCCESS, false)

            // The grid index is only added when the first step loaded the media.
            mediaGridIdx?.let { idx ->
                dataBuilder.putInt(UploadMedia.UPLOAD_MEDIA_GRID_IDX, idx)
            }
            ListenableWorker.Result.success(dataBuilder.build())
        }.blockingGet()
    }

    /**
     * Carries the upload result together with the stored media from the first step into the next
     * ones.
     */
    data class MediaAndMediaUpload(val mediaUpload: MediaUpload, val media: Media)

    data class MediaAndAmazonUrl(val mediaUpload: GridInteractor.AmazonUrlAndIndex, val media: Media)
}
