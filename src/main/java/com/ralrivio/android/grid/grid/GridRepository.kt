/*
 * Connects the grid screen to a local Room database and to Retrofit endpoints. Posts for a draft
 * are read only from the local media table, so server data reaches that stream by passing the
 * response of refreshFromServer to storeMediaApiResponse, which writes to the same table getPosts
 * reads. Uploading a file takes two steps: postMedia asks for an upload target for the file, and
 * postAmazonMediaUrl sends the file there as a multipart form. updateMediaPositions writes
 * mirrored indexes locally, records MOVE worker statuses, and then sends one bulk update to the
 * server.
 */
package com.ralrivio.android.grid.grid

import android.text.TextUtils
import com.ralrivio.android.base.data.model.FileResource
import com.ralrivio.android.base.data.model.GridRequest
import com.ralrivio.android.base.data.model.GridWorkerStatus
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.MediaUpload
import com.ralrivio.android.base.data.model.Status
import com.ralrivio.android.base.data.model.Type
import com.ralrivio.android.base.data.model.UploadStatus
import com.ralrivio.android.base.data.model.grid.request.CaptionRequestModel
import com.ralrivio.android.base.data.model.grid.request.UpdateMediaPostRequest
import com.ralrivio.android.base.data.model.grid.response.GridMedia
import com.ralrivio.android.base.data.retrofit.APIResponse
import com.ralrivio.android.base.data.service.AWSService
import com.ralrivio.android.base.data.service.MediaService
import com.ralrivio.android.base.extensions.java.mimeType
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.android.storage.dao.GridWorkerStatusDao
import com.ralrivio.android.storage.dao.MediaDao
import com.ralrivio.android.storage.dao.UploadStatusDao
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Repository class to act a bridge
 * between Remote and local database
 */
class GridRepository(
    unumRoomDatabase: UnumRoomDatabase,
    unumRetrofit: UnumRetrofit
) {
    private val mediaDao = unumRoomDatabase.mediaDao()
    private val uploadStatusDao = unumRoomDatabase.uploadStatusDao()
    private val gridWorkerStatusDao = unumRoomDatabase.gridWorkerStatusDao()
    private val gridService: GridService = unumRetrofit.retrofit.create(GridService::class.java)
    private val mediaService: MediaService = unumRetrofit.retrofit.create(MediaService::class.java)
    /**
     * Uses noAuthRetrofit; the upload request carries its own policy and signature form fields
     * instead.
     */
    private val awsService: AWSService = unumRetrofit.noAuthRetrofit.create(AWSService::class.java)

    fun getPosts(draftId: String): Observable<List<Media>> {
        return mediaDao.allMediaObservable(draftId)
    }

    /**
     * Only fetches and does not store anything; pass the result to storeMediaApiResponse to update
     * local data.
     */
    fun refreshFromServer(draftId: String): Single<APIResponse<List<GridMedia>>> {
        return gridService.getPosts(draftId)
            .subscribeOn(Schedulers.io())
    }

    fun storeMediaApiResponse(apiResponse: APIResponse<List<GridMedia>>): Completable {
        // A post counts as a video when videoUrl is non-empty. In that case both URL fields get
        // videoUrl; otherwise both get imageUrl, or "" when it is null. For example, videoUrl ""
        // with imageUrl null gives "" in both fields. A null localId is stored as "".
        val mediaList = apiResponse.data?.map { gridMedia ->
            Media(
                false,
                !TextUtils.isEmpty(gridMedia.videoUrl),
                false,
                if (!TextUtils.isEmpty(gridMedia.videoUrl)) gridMedia.videoUrl
                    ?: "" else gridMedia.imageUrl ?: "",
                if (!TextUtils.isEmpty(gridMedia.videoUrl)) gridMedia.videoUrl
                    ?: "" else gridMedia.imageUrl ?: "",
                gridMedia._id,
                gridMedia.draft,
                gridMedia.message,
                gridMedia.localId ?: "",
                !TextUtils.isEmpty(gridMedia.videoUrl),
                gridMedia.index,
                gridMedia.thumbnailUrl,
                gridMedia.type
            )
        }
        // When the response has no data, the method completes without writing anything.
        mediaList?.let {
            return mediaDao.insertAllCompletable(it)
        } ?: return Completable.complete()
    }


    /**
     * Gets open positions in the grid.
     * @param draftId the draft id.
     * @param numTiles a number of tiles in the grid.
     */
    fun getOpenPositions(draftId: String, numTiles: Int): Observable<List<Int>> {
        // Recomputes on every emission of the media table. For example, numTiles 4 with stored
        // indexes [0, 2] gives [1, 3]. Indexes outside 0..numTiles-1 and duplicate indexes have no
        // effect.
        return mediaDao.allMediaObservable(draftId).map { mediaList ->
            mediaList.map { it.index }
        }.map { mediaIndexes ->
            (0 until numTiles).filterNot { mediaIndexes.contains(it) }
        }
    }

    fun insertLocalMedia(media: Media) {
        // Writes synchronously on the calling thread, unlike the Completable-based inserts.
        mediaDao.insert(media)
    }

    fun getLocalMediaByLocalId(localId: String): Single<Media> {
        return mediaDao.selectAllMediaByLocalId(localId)
    }

    fun postMedia(file: File): Single<MediaUpload> {
        val fileType = file.path.mimeType()
        // The byte count is found by reading the whole file into memory; it is sent with the MIME
        // type derived from the path.
        val bytes = file.readBytes().size

        return mediaService.getUploadUrlWithPath(FileResource(fileType, bytes))
    }

    fun postAmazonMediaUrl(
        mediaUploadList: MediaUpload,
        file: File
    ): Single<Response<Void>> {
        // Only the first upload entry is used. An empty files list makes first() throw when this
        // method is called, before any Single exists.
        val media = mediaUploadList.files.first()

        // The file part's content type is guessed from the file name, separately from the
        // Content-Type field, which is taken from media.type.
        val mimeType = URLConnection.guessContentTypeFromName(file.name)
        // The file part is added last because S3 form POST uploads ignore fields that come after
        // the file.
        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("policy", media.meta.policy.policy)
            .addFormDataPart("signature", media.meta.policy.signature)
            .addFormDataPart("Content-Type", media.type)
            .addFormDataPart("key", media.key)
            .addFormDataPart("acl", media.acl)
            .addFormDataPart("AWSAccessKeyId", media.meta.policy.AWSAccessKeyId)
            .addFormDataPart(
                "file", file.name,
                RequestBody.create(MediaType.parse(mimeType), file)
            )
            .build()

        // Posts to the absolute uploadUrl from the upload response rather than to a path on the
        // client's base URL.
        return awsService.uploadToS3Resource(media.meta.uploadUrl, multipart)
    }

    fun postGrid(gridRequest: GridRequest): Single<GridMedia> {
        return gridService.postGrid(gridRequest)
    }

    fun uploadMediaStatus(): Flowable<List<UploadStatus>> {
        // Reads the upload status rows stored under the fixed id 101.
        return uploadStatusDao.getUploadStatusById(101.toString())
    }

    /**
     * Updates the index values of the moved media items, locally and on the server.
     * The stored index is mirrored against the number of tiles.
     */
    fun updateMediaPositions(movedMedia: List<Media>, numTiles: Int): Completable {

        // Each moved item needs a localId to key its GridWorkerStatus row. Downstream steps use
        // these copies, not the input list.
        val generateIdForMovedMedia = movedMedia.map {
            if (it.localId.isEmpty()) {
                // generate local id if it has empty local id
                it.copy(localId = UUID.randomUUID().toString())
            } else it
        }

        // Gives an ISO-8601 UTC timestamp with milliseconds. It is computed once, so every request
        // item gets the same value in both time fields.
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        val timeZone = TimeZone.getTimeZone("UTC")
        dateFormatter.timeZone = timeZone
        val nowTime = dateFormatter.format(Date())

        // Stored indexes are mirrored: with numTiles 9, index 0 becomes 8 and index 8 becomes 0.
        // The stream then carries the unmirrored items, so the request applies the same mirror
        // again. Items without a postId are updated only locally and stay IN_PROGRESS. If no item
        // has a postId, the bulk request is still sent with an empty list. A server error skips
        // the SUCCESS rows, but the local indexes have already changed.
        return Observable.just(generateIdForMovedMedia)
            .flatMap { moveMediaList ->
                // update medias with new position
                mediaDao.insertAllCompletable(
                    generateIdForMovedMedia.map { it.copy(index = numTiles - it.index - 1) }
                ).andThen(Observable.just(moveMediaList))
            }.flatMapIterable { moveMediaList -> moveMediaList }
            .doOnNext { media ->
                // create database localId entry for generated localId in moved media
                gridWorkerStatusDao.insert(
                    GridWorkerStatus(
                        localId = media.localId, type = Type.MOVE,
                        workerId = media.localId, status = Status.IN_PROGRESS
                    )
                )
            }.filter { mediaItem -> mediaItem.postId.isNotEmpty() }
            .map { media ->
                CaptionRequestModel(
                    media.postId,
                    media.message,
                    nowTime,
                    nowTime,
                    false,
                    true,
                    numTiles - media.index - 1
                )
            }.toList().flatMap { captionRequest ->
                gridService.updateMediaPosts(UpdateMediaPostRequest(captionRequest))
                    // send post ids back
                    .map { captionRequest.map { grid -> grid._id } }
            }.map { postIds ->
                postIds.forEach {
                    // SUCCESS rows use the post id as localId and workerId, while the IN_PROGRESS
                    // rows above use the media's localId.
                    gridWorkerStatusDao.insert(
                        GridWorkerStatus(
                            localId = it, type = Type.MOVE,
                            workerId = it, status = Status.SUCCESS
                        )
                    )
                }
            }.ignoreElement()
            .subscribeOn(Schedulers.io())
    }
}
