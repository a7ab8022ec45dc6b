/*
 * Starts on the first draft id, so an empty list throws; selections begin empty.
 */
package com.ralrivio.android.base.data.model

class GridState(
        draftIds: List<String>
) {
    var currentDraftId = draftIds[0]
    val selections = mutableListOf<GridSelections>()
}
