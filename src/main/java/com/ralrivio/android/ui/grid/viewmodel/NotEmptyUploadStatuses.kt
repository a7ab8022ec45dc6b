/*
 * True only when the UploadStatus list has one or more items, so empty lists are dropped.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.UploadStatus

import io.reactivex.functions.Predicate

internal object NotEmptyUploadStatuses : Predicate<List<UploadStatus>> {
    override fun test(it: List<UploadStatus>): Boolean {
        return it.isNotEmpty()
    }
}
