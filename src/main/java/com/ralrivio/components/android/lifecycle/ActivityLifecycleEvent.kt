package com.ralrivio.components.android.lifecycle

/**
 * Set of [Activity] lifecycle events. Used to provide an observable in which to listen for lifecycle changes from
 * within a component.
 */
enum class ActivityLifecycleEvent {
    /**
     * Order follows the Activity lifecycle, and reordering changes ordinal and compareTo results.
     */
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
