package com.ralrivio.components.lifecycle

/**
 * Set of WorkerEvents to represent events inside workers.
 */
enum class WorkerEvent {
    /**
     * Declaration order fixes ordinals, and reordering changes ordinal and compareTo results.
     */
    START,
    STOP
}
