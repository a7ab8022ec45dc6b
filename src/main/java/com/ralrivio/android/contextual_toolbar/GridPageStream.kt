/*
 * Exposes the current grid page as a stream of string values.
 */
package com.ralrivio.android.contextual_toolbar

import io.reactivex.Observable

interface GridPageStream {
    fun currentPage(): Observable<String>
}
