/*
 * Room table row keyed by workerId, tying a worker's type and status to a localId.
 */
package com.ralrivio.android.base.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "grid_worker_status")
data class GridWorkerStatus(
    val localId: String,
    val type: Type,
    @PrimaryKey val workerId: String,
    val status: Status
)
