/*
 * Extracts the Status held by a GridWorkerStatus, for use as an RxJava map function.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.GridWorkerStatus
import com.ralrivio.android.base.data.model.Status

import io.reactivex.functions.Function

internal object GridWorkerToStatusMapper : Function<GridWorkerStatus, Status> {
    override fun apply(it: GridWorkerStatus) = it.status
}
