/*
 * Provides the current grid selections as an Observable of Optional, so "no selection" can be
 * emitted as a value.
 */
package com.ralrivio.android.grid.grid

import com.ralrivio.android.base.data.model.GridSelections
import com.ralrivio.android.base.utils.Optional
import io.reactivex.Observable

interface GridSelectionStream {

    fun currentSelections(): Observable<Optional<GridSelections>>
}
