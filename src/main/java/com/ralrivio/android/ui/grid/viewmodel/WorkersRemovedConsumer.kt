/*
 * Logs a fixed debug line when a GridWorkerStatus list arrives. The list's size and contents are
 * never read.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.GridWorkerStatus
import io.reactivex.functions.Consumer
import timber.log.Timber

private object WorkersRemovedConsumer : Consumer<List<GridWorkerStatus>> {
    override fun accept(list: List<GridWorkerStatus>) {
        Timber.d("removed all worker tasks")
    }
}
