/*
 * RxJava filter that passes a Status only when it is FAILURE or CANCELLED; all others fail.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.Status

import io.reactivex.functions.Predicate

internal object IsFailedOrCancelled : Predicate<Status> {
    override fun test(it: Status): Boolean {
        return it == Status.FAILURE || it == Status.CANCELLED
    }
}
