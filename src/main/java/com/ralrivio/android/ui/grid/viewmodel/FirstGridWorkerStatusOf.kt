/*
 * Returns element zero of a GridWorkerStatus list for an RxJava map step; an empty list throws
 * IndexOutOfBoundsException.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.GridWorkerStatus

import io.reactivex.functions.Function

internal object FirstGridWorkerStatusOf : Function<List<GridWorkerStatus>, GridWorkerStatus> {
    override fun apply(it: List<GridWorkerStatus>): GridWorkerStatus {
        return it[0]
    }
}
