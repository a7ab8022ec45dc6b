/*
 * Drives a grid screen showing the media of one draft. On activation it starts the refresh worker,
 * sends repository posts to the presenter, turns image-import activity results into local media
 * placed in open positions and hands them to the router for upload, shows the first upload status
 * in a banner, and redraws when selections change. Each subscription is bound to this interactor's
 * lifecycle through AutoDispose, and willResignActive stops the worker. Presenter and worker
 * callbacks come back through the Listener methods and are forwarded to the scroll listener,
 * repository, router or presenter.
 */
package com.ralrivio.android.grid.grid

import android.app.Activity
import com.crashlytics.android.Crashlytics
import com.ralrivio.android.UnumApplication
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.LifecycleScopeProvider
import com.ralrivio.android.base.data.model.GridSelections
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.UploadStatus
import com.ralrivio.android.base.utils.Optional
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.grid.GridScrollListener
import com.ralrivio.android.grid.GridScrollState
import com.ralrivio.android.network.session.Session
import com.ralrivio.components.ViewInteractor
import com.ralrivio.components.android.ComponentActivity
import com.ralrivio.components.android.activityresult.ActivityResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import javax.inject.Inject
import javax.inject.Named
import timber.log.Timber

class GridInteractor() : ViewInteractor<GridRouter, GridComponent, GridInteractor, GridPresenter>(), GridPresenter.Listener, GridRefreshWorker.Listener {

  /**
   * Selects whose posts, open positions and local media are used; comparing it with the user's
   * main draft id decides the main-grid behaviour.
   */
  @Inject @field:Named("draftId") lateinit var draftId: String
  @Inject lateinit var gridRefreshWorker: GridRefreshWorker
  @Inject lateinit var gridRepository: GridRepository
  @Inject lateinit var gridSelectionStream: GridSelectionStream
  @Inject lateinit var gridScrollListener: GridScrollListener
  @Inject lateinit var componentActivity: ComponentActivity<*, *>
  @Inject lateinit var session: Session

  override fun didBecomeActive() {
    super.didBecomeActive()

    // Started here and stopped in willResignActive; refresh() starts it again, and both completion
    // and error only end the presenter's refresh indicator.
    gridRefreshWorker.start()

    (this as LifecycleScopeProvider<*>)
      .let { lifecycleScopeProvider ->
        gridRepository.getPosts(draftId = draftId)
          .observeOn(AndroidSchedulers.mainThread())
          .`as`(AutoDispose.autoDisposable<List<Media>>(lifecycleScopeProvider))
          .subscribe({ mediaList: List<Media> ->
            presenter.loadMedia(mediaList = mediaList, numTiles = session.currentUser.numTiles, draftId = draftId)
            // Only the main draft's list is kept on the application's media field.
            if (draftId == session.currentUser.draftIdMain) (componentActivity.application as UnumApplication).media = mediaList
          }, { error ->
            Timber.e(error)
          })

        // withLatestFrom pairs each result with the most recent open positions, so results
        // arriving before the positions stream has emitted are dropped.
        componentActivity.activityResultStream().activityResult()
          .withLatestFrom(gridRepository.getOpenPositions(draftId = draftId, numTiles = session.currentUser.numTiles), BiFunction<ActivityResult, List<Int>, Pair<List<Int>, ActivityResult>> { activityResult, openPositions ->
            return@BiFunction Pair(openPositions, activityResult)
          })
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.io())
          .flatMap {
            // Runs on the io scheduler chosen just above, so local media inserts happen off the
            // main thread.
            storeLocalMedia(pair = it)
          }
          .observeOn(AndroidSchedulers.mainThread())
          .`as`(AutoDispose.autoDisposable<List<Media>>(lifecycleScopeProvider))
          .subscribe({ mediaList: List<Media> ->
            router.startUpload(mediaList = mediaList)
          }, { error ->
            Timber.e(error)
          })

        // Empty lists are filtered out so that taking element 0 never fails, and only that first
        // status is shown.
        gridRepository.uploadMediaStatus()
          .filter { it.isNotEmpty() }
          .map { it[0] }
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .`as`(AutoDispose.autoDisposable<UploadStatus>(lifecycleScopeProvider))
          .subscribe({ status ->
            presenter.showUploadBanner(uploadStatus = status)
          }, { error ->
            Timber.e(error)
          })

        // Repeated equal selections are suppressed, and an absent Optional causes no redraw.
        gridSelectionStream.currentSelections()
          .distinctUntilChanged()
          .observeOn(AndroidSchedulers.mainThread())
          .`as`(AutoDispose.autoDisposable<Optional<GridSelections>>(lifecycleScopeProvider))
          .subscribe({ gridSelections ->
            if (gridSelections.isPresent()) presenter.notifyDataSetChanged()
          }, { error ->
            Timber.e(error)
          })
      }

    // Called after all subscriptions are set up; isMain is true only when this draft is the user's
    // main draft.
    presenter.setAdapter(draftId = draftId, isMain = draftId == session.currentUser.draftIdMain, numTiles = session.currentUser.numTiles)
  }

  override fun willResignActive() {
    super.willResignActive()

    gridRefreshWorker.stop()
  }

  override fun onScrollUp() {
    gridScrollListener.setState(state = GridScrollState.UP)
  }

  override fun onScrollDown() {
    gridScrollListener.setState(state = GridScrollState.DOWN)
  }

  override fun onUploadBannerCancel() {
    router.onUploadBannerCancel()
  }

  override fun onMoveComplete(mediaList: List<Media>) {
    // The completion value is ignored and only errors are logged; the call is disposed with this
    // interactor's scope.
    gridRepository.updateMediaPositions(movedMedia = mediaList, numTiles = session.currentUser.numTiles)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .`as`(AutoDispose.autoDisposable<Unit>(this))
      .subscribe({ }, { error ->
        Timber.e(error)
      })
  }

  override fun refresh() {
    gridRefreshWorker.start()
  }

  override fun onRefreshComplete() {
    presenter.finishRefresh()
  }

  /**
   * The error itself is not shown; only the refresh indicator is ended.
   */
  override fun onRefreshError(e: Throwable) {
    presenter.finishRefresh()
  }

  // Only a successful image import result (request code 100) yields local media for the open positions
  private fun storeLocalMedia(pair: Pair<List<Int>, ActivityResult>): Observable<List<Media>> {
    val (openPositions, activityResult) = pair

    if (activityResult.requestCode == Navigator.IMPORT_DRAFTS_REQUEST_CODE) {
      if (activityResult.resultCode == Activity.RESULT_OK) {
        // A missing or mistyped extra gives an empty list and so no media. Positions are sorted
        // ascending so the first url fills the lowest open slot.
        return storeLocalMedia(urls = activityResult.data?.getSerializableExtra(Navigator.IMPORT_DRAFTS_RESULT_DATA) as? List<String> ?: arrayListOf(), openPositions = openPositions.sorted())
      }
    }

    // Other request codes or non-OK results emit an empty list, which still reaches
    // router.startUpload.
    return Observable.just(listOf())
  }

  private fun storeLocalMedia(urls: List<String>, openPositions: List<Int>): Observable<List<Media>> {
    // This is only logged; the loop below stops at the last open position, so extra urls are skipped.
    if (urls.size > openPositions.size) Crashlytics.logException(IllegalStateException("More images uploaded than available places"))

    // Example: open positions [2,5,7] with urls [a,b] give empty tiles at 2 and 5, with a and b in
    // all three image fields and a fresh random localId each.
    val mediaList = arrayListOf<Media>()

    (0 until minOf(urls.size, openPositions.size)).forEach { index ->
      Media.emptyTile(draftId, openPositions[index], draftId == session.currentUser.draftIdMain).let { media ->
        val localMedia = media.copy(postImageURI = urls[index], thumbnailUrl = urls[index], std_uri = urls[index], localId = UUID.randomUUID().toString())
        // Stored before the list is emitted, so the upload started by the router works on media
        // already in the repository.
        gridRepository.insertLocalMedia(localMedia)
        mediaList.add(localMedia)
      }
    }

    return Observable.just(mediaList)
  }

}
