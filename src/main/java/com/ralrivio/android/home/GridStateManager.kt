/*
 * Holds one mutable GridState per instance and broadcasts it through a BehaviorRelay seeded with
 * it. Every listener method changes that same object in place and then pushes it again. Each
 * stream method maps the relay into a shared observable that replays its latest value to new
 * subscribers.
 */
package com.ralrivio.android.home

import com.jakewharton.rxrelay2.BehaviorRelay
import com.ralrivio.android.base.data.model.GridSelections
import com.ralrivio.android.base.data.model.GridState
import com.ralrivio.android.base.utils.Optional
import com.ralrivio.android.contextual_toolbar.GridPageStream
import com.ralrivio.android.contextual_toolbar.GridSelectionStream
import com.ralrivio.android.contextual_toolbar.SelectionClearListener
import com.ralrivio.android.grid.GridPageListener
import com.ralrivio.android.grid.grid.GridSelectionListener
import com.ralrivio.android.home.bottom_nav.GridStateStream
import io.reactivex.Observable

class GridStateManager(draftIds: List<String>):
        GridPageListener,
        GridPageStream,
        GridStateStream,
        GridSelectionListener,
        GridSelectionStream,
        com.ralrivio.android.grid.grid.GridSelectionStream,
        SelectionClearListener {

    private val gridState = GridState(draftIds)
    private val relay: BehaviorRelay<GridState> = BehaviorRelay.createDefault(gridState)

    override fun onPageSelected(draftId: String) {
        gridState.currentDraftId = draftId
        relay.accept(gridState)
    }

    override fun currentPage(): Observable<String> {
        return relay
                .map { it.currentDraftId }
                .hide()
                .replay(1)
                .refCount()
    }

    /**
     * Keeps at most one entry per draftId: an existing entry is removed and the new one appended,
     * so updating A in [A, B] yields [B, A].
     */
    override fun onGridSelectionsChanged(selections: GridSelections) {
        val currentSelections = gridState.selections.firstOrNull { it.draftId == selections.draftId }

        if (currentSelections == null) gridState.selections.add(selections)
        else {
            gridState.selections.remove(currentSelections)
            gridState.selections.add(selections)
        }
        relay.accept(gridState)
    }

    override fun gridSelections(draftId: String): Observable<Optional<GridSelections>> {
        // Emits an empty Optional while no entry for draftId exists.
        return relay.map { it.selections }
                .map { Optional.fromNullable(it.firstOrNull { it.draftId == draftId }) }
                .replay(1)
                .refCount()
    }

    override fun currentSelections(): Observable<Optional<GridSelections>> {
        // switchMap drops the previous page's selection stream whenever the current draft id
        // changes.
        return relay.map { it.currentDraftId }
                .switchMap { id -> gridSelections(id) }
                .replay(1)
                .refCount()
    }

    override fun clearSelections() {
        // Entries are cleared, not removed, so gridSelections still finds them for each draft.
        gridState.selections.forEach { selection -> selection.clear() }
        relay.accept(gridState)
    }

}
