/*
 * Read side of ScrollManager, exposing the latest scroll direction as an Observable.
 */
package com.ralrivio.android.home

import io.reactivex.Observable

interface ScrollStream {
    fun scrollState(): Observable<ScrollState>
}
