/*
 * Read side of home screen state, delivered as an Rx Observable.
 */
package com.ralrivio.android.home

import io.reactivex.Observable

interface HomeMainStateStream {
    fun state(): Observable<HomeMainState>
}
