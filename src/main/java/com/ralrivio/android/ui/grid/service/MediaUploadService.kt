/*
 * Runs a foreground service that uploads a batch of local media items and records their progress
 * in Room tables. A START_UPLOAD intent carries a parcelled Media list. Each item is first marked
 * in progress. Its original file goes to postMedia, and a compressed copy goes with that response
 * to postAmazonMediaUrl. A grid entry is then posted, and the local media row is updated with the
 * returned URLs. The notification shows an item counter, a thumbnail and a cancel action that
 * sends CANCEL_UPLOAD back to this service. activeUploads and the uploads composite are shared by
 * all batches and are changed only on the main thread; the service stops itself when the count
 * returns to zero or a cancel arrives.
 */
package com.ralrivio.android.ui.grid.service

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.crashlytics.android.Crashlytics
import com.ralrivio.android.R
import com.ralrivio.android.UnumApplication
import com.ralrivio.android.base.data.model.GridRequest
import com.ralrivio.android.base.data.model.GridWorkerStatus
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.Status
import com.ralrivio.android.base.data.model.Type
import com.ralrivio.android.base.data.model.UploadMediaStatus
import com.ralrivio.android.base.data.model.UploadStatus
import com.ralrivio.android.base.extensions.java.mimeType
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.android.storage.dao.GridWorkerStatusDao
import com.ralrivio.android.storage.dao.MediaDao
import com.ralrivio.android.storage.dao.UploadStatusDao
import com.ralrivio.android.ui.MainActivity
import com.ralrivio.android.ui.grid.interactor.GridInteractor
import com.ralrivio.android.ui.grid.repository.GridRepository
import com.ralrivio.android.ui.grid.worker.UploadMediaWorker
import com.ralrivio.android.utils.ExifUtil
import dagger.Component
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import timber.log.Timber

/**
 * Started-only service: onBind returns null, and all work is driven by the action of each intent
 * passed to onStartCommand.
 */
class MediaUploadService : Service() {

    companion object {
        const val START_UPLOAD = "com.ralrivio.android.action.startupload"
        const val CANCEL_UPLOAD = "com.ralrivio.android.action.cancelupload"
        /**
         * The same key is used twice: once for the bundle inside the intent extras, and once for
         * the Media list inside that bundle.
         */
        const val MEDIA_UPLOAD_IDS = "media_upload_ids"
        /**
         * Serves both as the foreground notification id and, as the string "101", as the key of
         * every UploadStatus row this service writes.
         */
        const val FOREGROUND_SERVICE_ID = 101
        const val CHANNEL = "unum_upload"
    }

    /**
     * Created at construction and used for every network step of an upload: local lookup,
     * postMedia, postAmazonMediaUrl and postGrid.
     */
    private val gridRepository = GridRepository(this@MediaUploadService)
    /**
     * The three DAOs are fetched lazily from the same Room database, on first use, which happens
     * on the io scheduler.
     */
    private val mediaDao: MediaDao by lazy { UnumRoomDatabase.getDatabase(this@MediaUploadService).mediaDao() }
    private val gridWorkerStatusDao: GridWorkerStatusDao by lazy { UnumRoomDatabase.getDatabase(this@MediaUploadService).gridWorkerStatusDao() }
    private val uploadStatusDao: UploadStatusDao by lazy { UnumRoomDatabase.getDatabase(this@MediaUploadService).uploadStatusDao() }
    /**
     * Holds the most recent Glide bitmap request from setImageIcon, so the cancel path can clear
     * it too.
     */
    private var futureTarget: FutureTarget<Bitmap>? = null
    /**
     * Holds the subscription of the most recent START_UPLOAD batch; a later batch overwrites it,
     * while the uploads composite keeps every batch.
     */
    private var disposable: Disposable? = null
    // Every running upload; the service stops when the last one ends.
    private val uploads = CompositeDisposable()
    /**
     * Number of START_UPLOAD batches whose stream has not yet ended. It is read and changed only
     * on the main thread: in onStartCommand, in the main-thread subscribe callbacks, and in the
     * cancel callback.
     */
    private var activeUploads = 0
    /**
     * Subscription of the cancel chain; it is not part of uploads, so clearing uploads does not
     * dispose it.
     */
    private var gridWorkerDisposable: Disposable? = null

    /**
     * Dagger component built in onCreate. The application component must implement
     * ParentComponent, or the cast in onCreate throws.
     */
    @Component(dependencies = [ParentComponent::class])
    interface MediaUploadComponent {
        fun inject(service: MediaUploadService)
    }

    interface ParentComponent

    override fun onCreate() {
        super.onCreate()
        // Injection happens in onCreate, before any onStartCommand call reaches this instance.
        DaggerMediaUploadService_MediaUploadComponent.builder()
                .parentComponent(UnumApplication.instance.mainApplicationComponent() as ParentComponent)
                .build()
                .inject(this)
    }

    /**
     * Each intent starts a new batch or cancels every batch. Intents with any other action, or a
     * null intent from a sticky restart, do nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            if (intent.action == START_UPLOAD) {
                val extras = intent.extras
                val mediaUploadBundle = extras?.getBundle(MEDIA_UPLOAD_IDS)
                val mediaList = mediaUploadBundle?.getParcelableArrayList<Media>(MEDIA_UPLOAD_IDS)

                // A missing or empty list skips everything, including startForeground, so no
                // notification appears and activeUploads is unchanged.
                if (mediaList != null && !mediaList.isEmpty()) {
                    // One-based progress counter captured by the lambdas below. doOnNext raises it
                    // as each item starts, and the completion callbacks read its final value.
                    var index = 1
                    val contentText = getString(R.string.upload_content, index, mediaList.size)
                    val notification = setDefaultIcon(setupNotification(contentText)).build()
                    // The first notification uses the scaled app logo. Per-item thumbnails are
                    // loaded later on the io thread, because setImageIcon blocks.
                    startForeground(FOREGROUND_SERVICE_ID, notification)

                    // Counted before subscribing, so that the terminal callbacks' decrement
                    // balances it.
                    activeUploads++

                    disposable = Observable.fromArray(mediaList)
                            .subscribeOn(Schedulers.io())
                            .concatMap {
                                // fromArray receives the whole list as one item. So this inserts
                                // an IN_PROGRESS worker row for every media before flatMapIterable
                                // releases the items one by one.
                                Completable.fromAction {
                                    for (media in it) {
                                        val id = media.localId
                                        gridWorkerStatusDao.insert(GridWorkerStatus(id, Type.UPLOAD, id, Status.IN_PROGRESS))
                                    }
                                }.andThen(Observable.just(mediaList))
                            }
                            .flatMapIterable { it }
                            .doOnNext {
                                // Returns early when the subscription held in the disposable field
                                // is already disposed, so no status row or notification update is
                                // written for that item.
                                if (disposable?.isDisposed == true) {
                                    return@doOnNext
                                }

                                // Records which item of the batch is in progress, for example
                                // index 2 of size 3; a null std_uri is stored as an empty string.
                                uploadStatusDao.insert(UploadStatus(FOREGROUND_SERVICE_ID.toString(), it.std_uri
                                        ?: "", index, mediaList.size, UploadMediaStatus.IN_PROGRESS))

                                // mediaList[index - 1] is the item being started because index is
                                // one-based. With three items, the notification reads 1, 2, 3 of 3
                                // in turn.
                                val noti = setImageIcon(setupNotification(getString(R.string.upload_content, index, mediaList.size)), mediaList[index - 1]).build()
                                val mNotifyMgr = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                mNotifyMgr.notify(FOREGROUND_SERVICE_ID, noti)
                                index++
                            }.flatMap {
                                // Captured once so that the later stages, which receive server
                                // objects, can still write the local id into GridRequest, Media
                                // and the SUCCESS row.
                                val localId = it.localId
                                return@flatMap gridRepository.getLocalMediaByLocalId(localId)
                                        .flatMap { media ->
                                            val file = File(media.std_uri)
                                            gridRepository
                                                    .postMedia(file)
                                                    .map { mediaUpload ->
                                                        UploadMediaWorker.MediaAndMediaUpload(mediaUpload, media)
                                                    }
                                        }
                                        .flatMap { mediaAndMediaUpload ->
                                            val compressFile = getCompressFileFromPath(
                                                    mediaAndMediaUpload.media.std_uri!!
                                            )
                                            // Shadows the notification counter: this is the
                                            // media's own grid position, carried on to postGrid
                                            // through AmazonUrlAndIndex.gridIndex.
                                            val index = mediaAndMediaUpload.media.index
                                            // first() throws if the response lists no files, which
                                            // ends the whole batch through doOnError.
                                            val file = mediaAndMediaUpload.mediaUpload.files.first()

                                            gridRepository
                                                    .postAmazonMediaUrl(
                                                            mediaAndMediaUpload.mediaUpload,
                                                            compressFile
                                                    )
                                                    .map {
                                                        GridInteractor.AmazonUrlAndIndex(
                                                                index,
                                                                file.url
                                                        )
                                                    }
                                                    .map { amazonUrlAndIndex ->
                                                        UploadMediaWorker.MediaAndAmazonUrl(
                                                                amazonUrlAndIndex,
                                                                mediaAndMediaUpload.media
                                                        )
                                                    }
                                        }
                                        .flatMap { (amazonUrlAndIndex, media) ->
                                            val type = media.std_uri?.mimeType() ?: ""
                                            val index = amazonUrlAndIndex.gridIndex
                                            val amazonUrl = amazonUrlAndIndex.amazonUrl
                                            val mediaType: String = when {
                                                type.startsWith("video") -> "video"
                                                type.startsWith("image") -> "photo"
                                                else -> {
                                                    val e = RuntimeException("The media type is not supported")
                                                    Crashlytics.logException(e)
                                                    throw e
                                                }
                                            }

                                            return@flatMap gridRepository.postGrid(
                                                    GridRequest(
                                                            media.draftId,
                                                            imageUrl = if (mediaType.startsWith("photo")) amazonUrl else null,
                                                            videoUrl = if (mediaType.startsWith("video")) amazonUrl else null,
                                                            index = index,
                                                            id = "",
                                                            message = "",
                                                            type = "photo",
                                                            localId = localId)
                                            )
                                        }
                                        .map {
                                            // A non-empty videoUrl makes a video Media with that
                                            // URL as both URIs. Otherwise imageUrl is required; if
                                            // it is null, the !! throws and the batch fails.
                                            if (it.videoUrl != null && it.videoUrl != "") Media(
                                                    false,
                                                    true,
                                                    false,
                                                    it.videoUrl!!,
                                                    it.videoUrl!!,
                                                    it._id,
                                                    it.draft,
                                                    it.message,
                                                    localId,
                                                    true,
                                                    it.index,
                                                    it.thumbnailUrl,
                                                    it.type)
                                            else Media(
                                                    false,
                                                    false,
                                                    false,
                                                    it.imageUrl!!,
                                                    it.imageUrl!!,
                                                    it._id,
                                                    it.draft,
                                                    it.message,
                                                    localId,
                                                    false,
                                                    it.index,
                                                    it.thumbnailUrl,
                                                    it.type)
                                        }
                                        .map { finalMedia ->
                                            mediaDao.updateMediaUrl(
                                                    finalMedia.std_uri!!,
                                                    finalMedia.thumbnailUrl,
                                                    finalMedia.isVideo,
                                                    finalMedia.postId,
                                                    finalMedia.localId
                                            )
                                            // Written only after the local media row holds the
                                            // server URLs, so a SUCCESS row always follows the
                                            // updateMediaUrl call.
                                            gridWorkerStatusDao.insert(GridWorkerStatus(localId, Type.UPLOAD, localId, Status.SUCCESS))
                                        }
                                        .toObservable()
                            }
                            .doOnComplete { setUploadStatusToComplete(index, mediaList) }
                            .doOnError { setUploadStatusToComplete(index, mediaList) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                            }, {
                                // Errors are logged and the service is stopped, as on completion.
                                Timber.e(it)
                                // Only the last finishing batch stops the service, so a failed
                                // batch does not cut short another batch that is still running.
                                if (--activeUploads == 0) stopSelf()
                            }, { if (--activeUploads == 0) stopSelf() })
                    // Registering the batch lets the cancel path and onDestroy dispose it. Once
                    // disposed, its callbacks do not run, so activeUploads is not decremented a
                    // second time.
                    uploads.add(disposable!!)
                }
            } else if (intent.action == CANCEL_UPLOAD) {
                Timber.i("CANCELLED")

                // On the io thread, this writes a COMPLETE row with index and size 0 and then
                // cancels every in-progress worker row. Only after both steps does the service
                // tear down on the main thread.
                gridWorkerDisposable = Completable.complete()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .andThen(
                                uploadStatusDao.insertCompletable(UploadStatus(FOREGROUND_SERVICE_ID.toString(), "", 0, 0, UploadMediaStatus.COMPLETE)).subscribeOn(Schedulers.io())
                        )
                        .andThen(
                                gridWorkerStatusDao.cancelInProgress().subscribeOn(Schedulers.io())
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // clear disposes every running batch but keeps the composite usable;
                            // then the counter is reset because the disposed batches will not
                            // decrement it.
                            uploads.clear()
                            activeUploads = 0

                            Glide.with(this).clear(futureTarget)

                            stopSelf()
                        }
            }
        }
        // After the process is killed, the system may restart the service with a null intent,
        // which the null check above ignores.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        // dispose, unlike clear, also disposes any batch added to the composite later, and the
        // service instance is ending anyway.
        uploads.dispose()
        super.onDestroy()
    }

    /**
     * The caller passes the counter's current value; mediaList is used only for its size.
     */
    private fun setUploadStatusToComplete(index: Int, mediaList: List<Media>) {
        uploadStatusDao.insert(UploadStatus(FOREGROUND_SERVICE_ID.toString(), "", index, mediaList.size, UploadMediaStatus.COMPLETE))
    }

    private fun setupNotification(contentText: String): NotificationCompat.Builder {
        val notificationIntent = Intent(this, MainActivity::class.java)
        // Tapping the notification opens MainActivity in a fresh task, replacing any existing
        // task.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        val pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0)
        val cancelIntent = Intent(this, MediaUploadService::class.java)
        cancelIntent.action = CANCEL_UPLOAD
        // The cancel button delivers CANCEL_UPLOAD to onStartCommand of this service.
        val pi = PendingIntent.getService(this, 0, cancelIntent, 0)
        val action = NotificationCompat.Action.Builder(0, getString(R.string.upload_cancel), pi).build()

        // Called each time a notification is built. Creating a channel that already exists only
        // updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        }

        // Marked ongoing so the user cannot swipe the notification away while an upload runs; the
        // cancel action is the intended way out.
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL)
                .setContentTitle(getString(R.string.upload_title))
                .setContentText(contentText)
                .setSmallIcon(R.drawable.unum_logo)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(true)
                .addAction(action)

        return notificationBuilder
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(notificationManager: NotificationManager) {
        val name = "unum_upload"
        val description = "Notifications for upload status"

        val channel = NotificationChannel(CHANNEL, name, NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = description

        notificationManager.createNotificationChannel(channel)
    }

    private fun setDefaultIcon(builder: NotificationCompat.Builder): NotificationCompat.Builder {

        val bm = BitmapFactory.decodeResource(resources, R.drawable.unum_logo)

        val dimensionSize = 128
        // Scaled to 128 by 128 without keeping the aspect ratio and without filtering.
        builder.setLargeIcon(Bitmap.createScaledBitmap(bm, dimensionSize, dimensionSize, false))
        return builder
    }

    private fun setImageIcon(builder: NotificationCompat.Builder, media: Media): NotificationCompat.Builder {
        futureTarget = Glide.with(this)
                .asBitmap()
                .load(media.std_uri)
                .submit()

        // get() blocks until the image is loaded. A load failure leaves the notification without
        // a large icon.
        val icon = try {
            // Runs on the io thread inside doOnNext, so the current item's upload chain waits for
            // this decode.
            futureTarget?.get()
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
        builder.setLargeIcon(icon)

        Glide.with(this).clear(futureTarget)

        return builder
    }

    /**
     *  This method uses exif util to rotate the bitmap to the desired orientation, scales it down
     *  to a width of at most 2160 pixels and writes it as a JPEG next to the original file.
     */
    fun getCompressFileFromPath(path: String): File {
        val file = File(path)

        try {
            var image = getOriginalBitmap(path)
            // Read again here because getOriginalBitmap decodes the pixels without rotating them.
            val orientation = ExifUtil.exifOrientation(path)
            if (image != null) {
                if (image != null) {
                    if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                        image = ExifUtil.rotateBitmap(path, image)
                    }

                    val width = image!!.width
                    val height = image.height
                    // For example, a 4000x3000 decode becomes 2160 wide and 3000 * 2160 / 4000 =
                    // 1620 high; images 2160 wide or narrower keep their size.
                    if (width > 2160) {
                        val newWidth = 2160
                        val newHeight = ((height * newWidth).toDouble() / width).toInt()
                        image = Bitmap.createScaledBitmap(
                                image,
                                newWidth,
                                newHeight,
                                false)
                    }

                    val parent = file.parent
                    val name = file.name
                    // The original extension is kept even though the content is JPEG, so photo.png
                    // becomes photo-compressed.png. A name without a dot makes substring throw,
                    // and the catch then returns the original file.
                    val extension = name.substring(name.lastIndexOf('.') + 1)
                    val newPath = parent + "/" + name.substring(0, name.lastIndexOf('.')) + "-compressed" + "." + extension

                    val compressedFile = File(newPath)
                    // createNewFile returns false for an existing file; FileOutputStream then
                    // overwrites that file.
                    compressedFile.createNewFile()

                    // Quality 100; the file size is reduced only by the scaling above.
                    FileOutputStream(compressedFile).use { outputStream ->
                        image!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    }

                    return compressedFile
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        return file
    }

    @Throws(IOException::class)
    private fun getOriginalBitmap(src: String): Bitmap? {
        val file = File(src)
        val orientation = ExifUtil.exifOrientation(src)
        val options = BitmapFactory.Options()
        // Bounds-only decoding fills outWidth and outHeight without allocating the pixels.
        options.inJustDecodeBounds = true
        val stream = FileInputStream(file)
        BitmapFactory.decodeStream(stream, null, options)
        stream.close()
        val width = options.outWidth
        val height = options.outHeight
        // Small images that need no rotation are uploaded as they are
        if (width <= 2160 && orientation == ExifInterface.ORIENTATION_NORMAL) {
            return null
        }
        val newWidth = 2160
        val newHeight = ((newWidth * height).toDouble() / width).toInt() / 2
        // A power-of-two sample size keeps both sides at least 2160 pixels. The exact downscaling
        // happens afterwards in getCompressFileFromPath.
        var sampleSize = 1
        // For example, 8000x6000: 6000 / 2 = 3000 is at least 2160, so sampleSize becomes 2; 6000
        // / 4 = 1500 is below 2160, so the loop stops and the decode is about 4000x3000. A shorter
        // side under 4320 leaves sampleSize at 1.
        while (minOf(width, height) / (sampleSize * 2) >= newWidth) {
            sampleSize *= 2
        }
        options.inSampleSize = sampleSize
        options.inJustDecodeBounds = false
        val tempStream: InputStream
        tempStream = FileInputStream(file)
        // A second stream is needed because the first was consumed and closed by the bounds pass.
        // A null result here makes getCompressFileFromPath return the original file.
        val image = BitmapFactory.decodeStream(tempStream, null, options)
        tempStream.close()
        return image
    }
}
