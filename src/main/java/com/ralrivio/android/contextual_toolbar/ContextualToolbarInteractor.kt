/*
 * Handles the toolbar's delete and dismiss actions for the current grid selection. On delete it
 * takes one snapshot of the selection stream and removes the present media rows from Room by local
 * id. It then asks the grid service to delete the same media by post id, retrying with growing
 * delays. The selection is cleared on the main thread only after both steps complete. Dismiss
 * clears the selection at once. The lateinit fields are filled by the Dagger component and throw
 * if read before injection.
 */
package com.ralrivio.android.contextual_toolbar

import com.uber.autodispose.AutoDispose
import com.ralrivio.android.base.data.model.GridSelections
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.grid.request.DeleteMediaRequest
import com.ralrivio.android.base.utils.Optional
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.components.ViewInteractor

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.pow

import timber.log.Timber

class ContextualToolbarInteractor : ViewInteractor<ContextualToolbarRouter, ContextualToolbarComponent, ContextualToolbarInteractor, ContextualToolbarPresenter>(), ContextualToolbarPresenter.Listener {

    companion object {
        /**
         * Number of retries after the first failed remote delete; attempt numbers run from 1 to
         * MAX_RETRY_TIMES + 1, and the last value stops retrying.
         */
        const val MAX_RETRY_TIMES = 3
    }

    @Inject
    lateinit var unumRoomDatabase: UnumRoomDatabase

    @Inject
    lateinit var gridSelectionStream: GridSelectionStream

    @Inject
    lateinit var selectionClearListener: SelectionClearListener

    @Inject
    lateinit var gridService: GridService

    override fun didBecomeActive() {
        super.didBecomeActive()

        // Follows distinct selection changes until AutoDispose ends the subscription with the
        // interactor; each value is ignored, so only errors have an effect, and they are logged.
        gridSelectionStream.currentSelections()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe(
                        { gridSelectionsOptional: Optional<GridSelections> -> },
                        { throwable: Throwable? -> Timber.e(throwable) }
                )
    }

    override fun onDeleteClick() {
        // take(1) makes each click act on a single selection snapshot instead of following later
        // changes.
        gridSelectionStream.currentSelections()
                .subscribeOn(Schedulers.io())
                .take(1)
                .flatMap { gridSelectionsOptional ->
                    if (gridSelectionsOptional.isPresent()) {
                        // Keeps only entries whose media optional is present.
                        val selectedMediaList = gridSelectionsOptional.getValue().selections.values
                                .filter { localIdMediaOptional -> localIdMediaOptional.isPresent() }
                                .map { localIdMediaOptional -> localIdMediaOptional.getValue() }
                                .toList()
                        return@flatMap if (selectedMediaList.isNotEmpty()) {
                            // Deletes the rows locally first, then re-emits the same list so that
                            // the remote step receives the media that were removed.
                            return@flatMap unumRoomDatabase.mediaDao()
                                    .deleteMediaListAtLocalIdListCompletable(selectedMediaList.map { media -> media.localId })
                                    .toSingleDefault<List<Media>>(selectedMediaList)
                                    .toObservable()
                        } else {
                            Observable.just<List<Media>>(selectedMediaList)
                        }
                    } else {
                        // An absent selection becomes an empty list, which skips the remote call
                        // but still completes and clears the selection.
                        return@flatMap Observable.just<List<Media>>(emptyList())
                    }
                }
                .flatMapCompletable { selectedMediaList ->
                    if (selectedMediaList.isNotEmpty()) {
                        // If the remote delete still fails after retries, the error handler only
                        // logs it; the local rows stay deleted and the selection is not cleared.
                        return@flatMapCompletable deleteMediaRemote(selectedMediaList)
                                .subscribeOn(Schedulers.io())
                    } else {
                        return@flatMapCompletable Completable.complete()
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable<Any>(this))
                .subscribe(
                        { selectionClearListener.clearSelections() },
                        { throwable -> Timber.e(throwable) })
    }

    /**
     * Clears the selection without touching stored data.
     */
    override fun onDismissClicked() {
        selectionClearListener.clearSelections()
    }

    /**
     * Sends one request for all post ids; retryWhen pairs each error with an attempt number from
     * the range.
     */
    private fun deleteMediaRemote(mediaList: List<Media>): Completable {
        val postIds = mediaList.map { media -> media.postId }
        // Retries with exponential backoff, but not when the host can't be resolved
        return gridService.deleteMedia(DeleteMediaRequest(postIds))
                .retryWhen(
                        { throwable ->
                            throwable.zipWith(Flowable.range(1, MAX_RETRY_TIMES + 1),
                                    BiFunction<Throwable, Int, Int> { error, retryTime ->
                                        if (error is UnknownHostException || retryTime > MAX_RETRY_TIMES) {
                                            // Throwing inside the zip function ends the retry
                                            // stream with that error, so the returned Completable
                                            // fails with it.
                                            throw error
                                        } else {
                                            // The attempt number becomes a delay of 2^n seconds:
                                            // attempts 1, 2 and 3 wait 2, 4 and 8 seconds before
                                            // resubscribing, and a fourth error meets retryTime 4
                                            // and is rethrown.
                                            return@BiFunction retryTime
                                        }
                                    })
                            .flatMap { retryTime -> Flowable.timer(2.0.pow(retryTime.toDouble()).toLong(), TimeUnit.SECONDS) }
                        })
    }
}
