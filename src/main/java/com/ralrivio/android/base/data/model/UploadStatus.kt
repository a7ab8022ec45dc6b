/*
 * Room entity with one row per workerId, tracking an image path, progress against total, and media
 * status.
 */
package com.ralrivio.android.base.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "upload_status")
data class UploadStatus(
    @PrimaryKey()
    val workerId: String,
    val imagePath: String,
    val progress: Int,
    val total: Int,
    val uploadMediaStatus: UploadMediaStatus
)
