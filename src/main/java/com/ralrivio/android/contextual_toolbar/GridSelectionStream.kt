/*
 * Provides grid selections as streams of Optional values, either for the current context or for
 * one draft picked by its id.
 */
package com.ralrivio.android.contextual_toolbar

import com.ralrivio.android.base.data.model.GridSelections
import com.ralrivio.android.base.utils.Optional

import io.reactivex.Observable

interface GridSelectionStream {
    fun currentSelections(): Observable<Optional<GridSelections>>
    fun gridSelections(draftId: String): Observable<Optional<GridSelections>>
}
