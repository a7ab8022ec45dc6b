/*
 * Maps any Status, whatever its value, to an already-completed Completable, ending a completable
 * step with no further work.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.Status

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal object CompleteForStatus : Function<Status, CompletableSource> {
    override fun apply(it: Status): CompletableSource {
        return Completable.complete()
    }
}
