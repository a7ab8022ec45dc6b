/*
 * Room access to grid_worker_status rows: one-shot and streaming reads, inserts that overwrite
 * conflicts, and bulk status rewrites filtered by status, type or worker id.
 */
package com.ralrivio.android.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralrivio.android.base.data.model.GridWorkerStatus
import com.ralrivio.android.base.data.model.Status
import com.ralrivio.android.base.data.model.Type
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class GridWorkerStatusDao {
    @Query("SELECT * from grid_worker_status")
    abstract fun selectAllGridTasks(): Single<List<GridWorkerStatus>>

    @Query("SELECT * from grid_worker_status WHERE localId = :localId")
    abstract fun selectAllGridStatusByLocalId(localId: String): Single<List<GridWorkerStatus>>

    /**
     * Unlike the Single above, this Flowable emits again whenever grid_worker_status changes.
     */
    @Query("SELECT * from grid_worker_status WHERE localId = :localId")
    abstract fun selectGridStatusByLocalIdFlowable(localId: String): Flowable<List<GridWorkerStatus>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(gridWorkerStatus: GridWorkerStatus)

    /**
     * Matches rows whose stored status text is exactly 'in-progress', across every type, and runs
     * only when the returned Completable is subscribed.
     */
    @Query("UPDATE grid_worker_status SET status='cancelled' WHERE status = 'in-progress'")
    abstract fun cancelInProgress(): Completable

    @Query(
        """
        UPDATE grid_worker_status
        SET status = :newStatus
        WHERE status = :status and type = :filterType
    """
    )
    /**
     * With no arguments, every MOVE row still IN_PROGRESS becomes FAILURE; rows of other types are
     * left alone.
     */
    abstract fun updateStatus(filterType: Type = Type.MOVE,
                              status: Status = Status.IN_PROGRESS,
                              newStatus: Status = Status.FAILURE)

    @Query(
        """
        UPDATE grid_worker_status
        SET status=:status WHERE workerId = :workerId
    """
    )
    /**
     * Touches nothing when no row has this workerId.
     */
    abstract fun updateStatusByWorkerId(workerId: String, status: Status)

    @Query("DELETE FROM grid_worker_status")
    abstract fun deleteAll()
}
