/*
 * Callback for components that can be told to drop all current selections.
 */
package com.ralrivio.android.contextual_toolbar

interface SelectionClearListener {
    fun clearSelections()
}
