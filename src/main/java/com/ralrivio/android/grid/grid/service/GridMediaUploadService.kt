/*
 * Runs a started Android service that uploads a list of local media items to the grid backend.
 * While it works, it shows a foreground notification with progress and a cancel action. A
 * START_UPLOAD intent feeds the parcelled list into one RxJava pipeline on the io scheduler. That
 * pipeline writes status rows to the database, posts each item through GridRepository in three
 * network steps, and then rewrites the local media row with the remote URL. A CANCEL_UPLOAD
 * intent, sent by the notification's action, writes final statuses, removes local images, disposes
 * the running pipeline and stops the service. Both branches share the pipeline disposables and the
 * Glide target through fields, and Dagger fills the injected fields in onCreate from a parent
 * component that the application must implement.
 */
package com.ralrivio.android.grid.grid.service

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.Action
import androidx.core.app.NotificationCompat.Builder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.crashlytics.android.Crashlytics
import com.ralrivio.android.base.BaseApplication
import com.ralrivio.android.base.data.model.GridRequest
import com.ralrivio.android.base.data.model.GridWorkerStatus
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.MediaUpload
import com.ralrivio.android.base.data.model.Status
import com.ralrivio.android.base.data.model.Type
import com.ralrivio.android.base.data.model.UploadMediaStatus
import com.ralrivio.android.base.data.model.UploadStatus
import com.ralrivio.android.base.extensions.java.mimeType
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.features.CachedFeatures
import com.ralrivio.android.grid.R
import com.ralrivio.android.grid.grid.GridRepository
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.android.storage.dao.GridWorkerStatusDao
import com.ralrivio.android.storage.dao.MediaDao
import com.ralrivio.android.storage.dao.UploadStatusDao
import dagger.Component
import dagger.Module
import dagger.Provides
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import timber.log.Timber

/**
 * Works only as a started service; every request arrives through onStartCommand with one of the
 * two action strings held in the companion object.
 */
class GridMediaUploadService : Service() {

  @Inject lateinit var gridRepository: GridRepository
  @Inject lateinit var mediaDao: MediaDao
  @Inject lateinit var uploadStatusDao: UploadStatusDao
  @Inject lateinit var gridWorkerStatusDao: GridWorkerStatusDao
  @Inject lateinit var navigator: Navigator
  @Inject lateinit var cachedFeatures: CachedFeatures

  /**
   * Glide request for the current notification thumbnail, kept in a field so that the cancel
   * branch can clear it as well as setImageIcon.
   */
  private var futureTarget: FutureTarget<Bitmap>? = null
  /**
   * Holds the cancel chain; it is assigned but never added to uploadDisposables, so clearing that
   * set does not touch it.
   */
  private var gridWorkerDisposable: Disposable? = null
  /**
   * The upload pipeline's subscription, which doOnNext reads to learn whether the pipeline has
   * been disposed.
   */
  private var disposable: Disposable? = null
  /**
   * Clearing this set in the cancel branch disposes every upload pipeline that was added to it.
   */
  private val uploadDisposables = CompositeDisposable()

  override fun onCreate() {
    super.onCreate()
    // The cast throws ClassCastException unless the application's main component implements
    // ParentComponent. Injection here happens before any onStartCommand call, and those calls read
    // the lateinit fields.
    val mainApplicationComponent = BaseApplication.instance.mainApplicationComponent() as ParentComponent
    DaggerGridMediaUploadService_MediaUploadComponent.builder()
        .parentComponent(mainApplicationComponent)
        .mediaUploadModule(MediaUploadModule())
        .build()
        .inject(this)
  }

  /**
   * Returning null means the service can only be started, never bound.
   */
  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  @SuppressLint("CheckResult")
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

    // The system passes a null intent when it recreates the service after START_STICKY. With
    // nothing to upload, the service stops itself for that start id and asks not to be restarted.
    if (intent == null) {
      stopSelf(startId)
      return START_NOT_STICKY
    }

    if (intent.action == START_UPLOAD) {
      // The list is nested: it sits inside a Bundle stored under MEDIA_UPLOAD_IDS, under the same
      // key. A missing bundle, a missing list or an empty list skips the upload entirely, yet the
      // method still returns START_STICKY.
      val bundle = intent.extras?.getBundle(MEDIA_UPLOAD_IDS)
      val mediaList = bundle?.getParcelableArrayList<Media>(MEDIA_UPLOAD_IDS)
      if (mediaList != null && mediaList.isNotEmpty()) {
        // One-based position of the next item to announce, shared by doOnNext, doOnComplete and
        // doOnError. Example: with three items, the notifications show 1, 2 and 3, and the counter
        // ends at 4.
        var index = 1
        val textContext = getString(R.string.upload_content, index, mediaList.size)
        // Going foreground at once with the logo icon comes before the io pipeline starts. Every
        // later progress notification reuses the same id, 101.
        startForeground(FOREGROUND_SERVICE_ID, setDefaultIcon(setupNotification(textContext)).build())
        disposable =
            Observable.fromArray(mediaList)
                .subscribeOn(Schedulers.io())
                .concatMap {
                  // Mark every queued media as an in-progress upload before starting
                  Completable.fromAction {
                        it.forEach { media ->
                          gridWorkerStatusDao.insert(GridWorkerStatus(media.localId, Type.UPLOAD, media.localId, Status.IN_PROGRESS))
                        }
                      }
                      .andThen(Observable.just(mediaList))
                }
                .flatMapIterable {
                  it
                }
                .doOnNext {
                  // Returning here only leaves this block; the item is not removed from the stream
                  // and still reaches the flatMap below.
                  if (disposable?.isDisposed == true) {
                    return@doOnNext
                  }
                  // The row is keyed by the service id string and carries the item's path, its
                  // one-based position and the total, for example ("101", path, 2, 3, IN_PROGRESS)
                  // for the second of three items.
                  uploadStatusDao.insert(
                      UploadStatus(
                          FOREGROUND_SERVICE_ID.toString(), it.std_uri ?: "", index, mediaList.size, UploadMediaStatus.IN_PROGRESS
                      )
                  )
                  val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                  // setImageIcon blocks on Glide; this block runs on an io thread because of
                  // subscribeOn(Schedulers.io()). mediaList[index - 1] turns the one-based counter
                  // into a list position.
                  notificationManager.notify(
                      FOREGROUND_SERVICE_ID,
                      setImageIcon(setupNotification(getString(R.string.upload_content, index, mediaList.size)), mediaList[index - 1]).build()
                  )
                  // The counter is incremented before this item's upload starts, so index counts
                  // items announced, not items finished.
                  index += 1
                }
                .flatMap { mediaToPost ->
                  gridRepository.getLocalMediaByLocalId(mediaToPost.localId)
                      .flatMap { media ->
                        val mediaFile = File(media.std_uri)
                        // The media is read again from the database by localId, so the file path
                        // comes from the stored row rather than the parcelled copy. postMedia then
                        // sends that file, and its response is paired with the row.
                        gridRepository.postMedia(mediaFile).map { s3MediaUpload ->
                          MediaAndMediaUpload(s3MediaUpload, media)
                        }
                      }
                      .flatMap { (mediaUpload, media) ->
                        val mediaFile = File(media.std_uri)
                        // The grid position and the first file URL are captured before the second
                        // post so that they survive its mapping. first() throws if the response
                        // lists no files, which fails the whole pipeline.
                        val idx = media.index
                        val url = mediaUpload.files.first().url
                        gridRepository.postAmazonMediaUrl(mediaUpload, mediaFile)
                            .map { AmazonUrlAndIndex(idx, url) }
                            .map { amazonUrlAndIndex -> MediaAndAmazonUrl(amazonUrlAndIndex, media) }
                      }
                      .flatMap { (mediaUpload, media) ->
                        val mediaMimeType = media.std_uri?.mimeType() ?: ""
                        // Example: a path whose mimeType starts with "video/" becomes "video", and
                        // one starting with "image/" becomes "photo". Anything else, including an
                        // unknown type read as "", is reported to Crashlytics and thrown, which
                        // ends every upload through doOnError.
                        val mediaType = when {
                          mediaMimeType.startsWith("video") -> "video"
                          mediaMimeType.startsWith("image") -> "photo"
                          else -> {
                            val runtimeException = RuntimeException("The media type is not supported")
                            Crashlytics.logException(runtimeException)
                            throw runtimeException
                          }
                        }

                        // The uploaded URL goes into the image slot for photos and the video slot
                        // for videos, with the other slot null. The trailing localId ties the grid
                        // entry back to this item.
                        gridRepository.postGrid(
                            GridRequest(
                                media.draftId,
                            if(mediaType.startsWith("photo"))
                                       mediaUpload.amazonUrl
                                    else
                                       null,
                                  if(mediaType.startsWith("video"))
                                    mediaUpload.amazonUrl
                                  else
                                    null,
                                mediaUpload.gridIndex,
                                "",
                                "",
                                "photo",
                                mediaToPost.localId
                            )
                        )
                      }
                      .map { gridMedia ->
                        if (gridMedia.videoUrl != null && gridMedia.videoUrl != "") {
                          // A non-empty videoUrl marks the response as a video: both URL fields of
                          // the rebuilt Media get that URL, and its video flags are true.
                          Media(
                              false,
                              true,
                              false,
                              gridMedia.videoUrl!!,
                              gridMedia.videoUrl!!,
                              gridMedia._id,
                              gridMedia.draft,
                              gridMedia.message,
                              mediaToPost.localId,
                              true,
                              gridMedia.index,
                              gridMedia.thumbnailUrl,
                              gridMedia.type
                          )
                        } else {
                          // Otherwise imageUrl is required; the !! throws NullPointerException
                          // when it is null, which fails the pipeline.
                          Media(
                              false,
                              false,
                              false,
                              gridMedia.imageUrl!!,
                              gridMedia.imageUrl!!,
                              gridMedia._id,
                              gridMedia.draft,
                              gridMedia.message,
                              mediaToPost.localId,
                              false,
                              gridMedia.index,
                              gridMedia.thumbnailUrl,
                              gridMedia.type
                          )
                        }
                      }
                      .map { finalMedia ->
                        mediaDao.updateMediaUrl(finalMedia.std_uri!!, finalMedia.thumbnailUrl, finalMedia.isVideo, finalMedia.postId, finalMedia.localId)

                        // Runs after updateMediaUrl, so SUCCESS is written only once the local row
                        // points at the remote URL. subscribe ignores the value emitted here.
                        gridWorkerStatusDao.insert(GridWorkerStatus(mediaToPost.localId, Type.UPLOAD, mediaToPost.localId, Status.SUCCESS))
                      }
                      .toObservable()
                }
                .doOnComplete {
                  // Runs after every item's inner chain has finished. By then index equals the
                  // list size plus one, for example 4 for three items.
                  setUploadStatusToComplete(index, mediaList)
                }
                .doOnError {
                  // Any single failure ends the flatMap and disposes the other uploads still
                  // running. Every UPLOAD row still IN_PROGRESS becomes FAILURE, including rows
                  // for items that never finished.
                  setUploadStatusToComplete(index, mediaList)
                  gridWorkerStatusDao.updateStatus(Type.UPLOAD, Status.IN_PROGRESS, Status.FAILURE)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                }, { throwable ->
                  Timber.e(throwable)
                  // The error path and the completion path both stop the service once the pipeline
                  // ends.
                  stopSelf()
                }, { stopSelf() })
                .also { uploadDisposables.add(it) }
      }
    } else if (intent.action == CANCEL_UPLOAD) {
      // Triggered by the notification's cancel action. The database steps run in order on io
      // threads: a COMPLETE status with zero counts, cancelInProgress on the worker rows, then
      // removal of local images. Only after all three does the main thread dispose the uploads.
      Timber.i("CANCELLED")
      gridWorkerDisposable =
          Completable.complete().subscribeOn(Schedulers.io())
              .observeOn(Schedulers.io())
              .andThen(
                  uploadStatusDao.insertCompletable(
                      UploadStatus(
                          FOREGROUND_SERVICE_ID.toString(), "", 0, 0, UploadMediaStatus.COMPLETE
                      )
                  ).subscribeOn(Schedulers.io())
              )
              .andThen(gridWorkerStatusDao.cancelInProgress().subscribeOn(Schedulers.io()))
              .andThen(mediaDao.removeLocalImages())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe{
                // Disposes the upload pipelines and releases any pending thumbnail load before
                // stopping.
                uploadDisposables.clear()
                Glide.with(this).clear(futureTarget)
                stopSelf()
              }
    }
    // START_STICKY asks the system to recreate the service after it is killed; the recreated
    // service then receives the null intent handled at the top.
    return START_STICKY
  }

  /**
   * Writes a COMPLETE row under the same key as the progress rows, with an empty path and the
   * final counter value.
   */
  private fun setUploadStatusToComplete(index: Int, mediaList: List<Media>) {
    uploadStatusDao.insert(
        UploadStatus(
            FOREGROUND_SERVICE_ID.toString(), "", index, mediaList.size, UploadMediaStatus.COMPLETE
        )
    )
  }

  /**
   * Builds a fresh notification builder for each update; callers add the large icon and call
   * build.
   */
  private fun setupNotification(contentText: String): Builder {
    val context = this
    // The feature flag chooses which home screen a tap on the notification opens. NEW_TASK
    // together with CLEAR_TASK replaces any existing task.
    val openHomeIntent = navigator.getHomeIntent(context, cachedFeatures.isEnabled("grid_refactor"))
    openHomeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    val openHomePendingIntent = PendingIntent.getActivity(context, 0, openHomeIntent, 0)

    val cancelUploadIntent = Intent(context, GridMediaUploadService::class.java)
    cancelUploadIntent.action = CANCEL_UPLOAD
    // The cancel PendingIntent starts this same service with CANCEL_UPLOAD, so onStartCommand's
    // cancel branch handles the tap.
    val cancelUploadPendingIntent = PendingIntent.getService(context, 0, cancelUploadIntent, 0)
    val cancelAction = Action.Builder(0, getString(R.string.upload_cancel), cancelUploadPendingIntent).build()

    // Channels exist only from Android O onward; creating the same channel id again on each call
    // still leaves a single channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
      createChannel(notificationManager)
    }

    // setOngoing stops the user from swiping the notification away while uploads run.
    return Builder(context, CHANNEL)
        .setContentTitle(getString(R.string.upload_title))
        .setContentText(contentText)
        .setSmallIcon(R.drawable.unum_logo)
        .setContentIntent(openHomePendingIntent)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setOngoing(true)
        .addAction(cancelAction)
  }

  private fun setDefaultIcon(builder: Builder): Builder {
    // The logo resource is decoded and scaled to 128 by 128 pixels without filtering.
    builder.setLargeIcon(
        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.drawable.unum_logo), 128, 128, false)
    )
    return builder
  }

  // Blocks the calling thread until the media thumbnail has been loaded
  private fun setImageIcon(builder: Builder, media: Media): Builder {
    futureTarget = Glide.with(this).asBitmap().load(media.std_uri).submit()
    // A load failure leaves the notification without a large icon.
    val icon = try {
      futureTarget?.get()
    } catch (e: Exception) {
      Timber.e(e)
      null
    }
    builder.setLargeIcon(icon)
    // The request is cleared as soon as its bitmap has been handed to the builder, so no load
    // stays active between items.
    Glide.with(this).clear(futureTarget)
    return builder
  }

  @TargetApi(26)
  private fun createChannel(notificationManager: NotificationManager) {
    // The channel id also serves as its user-visible name.
    val name = CHANNEL
    val description = "Notifications for upload status"
    val importance = NotificationManager.IMPORTANCE_DEFAULT
    val mChannel = NotificationChannel(CHANNEL, name, importance)
    mChannel.description = description
    notificationManager.createNotificationChannel(mChannel)
  }

  companion object {
    /**
     * The action strings matched in onStartCommand; any other action falls through to START_STICKY
     * without doing any work.
     */
    const val START_UPLOAD = "com.ralrivio.android.action.startupload"
    const val CANCEL_UPLOAD = "com.ralrivio.android.action.cancelupload"
    const val CHANNEL = "unum_upload"
    const val MEDIA_UPLOAD_IDS = "media_upload_ids"
    /**
     * Used both as the foreground notification id and, in string form, as the key of every
     * UploadStatus row.
     */
    const val FOREGROUND_SERVICE_ID = 101
  }

  /**
   * Carries the postMedia response and the stored row into the next step.
   */
  data class MediaAndMediaUpload(val mediaUpload: MediaUpload, val media: Media)
  data class AmazonUrlAndIndex(val gridIndex: Int, val amazonUrl: String)
  /**
   * Its first field holds the grid index and URL, which the postGrid step destructures under the
   * name mediaUpload.
   */
  data class MediaAndAmazonUrl(val mediaUpload: AmazonUrlAndIndex, val media: Media)

  /**
   * Dagger generates DaggerGridMediaUploadService_MediaUploadComponent from this interface, and
   * onCreate uses it.
   */
  @Component(dependencies = [ParentComponent::class], modules = [MediaUploadModule::class])
  interface MediaUploadComponent {
    fun inject(gridMediaUploadService: GridMediaUploadService)
  }

  @Module
  class MediaUploadModule {

    /**
     * The provider has no scope, so each injection builds a new GridRepository from the shared
     * database and network objects.
     */
    @Provides
    fun gridRepository(unumRoomDatabase: UnumRoomDatabase, unumRetrofit: UnumRetrofit):
        GridRepository = GridRepository(unumRoomDatabase, unumRetrofit)

    @Provides
    fun mediaDao(unumRoomDatabase: UnumRoomDatabase): MediaDao =
        unumRoomDatabase.mediaDao()

    @Provides
    fun gridWorkerStatusDao(unumRoomDatabase: UnumRoomDatabase): GridWorkerStatusDao =
        unumRoomDatabase.gridWorkerStatusDao()

    @Provides
    fun uploadStatusDao(unumRoomDatabase: UnumRoomDatabase): UploadStatusDao = unumRoomDatabase.uploadStatusDao()
  }

  /**
   * The application's main component must implement this. It supplies the database and network
   * objects the module needs, plus the navigator and feature flags that are injected directly.
   */
  interface ParentComponent {
    fun unumRetrofit(): UnumRetrofit
    fun unumDatabase(): UnumRoomDatabase
    fun navigator(): Navigator
    fun cachedFeatures(): CachedFeatures
  }
}
