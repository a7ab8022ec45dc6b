/*
 * Tracks which grid positions of one draft hold selected media, keyed by position. Adding at a
 * taken position replaces its entry, and addAll overwrites any matching keys.
 */
package com.ralrivio.android.base.data.model

import com.ralrivio.android.base.utils.Optional

class GridSelections(val draftId: String) {

    private val mutableSelections = hashMapOf<Int, Optional<Media>>()

    /**
     * Read-only view of the live backing map, not a copy.
     */
    val selections: Map<Int, Optional<Media>>
        get() = mutableSelections

    fun contains(position: Int) =
            mutableSelections.containsKey(position)

    fun addSelection(position: Int, media: Optional<Media>) {
        mutableSelections[position] = media
    }

    fun removeSelection(position: Int) {
        mutableSelections.remove(position)
    }

    fun isEmpty() = mutableSelections.isEmpty()

    fun clear() = mutableSelections.clear()

    fun addAll(selections: Map<Int, Optional<Media>>) {
        mutableSelections.putAll(selections)
    }
}
