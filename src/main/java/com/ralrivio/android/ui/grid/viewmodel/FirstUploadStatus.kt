/*
 * Returns the first UploadStatus of a list; on an empty list it throws IndexOutOfBoundsException.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.UploadStatus

import io.reactivex.functions.Function

internal object FirstUploadStatus : Function<List<UploadStatus>, UploadStatus> {
    override fun apply(it: List<UploadStatus>): UploadStatus {
        return it[0]
    }
}
