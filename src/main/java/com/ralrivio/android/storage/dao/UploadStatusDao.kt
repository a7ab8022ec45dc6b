/*
 * Room access to upload_status rows keyed by workerId: insert with replace, watch, and delete.
 */
package com.ralrivio.android.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralrivio.android.base.data.model.UploadStatus
import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
abstract class UploadStatusDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCompletable(uploadStatus: UploadStatus): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(uploadStatus: UploadStatus)

    /**
     * Emits the current list, empty when none match, then re-emits on every table change.
     */
    @Query("SELECT * from upload_status WHERE workerId = :workerId")
    abstract fun getUploadStatusById(workerId: String): Flowable<List<UploadStatus>>

    /**
     * The delete runs only once the Completable is subscribed.
     */
    @Query("DELETE from upload_status WHERE workerId = :workerId")
    abstract fun deleteUploadStatusById(workerId: String): Completable
}
