/*
 * Logs one fixed message for any throwable. The throwable's own details are not logged.
 */
package com.ralrivio.android.ui.grid.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

private object WorkerDeleteErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Timber.e("error happened when deleting workers")
    }
}
