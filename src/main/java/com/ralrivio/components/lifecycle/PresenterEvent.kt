package com.ralrivio.components.lifecycle

/**
 * Set of events in which to represent [Presenter] lifecycle events.
 */
enum class PresenterEvent {
    /**
     * Declaration order fixes ordinals, and reordering changes ordinal and compareTo results.
     */
    LOADED,
    UNLOADED
}
