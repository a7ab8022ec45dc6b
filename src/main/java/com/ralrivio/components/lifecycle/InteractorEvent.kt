package com.ralrivio.components.lifecycle

/**
 * Set of events in which to represent [Interactor] lifecycle events.
 */
enum class InteractorEvent {
    /**
     * Declaration order fixes ordinals, and reordering changes ordinal and compareTo results.
     */
    ACTIVE,
    INACTIVE
}
