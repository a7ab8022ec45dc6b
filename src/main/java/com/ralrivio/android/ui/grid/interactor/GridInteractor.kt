/*
 * Coordinates grid media between a remote API, a local store and background workers, using a
 * GridRepository and a MediaWorkManager. Remote posts are reshaped into Media, limited to the
 * grid's tile range and draft, and written locally before they are returned. Edits, uploads and
 * removals store the media first and only then start workers. The worker ids they return let
 * callers follow progress through the WorkInfo LiveData getters or the stored worker statuses,
 * which removeWorkers also uses for cancelling.
 */
package com.ralrivio.android.ui.grid.interactor

import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ralrivio.android.base.AppConstants
import com.ralrivio.android.base.data.model.EmptyGrid
import com.ralrivio.android.base.data.model.GridWorkerStatus
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.UploadStatus
import com.ralrivio.android.base.data.model.grid.request.UpdateMediaPostRequest
import com.ralrivio.android.model.auth.User
import com.ralrivio.android.ui.grid.repository.GridRepository
import com.ralrivio.android.ui.grid.worker.MediaWorkManager
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import okhttp3.ResponseBody

class GridInteractor(private val gridRepository: GridRepository,
                     private val mediaWorkManager: MediaWorkManager) {

    /**
     * Used only by removeWorkers to cancel work by id; workers are started through
     * mediaWorkManager instead.
     */
    private val workManager: WorkManager = WorkManager.getInstance()

    data class AmazonUrlAndIndex(
            val gridIndex: Int,
            val amazonUrl: String
    )

    fun getUploadWorkInfoLiveData(): LiveData<List<WorkInfo>> {
        return mediaWorkManager.getUploadGridWorkInfoLiveData()
    }

    fun getDeleteWorkInfoLiveData(): LiveData<List<WorkInfo>> {
        return mediaWorkManager.getDeleteGridWorkInfoLiveData()
    }

    fun getPosts(creatorId: String, gridId: String): Maybe<List<Media>> {
        return gridRepository.getPostsRemote(creatorId)
                .map { mediaResponse -> mediaResponse.data?.map { media ->
                    if (media.videoUrl != null && media.videoUrl != "") {
                        Media(
                            false,
                            true,
                            false,
                            media.videoUrl ?: "",
                            media.videoUrl ?: "",
                            media._id,
                            media.draft,
                            media.message,
                            media.localId ?: "",
                            true,
                            media.index,
                            media.thumbnailUrl,
                            media.type
                        )
                    } else {
                        Media(
                            false,
                            false,
                            false,
                            media.imageUrl ?: "",
                            media.imageUrl ?: "",
                            media._id,
                            media.draft,
                            media.message,
                            media.localId ?: "",
                            false,
                            media.index,
                            media.thumbnailUrl,
                            media.type
                        )
                    }
                } }
                .map { it.filter { media -> media.index >= 0
                        && AppConstants.NUMBER_OF_TILES - 1 >= media.index
                        && media.draftId == gridId
                } }
                .map {
                    // Only items with an index from 0 to NUMBER_OF_TILES - 1 and a draftId equal
                    // to gridId reach here, so with N tiles an index of -1 or N is dropped. The
                    // kept list replaces the local media as a side effect and is passed on
                    // unchanged.
                    gridRepository.deleteAndReplaceMedia(it)
                    it
                }
    }

    fun getLocalMedia(localId: String): Single<Media> {
        return gridRepository.getLocalMediaByLocalId(localId)
    }

    fun updateMediaPositions(medias: List<Media>): Observable<List<UUID>> {
        // Blank localIds get a random UUID before the insert, so the local store and the workers
        // receive the same ids.
        val mediaWithLocalId = medias.map { media ->
            if(media.localId.isEmpty())
                return@map media.copy(localId = UUID.randomUUID().toString())
            return@map media
        }

        // fromCallable defers the insert until subscription on the io scheduler. flatMap starts
        // the workers only after the insert returns, and the ids are delivered on the main thread.
        return Observable.fromCallable {
            gridRepository.insertAllMedia(mediaWithLocalId)
        }.flatMap {
            // A new formatter per emission avoids sharing SimpleDateFormat, which is not
            // thread-safe. The pattern yields a UTC timestamp with milliseconds and a literal Z,
            // which is passed as the request time.
            val timeZone = TimeZone.getTimeZone("UTC")
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            df.timeZone = timeZone
            val requestedTime = df.format(Date())
            val workIds = mediaWorkManager.startUpdateMediaWorker(mediaWithLocalId, requestedTime)
            Observable.just(workIds)
        }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
    }

    fun insertLocalMedia(mediaList: List<Media>): Completable {
        return Completable.fromCallable {
            gridRepository.insertAllMedia(mediaList)
        }
    }

    /**
     * The list is stored and handed to the upload worker as given, without filling blank localIds,
     * and no schedulers are applied.
     */
    fun uploadMedia(mediaList: List<Media>): Observable<List<UUID>>? {
        return Observable.fromCallable {
            gridRepository.insertAllMedia(mediaList)
        }
        .flatMap {
            val workIds = mediaWorkManager.startUploadGridWorker(mediaList)
            Observable.just(workIds)
        }
    }

    /**
     * The local delete starts only after the remote delete completes, so a remote failure leaves
     * the local rows untouched.
     */
    fun deleteMedia(mediaList: List<Media>): Completable {
        return gridRepository.deleteMediaRemoteV3(mediaList)
                .andThen(gridRepository.deleteMediaLocalV3(mediaList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Follows the same steps as updateMediaPositions but starts the delete worker and applies no
     * schedulers.
     */
    fun removeMedia(mediaList: List<Media>): Observable<List<UUID>> {
        val mediaWithLocalId = mediaList.map { media ->
            if(media.localId.isEmpty())
                return@map media.copy(localId = UUID.randomUUID().toString())
            return@map media
        }

        return Observable.fromCallable {
            gridRepository.insertAllMedia(mediaWithLocalId)
        }
        .flatMap {
            val workIds = mediaWorkManager.startDeleteMediaWorker(mediaWithLocalId)
            Observable.just(workIds)
        }
    }

    /**
     * For each localId, the stored statuses are fetched, every listed worker is cancelled, and the
     * list is emitted. concat subscribes to each query only after the previous one finishes. An
     * empty localIds list completes without items, and a workerId that is not a UUID string makes
     * fromString throw, which ends the stream with an error.
     */
    fun removeWorkers(localIds: List<String>): Flowable<List<GridWorkerStatus>> {
        return Single.concat(localIds.map { localId ->
            gridRepository.selectAllGridStatusByLocalId(localId).map {
                for (gridWorkerStatus in it) {
                    workManager.cancelWorkById(UUID.fromString(gridWorkerStatus.workerId))
                }
                it
            }
        })
    }

    fun getPostsLocal(gridId: String): Single<List<Media>> {
        // Filters the whole local set in memory by draftId.
        return gridRepository.getPostsLocal().map {
            it.filter { media -> media.draftId == gridId }
        }
    }

    fun getEmptyGrid(): Single<EmptyGrid> {
        return gridRepository.getEmptyGrid()
    }

    fun insertEmptyGrid(emptyGrid: EmptyGrid): Single<Unit> {
        return Single.fromCallable {
            gridRepository.insertEmptyGrid(emptyGrid)
        }
    }

    fun makeDraftMain(draftId: String): Maybe<User.PostResponse> {
        return gridRepository.makeDraftDefault(draftId)
    }

    fun selectGridStatusByLocalIdFlowable(localId: String): Flowable<List<GridWorkerStatus>> {
        return gridRepository.selectGridStatusByLocalIdFlowable(localId)
    }

    fun uploadMediaStatus(): Flowable<List<UploadStatus>> {
        return gridRepository.uploadMediaStatus()
    }

    fun insertGridWorkerStatus(gridWorkerStatus: GridWorkerStatus) {
        gridRepository.insertGridWorkerStatus(gridWorkerStatus)
    }

    /**
     * Sends a prepared request straight to the repository, with no local write and no worker.
     */
    fun updateMediaPositions(updateMediaPostRequest: UpdateMediaPostRequest): Single<ResponseBody> {
        return gridRepository.updateMediaPositions(updateMediaPostRequest)
    }
}
