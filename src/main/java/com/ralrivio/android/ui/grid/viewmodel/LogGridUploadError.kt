/*
 * Passes each received Throwable to Timber's error log; nothing is rethrown.
 */
package com.ralrivio.android.ui.grid.viewmodel

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object LogGridUploadError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
    }
}
