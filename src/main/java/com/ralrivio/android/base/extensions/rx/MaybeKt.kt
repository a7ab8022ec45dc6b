/*
 * Subscribes to a Maybe, sending a value to onSuccess and passing only RetrofitException errors to
 * onError. Any other error is dropped, and completing without a value calls neither callback.
 */
@file:JvmName("MaybeKt")

package com.ralrivio.android.base.extensions.rx

import com.ralrivio.android.base.data.retrofit.RetrofitException
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable

fun <T> Maybe<T>.subscribeWithError(
    onSuccess: (T) -> Unit,
    onError: (RetrofitException) -> Unit
): Disposable {
    return subscribe(
        { onSuccess(it) },
        { if (it is RetrofitException) onError(it) }
    )
}
