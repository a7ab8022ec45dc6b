/*
 * Logs any throwable in full, stack trace included, at Timber's error level.
 */
package com.ralrivio.android.ui.grid.viewmodel

import io.reactivex.functions.Consumer
import timber.log.Timber

private object MediaPostsErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Timber.e(e)
    }
}
