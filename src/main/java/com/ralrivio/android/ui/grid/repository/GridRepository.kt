/*
 * Gives the grid screens one place to reach the backend API and the local Room tables for media,
 * grid worker status, the empty-grid record and upload status. Most methods hand back the Rx type
 * from a Retrofit service or DAO unchanged. A few do more: building an upload request from a file,
 * posting a signed multipart form to S3, retrying remote deletion with growing delays, and
 * wrapping local deletes in deferred Rx sources. Uploading takes two steps: postMedia returns a
 * MediaUpload, which is then passed with the same file to postAmazonMediaUrl. Network clients are
 * built when the repository is constructed, while DAOs are created lazily on first use.
 */
package com.ralrivio.android.ui.grid.repository

import android.content.Context

import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.base.data.model.EmptyGrid
import com.ralrivio.android.base.data.model.FileResource
import com.ralrivio.android.base.data.model.GridRequest
import com.ralrivio.android.base.data.model.GridWorkerStatus
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.MediaUpload
import com.ralrivio.android.base.data.model.UploadStatus
import com.ralrivio.android.base.data.model.grid.request.DeleteMediaRequest
import com.ralrivio.android.base.data.model.grid.request.UpdateMediaPostRequest
import com.ralrivio.android.base.data.model.grid.response.GridMedia
import com.ralrivio.android.base.data.retrofit.APIResponse
import com.ralrivio.android.base.data.service.AWSService
import com.ralrivio.android.base.data.service.MediaService
import com.ralrivio.android.base.extensions.java.mimeType
import com.ralrivio.android.model.auth.User
import com.ralrivio.android.network.CustomMoshiConverterFactory
import com.ralrivio.android.network.kotlin.UnumRxJava2CallAdapterFactory
import com.ralrivio.android.network.services.GridService
import com.ralrivio.android.network.services.HttpClientFactory
import com.ralrivio.android.storage.UnumRoomDatabase

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.functions.BiFunction

import java.io.File
import java.net.UnknownHostException
import java.net.URLConnection
import java.util.concurrent.TimeUnit

import kotlin.math.pow

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class GridRepository(context: Context){

    /**
     * The two clients differ only in the flag passed to the factory; noAuthClient backs
     * noAuthRetrofit, which serves only awsService.
     */
    private val client = HttpClientFactory.create(context, true)
    private val noAuthClient = HttpClientFactory.create(context, false)

    /**
     * One mutable builder is shared by retrofit and noAuthRetrofit; each calls client() and then
     * build() in turn, so each instance keeps the client set just before it was built.
     */
    private val retrofitBuilder = Retrofit.Builder()
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(CustomMoshiConverterFactory.create(true))
        .baseUrl(ApiUtils.BASE_URL)

    private val retrofit = retrofitBuilder
        .client(client)
        .build()

    private val noAuthRetrofit = retrofitBuilder
        .client(noAuthClient)
        .build()

    /**
     * No converter factory is added here. Retrofit tries call adapter factories in the order they
     * were added, so the Unum factory gets the first chance and the standard RxJava2 factory is
     * the fallback.
     */
    private val retrofitV2 = Retrofit.Builder()
        .addCallAdapterFactory(UnumRxJava2CallAdapterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .baseUrl(ApiUtils.BASE_URL)
        .client(client)
        .build()

    /**
     * The database is opened with the application context only when a DAO is first touched, so
     * merely constructing the repository does no disk work.
     */
    private val mediaDao by lazy { UnumRoomDatabase.getDatabase(context.applicationContext).mediaDao() }
    private val gridWorkerStatusDao by lazy { UnumRoomDatabase.getDatabase(context.applicationContext).gridWorkerStatusDao() }
    private val emptyGridDao by lazy { UnumRoomDatabase.getDatabase(context.applicationContext).emptyGridDao() }
    private val uploadStatusDao by lazy { UnumRoomDatabase.getDatabase(context.applicationContext).uploadStatusDao() }

    private val gridService = retrofit.create(GridService::class.java)
    private val mediaService = retrofit.create(MediaService::class.java)
    private val mediaServiceV2 = retrofitV2.create(MediaService::class.java)
    private val awsService = noAuthRetrofit.create(AWSService::class.java)

    /**
     * The token is passed explicitly with each call rather than taken from the client.
     */
    fun getPostsRemote(accessToken: String): Maybe<APIResponse<List<GridMedia>>> {
        return gridService.getPosts(accessToken)
    }

    fun getPostsLocal(): Single<List<Media>> {
        return mediaDao.selectAllMedia()
    }

    fun updateMediaPositions(updateMediaPostRequest: UpdateMediaPostRequest): Single<ResponseBody> {
        return gridService.updateMediaPosts(updateMediaPostRequest)
    }

    /**
     * post media to generate a presigned amazonUrl
     */
    fun postMedia(file: File): Single<MediaUpload> {
        // The size is the byte length of the file's whole contents, which are read into memory at
        // once.
        val mimeType = file.path.mimeType()
        val fileSize = file.readBytes().size
        val fileResource = FileResource(mimeType, fileSize)
        return mediaService.getUploadUrlWithPath(fileResource)
    }

    /**
     * upload media to AWS
     */

    fun postAmazonMediaUrl(mediaUploadList: MediaUpload, file: File): Single<Response<Void>> {
        // Only the first entry of files is used, and first() throws if the list is empty.
        val mediaUpload = mediaUploadList.files.first()
        val mediaType = URLConnection.guessContentTypeFromName(file.name)

        // The form's Content-Type field uses the type from the upload response, while the file
        // part's own media type is guessed from the file name. The file part is added last because
        // S3 form uploads ignore fields that follow the file.
        val formData = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("policy", mediaUpload.meta.policy.policy)
            .addFormDataPart("signature", mediaUpload.meta.policy.signature)
            .addFormDataPart("Content-Type", mediaUpload.type)
            .addFormDataPart("key", mediaUpload.key)
            .addFormDataPart("acl", mediaUpload.acl)
            .addFormDataPart("AWSAccessKeyId", mediaUpload.meta.policy.AWSAccessKeyId)
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse(mediaType), file))
            .build()

        // The form is posted to the uploadUrl from the response, using the client built with the
        // false flag.
        return awsService.uploadToS3Resource(mediaUpload.meta.uploadUrl, formData)

    }

    fun postGrid(gridRequest: GridRequest): Single<GridMedia> {
        return gridService.postGrid(gridRequest)
    }

    fun getLocalMediaByIdx(idx: Int): Single<Media> {
        return mediaDao.selectAllMediaByIdx(idx)
    }

    fun getLocalMediaByLocalId(localId: String): Single<Media> {
        return mediaDao.selectAllMediaByLocalId(localId)
    }

    /**
     * Unlike the Rx-returning methods, this and the other insert calls run right away on the
     * caller's thread.
     */
    fun insertMedia(media: Media) {
        mediaDao.insert(media)
    }

    fun insertAllMedia(media: List<Media>) {
        mediaDao.insertAll(media)
    }

    fun getEmptyGrid(): Single<EmptyGrid> {
        return emptyGridDao.getEmptyGrid()
    }

    fun insertEmptyGrid(emptyGrid: EmptyGrid) {
        emptyGridDao.insert(emptyGrid)
    }

    fun deleteAndReplaceMedia(media: List<Media>) {
        mediaDao.dropAndReplaceMedia(media)
    }

    fun deleteMediaRemoteV3(mediaList: List<Media>): Completable {
        val mediaIds = mediaList.map { it.postId }
        // Each failure is paired with a counter from 1 to MAX_RETRY_TIMES + 1. An
        // UnknownHostException is rethrown at once and never retried. Other errors are retried
        // until the fourth failure (i = 4), which is rethrown and ends the Completable with that
        // error.
        return gridService.deleteMediaV3(DeleteMediaRequest(mediaIds))
            .retryWhen { errors ->
                errors
                    .zipWith(Flowable.range(
                        1,
                        Companion.MAX_RETRY_TIMES+ 1),
                        BiFunction<Throwable, Int, Int> { e, i ->
                            when (e) {
                                is UnknownHostException -> throw e
                                else -> if (i > Companion.MAX_RETRY_TIMES) throw e else i
                            }
                        }).flatMap {
                    // The wait before a retry is 2^i seconds, so retries 1, 2 and 3 wait 2, 4 and
                    // 8 seconds, about 14 seconds in all.
                    return@flatMap Flowable.timer(
                        2.0.pow(it.toDouble()).toLong(),
                        TimeUnit.SECONDS
                    )
                }
            }
    }

    fun deleteMediaRemote(mediaList: List<Media>): Single<List<Media>> {
        val mediaIds = mediaList.map { it.postId }
        return gridService.deleteMedia(DeleteMediaRequest(mediaIds))
            .map {
                // The response body is ignored and the input list is emitted, so a caller can
                // chain the local delete with the same items.
                mediaList
            }
    }

    fun makeDraftDefault(draftId: String): Maybe<User.PostResponse> {
        return gridService.makeDraftDefault(draftId)
    }

    fun deleteMediaLocalV3(mediaList: List<Media>): Completable {
        val localIds = mediaList.map { it.localId }
        // The list returned by the lambda is discarded by Completable, so only completion or an
        // error reaches the subscriber. The delete runs at subscription time, on the subscribing
        // scheduler.
        return Completable.fromCallable {
            mediaDao.deleteMediaListAtLocalIdList(localIds)

            mediaList
        }
    }

    fun deleteMediaLocal(mediaList: List<Media>): Single<List<Media>> {
        val localIds = mediaList.map { it.localId }
        // The delete is deferred until subscription, and the same input list is emitted
        // afterwards.
        return Single.fromCallable {
            mediaDao.deleteMediaListAtLocalIdList(localIds)
            mediaList
        }
    }

    fun selectAllGridStatusByLocalId(localId: String): Single<List<GridWorkerStatus>> {
        return gridWorkerStatusDao.selectAllGridStatusByLocalId(localId)
    }

    fun selectGridStatusByLocalIdFlowable(localId: String): Flowable<List<GridWorkerStatus>> {
        return gridWorkerStatusDao.selectGridStatusByLocalIdFlowable(localId)
    }

    fun uploadMediaStatus(): Flowable<List<UploadStatus>> {
        // Looks up upload status under the fixed id 101, given as text, and returns it as a stream
        // rather than a single read.
        return uploadStatusDao.getUploadStatusById(101.toString())
    }

    fun insertGridWorkerStatus(gridWorkerStatus: GridWorkerStatus) {
        gridWorkerStatusDao.insert(gridWorkerStatus)
    }

    companion object {
        /**
         * Used only by deleteMediaRemoteV3: the number of retries after the first failed delete.
         */
        const val MAX_RETRY_TIMES = 3
    }

}
