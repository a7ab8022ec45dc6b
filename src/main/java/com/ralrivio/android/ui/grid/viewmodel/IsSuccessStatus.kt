/*
 * Predicate that is true only for Status.SUCCESS, letting an RxJava filter keep successful
 * statuses.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.Status

import io.reactivex.functions.Predicate

internal object IsSuccessStatus : Predicate<Status> {
    override fun test(it: Status): Boolean {
        return it == Status.SUCCESS
    }
}
