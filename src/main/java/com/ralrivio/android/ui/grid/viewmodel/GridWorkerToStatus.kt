/*
 * Unwraps a GridWorkerStatus into its status field so an RxJava stream can map workers to plain
 * Status values.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.GridWorkerStatus
import com.ralrivio.android.base.data.model.Status

import io.reactivex.functions.Function

internal object GridWorkerToStatus : Function<GridWorkerStatus, Status> {
    override fun apply(status: GridWorkerStatus): Status {
        return status.status
    }
}
