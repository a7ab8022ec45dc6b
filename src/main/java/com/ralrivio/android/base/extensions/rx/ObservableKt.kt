/*
 * Subscribes to an Observable, calling onSuccess for each item and onError only for a
 * RetrofitException. Other errors are dropped, and completion calls neither callback.
 */
package com.ralrivio.android.base.extensions.rx

import com.ralrivio.android.base.data.retrofit.RetrofitException
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

fun <T> Observable<T>.subscribeWithError(
    onSuccess: (T) -> Unit,
    onError: (RetrofitException) -> Unit
): Disposable {
    return subscribe(
        { onSuccess(it) },
        { if (it is RetrofitException) onError(it) }
    )
}
