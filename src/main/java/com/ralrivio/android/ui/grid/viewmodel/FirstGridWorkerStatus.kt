/*
 * Picks the first GridWorkerStatus of a list; an empty list makes it throw
 * IndexOutOfBoundsException.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.GridWorkerStatus

import io.reactivex.functions.Function

internal object FirstGridWorkerStatus : Function<List<GridWorkerStatus>, GridWorkerStatus> {
    override fun apply(it: List<GridWorkerStatus>): GridWorkerStatus {
        return it[0]
    }
}
