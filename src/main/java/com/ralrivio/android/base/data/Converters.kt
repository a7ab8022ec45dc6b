/*
 * Room type converters that store the UploadMediaStatus, Status and Type enums as their string
 * fields and turn stored strings back into enums. Each enum-to-string function is an exhaustive
 * when over the enum, so adding a constant breaks compilation until it is handled. Each
 * string-to-enum function falls back to a default for unrecognised text instead of throwing.
 */
package com.ralrivio.android.base.data

import androidx.room.TypeConverter
import com.ralrivio.android.base.data.model.Status
import com.ralrivio.android.base.data.model.Type
import com.ralrivio.android.base.data.model.UploadMediaStatus

object Converters {

    /**
     * JvmStatic gives Room's generated code a static method to call on the object.
     */
    @TypeConverter
    @JvmStatic
    fun fromUploadStatusToString(uploadMediaStatus: UploadMediaStatus): String {
        return when (uploadMediaStatus) {
            UploadMediaStatus.COMPLETE -> UploadMediaStatus.COMPLETE.status
            UploadMediaStatus.IN_PROGRESS -> UploadMediaStatus.IN_PROGRESS.status
        }
    }

    @TypeConverter
    @JvmStatic
    fun fromStringToUploadStatus(uploadMediaStatus: String): UploadMediaStatus {
        // Only the IN_PROGRESS string is matched, so any other text reads back as COMPLETE; for
        // example, "foo" becomes COMPLETE.
        return when (uploadMediaStatus) {
            UploadMediaStatus.IN_PROGRESS.status -> UploadMediaStatus.IN_PROGRESS;
            else -> UploadMediaStatus.COMPLETE
        }
    }

    @TypeConverter
    @JvmStatic
    fun fromGridWorkerStatusStatus(gridWorkerStatus: Status): String {
        return when (gridWorkerStatus) {
            Status.SUCCESS -> Status.SUCCESS.status
            Status.IN_PROGRESS -> Status.IN_PROGRESS.status
            Status.FAILURE -> Status.FAILURE.status
            Status.CANCELLED -> Status.CANCELLED.status
        }
    }

    @TypeConverter
    @JvmStatic
    fun fromGridWorkerStatusString(gridWorkerStatusString: String): Status {
        // Unrecognised text maps to FAILURE, so a stray status reads as failed instead of
        // throwing.
        return when (gridWorkerStatusString) {
            Status.SUCCESS.status -> Status.SUCCESS
            Status.IN_PROGRESS.status -> Status.IN_PROGRESS
            Status.FAILURE.status -> Status.FAILURE
            Status.CANCELLED.status -> Status.CANCELLED
            else -> Status.FAILURE
        }
    }

    @TypeConverter
    @JvmStatic
    fun fromGridWorkerType(gridWorkerType: Type): String {
        return when (gridWorkerType) {
            Type.DELETE -> Type.DELETE.type
            Type.UPLOAD -> Type.UPLOAD.type
            Type.MOVE -> Type.MOVE.type
        }
    }

    @TypeConverter
    @JvmStatic
    fun fromGridWorkerTypeString(gridWorkerStatusType: String): Type {
        // Unmatched text becomes MOVE.
        return when (gridWorkerStatusType) {
            Type.DELETE.type -> Type.DELETE
            Type.UPLOAD.type -> Type.UPLOAD
            Type.MOVE.type -> Type.MOVE
            else -> Type.MOVE
        }
    }
}
