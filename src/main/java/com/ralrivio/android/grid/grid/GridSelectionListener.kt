/*
 * Callback that receives the updated GridSelections when the selections change.
 */
package com.ralrivio.android.grid.grid

import com.ralrivio.android.base.data.model.GridSelections

interface GridSelectionListener {

    fun onGridSelectionsChanged(gridSelections: GridSelections)
}
