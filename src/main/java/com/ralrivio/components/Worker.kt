package com.ralrivio.components

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import com.uber.autodispose.LifecycleEndedException
import com.uber.autodispose.LifecycleNotStartedException
import com.uber.autodispose.LifecycleScopeProvider
import com.ralrivio.components.lifecycle.WorkerEvent

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Base class for all workers.
 */
abstract class Worker : LifecycleScopeProvider<WorkerEvent> {

  //region Members

  /**
   * The lifecycle relay.
   */
  private val behaviorRelay: BehaviorRelay<WorkerEvent>

  /**
   * The serialized lifecycle relay.
   */
  private val lifecycleRelay: Relay<WorkerEvent>

  //endregion

  //region Lifecycle - LifecycleProvider

  override fun lifecycle(): Observable<WorkerEvent> = lifecycleRelay.hide()

  override fun correspondingEvents(): Function<WorkerEvent, WorkerEvent> = LIFECYCLE_MAP_FUNCTION

  /**
   * Reads the latest event from the unserialized relay; before start() it holds none, and a
   * not-started error is thrown.
   */
  override fun peekLifecycle(): WorkerEvent = behaviorRelay.value ?: throw LifecycleNotStartedException()

  //endregion

  //region Public API

  /**
   * Marks the worker started.
   */
  open fun start() {
    lifecycleRelay.accept(WorkerEvent.START)
  }

  /**
   * Marks the worker stopped.
   */
  open fun stop() {
    lifecycleRelay.accept(WorkerEvent.STOP)
  }

  //endregion

  //region Constructor

  init {
    behaviorRelay = BehaviorRelay.create()
    // Serialized so that start and stop called from different threads reach subscribers one at a
    // time.
    lifecycleRelay = behaviorRelay.toSerialized()
  }

  //endregion

  //region Private API

  companion object {

    /**
     * The map function to provide the decision to lifecycle stop.
     */
    private val LIFECYCLE_MAP_FUNCTION = Function<WorkerEvent, WorkerEvent> { workerEvent: WorkerEvent ->
      when (workerEvent) {
        // A scope bound after START ends at STOP. Binding after STOP throws, since that lifecycle
        // has already ended.
        WorkerEvent.START -> WorkerEvent.STOP
        else -> throw LifecycleEndedException()
      }
    }
  }

  //endregion
}
