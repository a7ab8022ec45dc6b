/*
 * Filter that lets a GridWorkerStatus list through only when it holds at least one element.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.GridWorkerStatus

import io.reactivex.functions.Predicate

internal object NotEmptyGridWorkerStatusList : Predicate<List<GridWorkerStatus>> {
    override fun test(it: List<GridWorkerStatus>): Boolean {
        return it.isNotEmpty()
    }
}
