/*
 * Error consumer that logs any Throwable at error level through Timber.
 */
package com.ralrivio.android.ui.grid.viewmodel

import io.reactivex.functions.Consumer

import timber.log.Timber

internal object LogCancelError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t)
    }
}
