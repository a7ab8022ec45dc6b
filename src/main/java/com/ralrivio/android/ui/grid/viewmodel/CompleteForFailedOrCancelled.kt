/*
 * Ignores the given Status and returns an already-completed Completable, so a flatMapCompletable
 * using it ends at once.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.Status

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal object CompleteForFailedOrCancelled : Function<Status, CompletableSource> {
    override fun apply(it: Status): CompletableSource {
        return Completable.complete()
    }
}
