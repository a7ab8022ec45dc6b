/*
 * RxJava error callback that writes the Throwable, with its stack trace, to Timber.
 */
package com.ralrivio.android.ui.grid.viewmodel

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object LogUploadError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
    }
}
