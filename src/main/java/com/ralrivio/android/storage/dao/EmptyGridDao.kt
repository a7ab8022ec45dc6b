/*
 * Room access to the empty_grid table: read one row as a Single, and write one row, replacing any
 * conflicting row.
 */
package com.ralrivio.android.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralrivio.android.base.data.model.EmptyGrid
import io.reactivex.Single

@Dao
abstract class EmptyGridDao {

    /**
     * Room's Single fails with an error when the table has no rows.
     */
    @Query("SELECT DISTINCT * from empty_grid")
    abstract fun getEmptyGrid(): Single<EmptyGrid>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(emptyGrid: EmptyGrid)
}
