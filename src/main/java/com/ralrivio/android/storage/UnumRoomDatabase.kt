/*
 * Single Room database holding the media, grid worker status, empty grid and upload status tables,
 * with column types mapped through Converters. Callers get it from getDatabase, which builds it
 * once per process and then reuses it, and they reach each table through its DAO accessor.
 */
package com.ralrivio.android.storage

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.ralrivio.android.base.data.Converters
import com.ralrivio.android.base.data.model.EmptyGrid
import com.ralrivio.android.base.data.model.GridWorkerStatus
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.UploadStatus
import com.ralrivio.android.storage.dao.EmptyGridDao
import com.ralrivio.android.storage.dao.GridWorkerStatusDao
import com.ralrivio.android.storage.dao.MediaDao
import com.ralrivio.android.storage.dao.UploadStatusDao

/**
 * Raising version without a migration makes Room drop and recreate every table, because the
 * builder uses fallbackToDestructiveMigration, so stored rows are lost.
 */
@Database(
    entities = [Media::class, GridWorkerStatus::class, EmptyGrid::class, UploadStatus::class],
    version = 3
)
@TypeConverters(Converters::class)
abstract class UnumRoomDatabase : RoomDatabase() {

    abstract fun mediaDao(): MediaDao
    abstract fun uploadStatusDao(): UploadStatusDao
    abstract fun gridWorkerStatusDao(): GridWorkerStatusDao
    abstract fun emptyGridDao(): EmptyGridDao

    companion object {
        @Volatile
        private var INSTANCE: UnumRoomDatabase? = null

        fun getDatabase(context: Context): UnumRoomDatabase {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            // The second null check under the lock stops two threads that both missed the fast
            // path from building two databases.
            synchronized(UnumRoomDatabase::class.java) {
                if (INSTANCE == null) {
                    val databaseInstance: UnumRoomDatabase =
                        Room.databaseBuilder(
                            context.applicationContext,
                            UnumRoomDatabase::class.java,
                            "unum_db"
                        )
                            .fallbackToDestructiveMigration()
                            .build()
                    INSTANCE = databaseInstance
                }
                return INSTANCE!!
            }
        }
    }
}
