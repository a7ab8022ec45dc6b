/*
 * Declares a stream that emits the current page as a string.
 */
package com.ralrivio.android.home.bottom_nav

import io.reactivex.Observable

interface GridStateStream {
    fun currentPage(): Observable<String>
}
