/*
 * Logs one fixed error line for any throwable, without its message or stack trace.
 */
package com.ralrivio.android.ui.grid.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

private object EmptyGridErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Timber.e("Empty grid is empty")
    }
}
