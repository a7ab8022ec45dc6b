/*
 * Fetches the draft's media from the server and stores the response through GridRepository. It
 * then stops itself and reports completion, or on error reports and logs the failure. AutoDispose
 * ties the subscription to this worker.
 */
package com.ralrivio.android.grid.grid

import com.uber.autodispose.AutoDispose
import com.ralrivio.components.Worker

import timber.log.Timber

class GridRefreshWorker(
    private val gridRepository: GridRepository,
    private val draftId: String,
    private val listener: Listener
) : Worker() {

    override fun start() {
        super.start()

        gridRepository.refreshFromServer(draftId)
            .flatMapCompletable { gridRepository.storeMediaApiResponse(it) }
            .`as`(AutoDispose.autoDisposable<Any>(this))
            .subscribe({
                stop()
                listener.onRefreshComplete()
            }, {
                listener.onRefreshError(it)
                Timber.e(it)
            })
    }

    interface Listener {
        fun onRefreshComplete()
        fun onRefreshError(e: Throwable)
    }
}
