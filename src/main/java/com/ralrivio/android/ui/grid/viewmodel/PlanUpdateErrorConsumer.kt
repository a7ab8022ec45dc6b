/*
 * Accepts a throwable and ignores it, with no logging and no state change.
 */
package com.ralrivio.android.ui.grid.viewmodel

import io.reactivex.functions.Consumer

private object PlanUpdateErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }
}
