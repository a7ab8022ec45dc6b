/*
 * Room access to the media table, offering blocking calls alongside Single, Observable and
 * Completable variants of reads, inserts, deletes and URL updates. Rows are found by index,
 * localId or draftId, and dropAndReplaceMedia swaps the whole table atomically by calling
 * dropAllMedia and then insertAll.
 */
package com.ralrivio.android.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.ralrivio.android.base.data.model.Media
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

@Dao
abstract class MediaDao {

    /**
     * These run in one transaction, so observers never see the empty table, and if the insert
     * throws the delete is rolled back.
     */
    @Transaction
    open fun dropAndReplaceMedia(media: List<Media>) {
        // The delete must come first; in the reverse order it would wipe the rows just inserted.
        dropAllMedia()
        insertAll(media)
    }

    /**
     * `index` is quoted because INDEX is an SQL keyword; the Single errors when no row matches.
     */
    @Query("SELECT DISTINCT * from media WHERE `index` = :idx")
    abstract fun selectAllMediaByIdx(idx: Int): Single<Media>

    @Query("SELECT * from media")
    abstract fun selectAllMedia(): Single<List<Media>>

    /**
     * Room re-runs this query and emits a new list each time the media table changes.
     */
    @Query("SELECT * from media WHERE `draftId`= :draftId")
    abstract fun allMediaObservable(draftId: String) : Observable<List<Media>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(mediaList: List<Media>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAllCompletable(mediaList: List<Media>): Completable

    @Query("DELETE FROM media")
    abstract fun dropAllMedia()

    @Query("DELETE FROM media")
    abstract fun deleteAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(media: Media)

    @Query("SELECT * from media WHERE localId = :localId")
    abstract fun selectAllMediaByLocalId(localId: String): Single<Media>

    @Query("DELETE FROM media WHERE localId = :localId")
    abstract fun deleteMediaAtLocalId(localId: String)

    /**
     * An empty list matches no rows, so nothing is deleted.
     */
    @Query("DELETE FROM media WHERE localId IN (:localIdList)")
    abstract fun deleteMediaListAtLocalIdList(localIdList: List<String>)

    @Query("DELETE FROM media WHERE localId IN (:localIdList)")
    abstract fun deleteMediaListAtLocalIdListCompletable(localIdList: List<String>): Completable

    /**
     * Counts the rows for the draft; yields 0 rather than an error when none exist.
     */
    @Query("SELECT Count(*) from media WHERE `draftId`= :draftId")
    abstract fun draftMediaCount(draftId: String): Single<Int>

    /**
     * Keeps only rows that have a non-empty postId, so media already tied to a post survive.
     */
    @Query("DELETE FROM media WHERE postId IS NULL OR postId = ''")
    abstract fun removeLocalImages(): Completable

    /**
     * stdUri fills both std_uri and postImageURI, keeping the two columns equal; a null
     * thumbnailUrl clears that column.
     */
    @Query(
        """
        UPDATE media
        SET std_uri=:stdUri,
            postId=:postId,
            thumbnailUrl=:thumbnailUrl,
            postImageURI=:stdUri,
         isVideo=:isVideo WHERE localId = :localId"""
    )
    abstract fun updateMediaUrl(
        stdUri: String,
        thumbnailUrl: String?,
        isVideo: Boolean,
        postId: String,
        localId: String
    )

    @Query(
        """
        UPDATE media
        SET std_uri=:stdUri,
            postId=:postId,
            thumbnailUrl=:thumbnailUrl,
            postImageURI=:stdUri,
         isVideo=:isVideo WHERE localId = :localId"""
    )
    abstract fun updateMediaUrlCompletable(
        stdUri: String,
        thumbnailUrl: String?,
        isVideo: Boolean,
        postId: String,
        localId: String
    ): Completable
}
