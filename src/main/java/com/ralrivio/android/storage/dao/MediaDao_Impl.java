/*
 * Stores and reads `Media` rows in the `media` table of a Room `RoomDatabase`, implementing the
 * abstract `MediaDao`. Writes go through one insertion adapter (insert-or-replace) or one of four
 * reusable prepared statements built in the constructor; bulk deletes by id build their SQL on
 * each call. Each write runs in its own database transaction, and each statement is released in a
 * `finally` block after the transaction ends. Blocking methods do the work at once, while the Rx
 * variants (`Completable`, `Single`, `Observable`) defer it until subscription. The table is
 * reached only through the shared `__db` field.
 */
package com.ralrivio.android.storage.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrivio.android.base.data.model.Media;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every query and write here goes through `__db`; the statement fields below are bound to that
 * same database and are created once per DAO instance.
 */
public final class MediaDao_Impl extends MediaDao {
  /**
   * Database that owns the `media` table; it supplies transactions, compiled statements and query
   * cursors to every method.
   */
  private final RoomDatabase __db;

  /**
   * Converts one `Media` object into a row insert; `insert`, `insertAll` and
   * `insertAllCompletable` share it.
   */
  private final EntityInsertionAdapter<Media> __insertionAdapterOfMedia;

  /**
   * Each `SharedSQLiteStatement` hands out one reusable compiled statement through `acquire()`;
   * every `acquire()` must be paired with `release()` so the statement can be reused by the next
   * call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMediaUrl;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMediaAtLocalId;

  private final SharedSQLiteStatement __preparedStmtOfRemoveLocalImages;

  /**
   * All statement SQL is supplied here through `createQuery()` overrides, so changing a column
   * name means changing these strings and the cursor column lookups together.
   */
  public MediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMedia = new EntityInsertionAdapter<Media>(__db) {
      @Override
      public String createQuery() {
        // `OR REPLACE` means a row that conflicts on a key constraint is deleted and the new row
        // written in its place, so inserting the same `Media` twice does not fail.
        return "INSERT OR REPLACE INTO `media`(`isSync`,`isVideo`,`isInsta`,`postImageURI`,`std_uri`,`postId`,`draftId`,`message`,`localId`,`isDownloading`,`index`,`thumbnailUrl`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Media value) {
        // Positions 1 to 13 must follow the column list in `createQuery()` exactly. Booleans are
        // stored as 1 or 0, and null strings are bound as SQL NULL rather than skipped, so the
        // placeholder count always matches.
        final int _tmp;
        _tmp = value.isSync() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isVideo() ? 1 : 0;
        stmt.bindLong(2, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isInsta() ? 1 : 0;
        stmt.bindLong(3, _tmp_2);
        if (value.getPostImageURI() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPostImageURI());
        }
        if (value.getStd_uri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStd_uri());
        }
        if (value.getPostId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPostId());
        }
        if (value.getDraftId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDraftId());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMessage());
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalId());
        }
        final int _tmp_3;
        _tmp_3 = value.isDownloading() ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        // `index` is a Java int widened to a long for binding; it is never null, so it has no null
        // branch.
        stmt.bindLong(11, value.getIndex());
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThumbnailUrl());
        }
        if (value.getType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getType());
        }
      }
    };
    this.__preparedStmtOfUpdateMediaUrl = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders in order are `std_uri`, `postId`, `thumbnailUrl`, `postImageURI`, `isVideo`
        // and then the `localId` filter; `updateMediaUrl` binds them in that order.
        final String _query = "\n"
                + "        UPDATE media\n"
                + "        SET std_uri=?,\n"
                + "            postId=?,\n"
                + "            thumbnailUrl=?,\n"
                + "            postImageURI=?,\n"
                + "         isVideo=? WHERE localId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM media";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMediaAtLocalId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM media WHERE localId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveLocalImages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches rows whose `postId` is NULL or an empty string; a row with any other `postId`
        // value is kept.
        final String _query = "DELETE FROM media WHERE postId IS NULL OR postId = ''";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Media media) {
    // Room check that this blocking call is not made from inside a suspending transaction; it runs
    // before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    // The insert runs inside a transaction that is marked successful only after it returns; if the
    // insert throws, `endTransaction()` in `finally` rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMedia.insert(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Media> mediaList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if one row fails, none of the list is
      // kept.
      __insertionAdapterOfMedia.insert(mediaList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void dropAndReplaceMedia(final List<Media> media) {
    // Whatever steps the superclass implementation performs run inside this single transaction, so
    // they commit together or are all rolled back if it throws.
    __db.beginTransaction();
    try {
      super.dropAndReplaceMedia(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable insertAllCompletable(final List<Media> mediaList) {
    // Nothing touches the database until the `Completable` is subscribed, and each subscription
    // runs the insert again on the subscriber's thread.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMedia.insert(mediaList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void updateMediaUrl(final String postImageURL, final String thumbnailUrl,
      final boolean isVideo, final String postId, final String localId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken here and returned in the `finally` block below; values bound
    // from an earlier call are overwritten at every position before execution.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMediaUrl.acquire();
    int _argIndex = 1;
    // `postImageURL` fills position 1 (`std_uri`) here and position 4 (`postImageURI`) below, so
    // both columns receive the same value. For example, `("a.jpg", "t.jpg", true, "p1", "L1")`
    // sets `std_uri` and `postImageURI` to a.jpg, `postId` to p1, `thumbnailUrl` to t.jpg and
    // `isVideo` to 1 on the row whose `localId` is L1.
    if (postImageURL == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, postImageURL);
    }
    _argIndex = 2;
    // The method takes `postId` as its fourth parameter, but it is bound to placeholder 2 to match
    // the column order in the SQL.
    if (postId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, postId);
    }
    _argIndex = 3;
    if (thumbnailUrl == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, thumbnailUrl);
    }
    _argIndex = 4;
    if (postImageURL == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, postImageURL);
    }
    _argIndex = 5;
    final int _tmp;
    _tmp = isVideo ? 1 : 0;
    // The flag is stored as the integer 1 or 0, in the same encoding the insertion adapter uses.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 6;
    // Binding NULL makes `localId = NULL`, which is never true in SQL, so a null `localId` updates
    // no row.
    if (localId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, localId);
    }
    __db.beginTransaction();
    try {
      // The number of changed rows is discarded; an update that matches nothing still commits
      // without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends and even when execution throws, so a
      // failure does not leave the shared statement held.
      __preparedStmtOfUpdateMediaUrl.release(_stmt);
    }
  }

  @Override
  public Completable updateMediaUrlCompletable(final String postImageURL, final String thumbnailUrl,
      final boolean isVideo, final String postId, final String localId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Same bindings as `updateMediaUrl`, but the statement is acquired and bound only when the
        // `Completable` is subscribed, and each subscription runs the update again.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMediaUrl.acquire();
        int _argIndex = 1;
        if (postImageURL == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, postImageURL);
        }
        _argIndex = 2;
        if (postId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, postId);
        }
        _argIndex = 3;
        if (thumbnailUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, thumbnailUrl);
        }
        _argIndex = 4;
        if (postImageURL == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, postImageURL);
        }
        _argIndex = 5;
        final int _tmp;
        _tmp = isVideo ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 6;
        if (localId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, localId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateMediaUrl.release(_stmt);
        }
      }
    });
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteMediaAtLocalId(final String localId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMediaAtLocalId.acquire();
    int _argIndex = 1;
    // A null `localId` binds NULL, and `localId = NULL` matches no row, so nothing is deleted.
    if (localId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, localId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMediaAtLocalId.release(_stmt);
    }
  }

  @Override
  public void dropAllMedia() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Completable removeLocalImages() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveLocalImages.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfRemoveLocalImages.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<Media>> selectAllMedia() {
    final String _sql = "SELECT * from media";
    // The query has no arguments, so it is acquired with zero bind slots; it is created once here
    // and reused by every subscription of the returned `Single`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name once per run; if a listed column is absent from
          // the result, `getColumnIndexOrThrow` throws and the `Single` signals an error.
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
          final int _cursorIndexOfIsInsta = CursorUtil.getColumnIndexOrThrow(_cursor, "isInsta");
          final int _cursorIndexOfPostImageURI = CursorUtil.getColumnIndexOrThrow(_cursor, "postImageURI");
          final int _cursorIndexOfStdUri = CursorUtil.getColumnIndexOrThrow(_cursor, "std_uri");
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
          final int _cursorIndexOfDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "draftId");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfIsDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // The list is sized to the row count in advance; an empty table yields an empty list,
          // not an error.
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Media _item;
            final boolean _tmpIsSync;
            // Any nonzero stored value reads back as true, so 1 and 2 both become true and only 0
            // becomes false.
            _tmpIsSync = _cursor.getInt(_cursorIndexOfIsSync) != 0;
            final boolean _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(_cursorIndexOfIsVideo) != 0;
            final boolean _tmpIsInsta;
            _tmpIsInsta = _cursor.getInt(_cursorIndexOfIsInsta) != 0;
            final String _tmpPostImageURI;
            // `getString` returns null for a NULL column, so nullable text fields come back as
            // null, mirroring the null binding used on insert.
            _tmpPostImageURI = _cursor.getString(_cursorIndexOfPostImageURI);
            final String _tmpStd_uri;
            _tmpStd_uri = _cursor.getString(_cursorIndexOfStdUri);
            final String _tmpPostId;
            _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
            final String _tmpDraftId;
            _tmpDraftId = _cursor.getString(_cursorIndexOfDraftId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final String _tmpLocalId;
            _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
            final boolean _tmpIsDownloading;
            _tmpIsDownloading = _cursor.getInt(_cursorIndexOfIsDownloading) != 0;
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            // Constructor argument order must match the `Media` constructor; the values are taken
            // from the cursor in the same order as the insert column list.
            _item = new Media(_tmpIsSync,_tmpIsVideo,_tmpIsInsta,_tmpPostImageURI,_tmpStd_uri,_tmpPostId,_tmpDraftId,_tmpMessage,_tmpLocalId,_tmpIsDownloading,_tmpIndex,_tmpThumbnailUrl,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when reading a column throws, so an error does not leave it
          // open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<Media>> allMediaObservable(final String draftId) {
    final String _sql = "SELECT * from media WHERE `draftId`= ?";
    // The draft id is bound once here, when the method is called, so every later emission of the
    // observable filters by that same value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (draftId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, draftId);
    }
    // `RxRoom.createObservable` runs the callable on subscription and again whenever the `media`
    // table is reported changed, emitting a fresh list each time.
    return RxRoom.createObservable(__db, new String[]{"media"}, new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        // A null `draftId` bound above makes the filter `draftId = NULL`, which matches nothing,
        // so each emission is an empty list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
          final int _cursorIndexOfIsInsta = CursorUtil.getColumnIndexOrThrow(_cursor, "isInsta");
          final int _cursorIndexOfPostImageURI = CursorUtil.getColumnIndexOrThrow(_cursor, "postImageURI");
          final int _cursorIndexOfStdUri = CursorUtil.getColumnIndexOrThrow(_cursor, "std_uri");
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
          final int _cursorIndexOfDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "draftId");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfIsDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Media _item;
            final boolean _tmpIsSync;
            _tmpIsSync = _cursor.getInt(_cursorIndexOfIsSync) != 0;
            final boolean _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(_cursorIndexOfIsVideo) != 0;
            final boolean _tmpIsInsta;
            _tmpIsInsta = _cursor.getInt(_cursorIndexOfIsInsta) != 0;
            final String _tmpPostImageURI;
            _tmpPostImageURI = _cursor.getString(_cursorIndexOfPostImageURI);
            final String _tmpStd_uri;
            _tmpStd_uri = _cursor.getString(_cursorIndexOfStdUri);
            final String _tmpPostId;
            _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
            final String _tmpDraftId;
            _tmpDraftId = _cursor.getString(_cursorIndexOfDraftId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final String _tmpLocalId;
            _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
            final boolean _tmpIsDownloading;
            _tmpIsDownloading = _cursor.getInt(_cursorIndexOfIsDownloading) != 0;
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item = new Media(_tmpIsSync,_tmpIsVideo,_tmpIsInsta,_tmpPostImageURI,_tmpStd_uri,_tmpPostId,_tmpDraftId,_tmpMessage,_tmpLocalId,_tmpIsDownloading,_tmpIndex,_tmpThumbnailUrl,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Integer> draftMediaCount(final String draftId) {
    // `Count(*)` without `GROUP BY` always yields exactly one row, so this query returns 0 rather
    // than no row when no media belong to the draft.
    final String _sql = "SELECT Count(*) from media WHERE `draftId`= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (draftId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, draftId);
    }
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Integer _result;
          // The single value is read from column 0; if the cursor had no row or the value were
          // NULL, `_result` stays null and the check below turns that into an error.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if (_result == null) {
            // Raised inside the callable, so subscribers receive it as the `Single`'s error signal
            // rather than as a thrown exception at call time.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Media> selectAllMediaByIdx(final int index) {
    // Matches on the integer `index` column; `DISTINCT` only removes rows that are identical in
    // every column, so several different rows can still match.
    final String _sql = "SELECT DISTINCT * from media WHERE `index` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, index);
    return Single.fromCallable(new Callable<Media>() {
      @Override
      public Media call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
          final int _cursorIndexOfIsInsta = CursorUtil.getColumnIndexOrThrow(_cursor, "isInsta");
          final int _cursorIndexOfPostImageURI = CursorUtil.getColumnIndexOrThrow(_cursor, "postImageURI");
          final int _cursorIndexOfStdUri = CursorUtil.getColumnIndexOrThrow(_cursor, "std_uri");
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
          final int _cursorIndexOfDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "draftId");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfIsDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final Media _result;
          // Only the first matching row is read; any further rows with the same `index` are
          // ignored.
          if (_cursor.moveToFirst()) {
            final boolean _tmpIsSync;
            _tmpIsSync = _cursor.getInt(_cursorIndexOfIsSync) != 0;
            final boolean _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(_cursorIndexOfIsVideo) != 0;
            final boolean _tmpIsInsta;
            _tmpIsInsta = _cursor.getInt(_cursorIndexOfIsInsta) != 0;
            final String _tmpPostImageURI;
            _tmpPostImageURI = _cursor.getString(_cursorIndexOfPostImageURI);
            final String _tmpStd_uri;
            _tmpStd_uri = _cursor.getString(_cursorIndexOfStdUri);
            final String _tmpPostId;
            _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
            final String _tmpDraftId;
            _tmpDraftId = _cursor.getString(_cursorIndexOfDraftId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final String _tmpLocalId;
            _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
            final boolean _tmpIsDownloading;
            _tmpIsDownloading = _cursor.getInt(_cursorIndexOfIsDownloading) != 0;
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _result = new Media(_tmpIsSync,_tmpIsVideo,_tmpIsInsta,_tmpPostImageURI,_tmpStd_uri,_tmpPostId,_tmpDraftId,_tmpMessage,_tmpLocalId,_tmpIsDownloading,_tmpIndex,_tmpThumbnailUrl,_tmpType);
          } else {
            _result = null;
          }
          // When no row has the given `index`, the `Single` fails with `EmptyResultSetException`
          // instead of emitting null, which RxJava does not allow.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Media> selectAllMediaByLocalId(final String localId) {
    // Looks up one row by `localId`; a null argument binds NULL, matches nothing and so ends in
    // the empty-result error below.
    final String _sql = "SELECT * from media WHERE localId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (localId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localId);
    }
    return Single.fromCallable(new Callable<Media>() {
      @Override
      public Media call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
          final int _cursorIndexOfIsInsta = CursorUtil.getColumnIndexOrThrow(_cursor, "isInsta");
          final int _cursorIndexOfPostImageURI = CursorUtil.getColumnIndexOrThrow(_cursor, "postImageURI");
          final int _cursorIndexOfStdUri = CursorUtil.getColumnIndexOrThrow(_cursor, "std_uri");
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
          final int _cursorIndexOfDraftId = CursorUtil.getColumnIndexOrThrow(_cursor, "draftId");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
          final int _cursorIndexOfIsDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
          final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final Media _result;
          // If several rows share the same `localId`, only the first one returned by the cursor
          // becomes the result.
          if (_cursor.moveToFirst()) {
            final boolean _tmpIsSync;
            _tmpIsSync = _cursor.getInt(_cursorIndexOfIsSync) != 0;
            final boolean _tmpIsVideo;
            _tmpIsVideo = _cursor.getInt(_cursorIndexOfIsVideo) != 0;
            final boolean _tmpIsInsta;
            _tmpIsInsta = _cursor.getInt(_cursorIndexOfIsInsta) != 0;
            final String _tmpPostImageURI;
            _tmpPostImageURI = _cursor.getString(_cursorIndexOfPostImageURI);
            final String _tmpStd_uri;
            _tmpStd_uri = _cursor.getString(_cursorIndexOfStdUri);
            final String _tmpPostId;
            _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
            final String _tmpDraftId;
            _tmpDraftId = _cursor.getString(_cursorIndexOfDraftId);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final String _tmpLocalId;
            _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
            final boolean _tmpIsDownloading;
            _tmpIsDownloading = _cursor.getInt(_cursorIndexOfIsDownloading) != 0;
            final int _tmpIndex;
            _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
            final String _tmpThumbnailUrl;
            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _result = new Media(_tmpIsSync,_tmpIsVideo,_tmpIsInsta,_tmpPostImageURI,_tmpStd_uri,_tmpPostId,_tmpDraftId,_tmpMessage,_tmpLocalId,_tmpIsDownloading,_tmpIndex,_tmpThumbnailUrl,_tmpType);
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteMediaListAtLocalIdList(final List<String> localIdList) {
    __db.assertNotSuspendingTransaction();
    // The `IN` list has one placeholder per list element, so the SQL text depends on the list size
    // and is built on each call rather than kept as a shared statement.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM media WHERE localId IN (");
    final int _inputSize = localIdList.size();
    // For example, a list of three ids produces `DELETE FROM media WHERE localId IN (?,?,?)`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A new statement is compiled for each call because its text varies with the list size; it is
    // not pooled or released like the shared statements.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound to positions 1, 2, 3 and so on, in list order; a null entry binds NULL, which
    // `IN` never matches, so that entry deletes nothing.
    for (String _item : localIdList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // All matching rows are removed in one transaction, so either every listed id is deleted or
    // none is.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteMediaListAtLocalIdListCompletable(final List<String> localIdList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM media WHERE localId IN (");
        // The list size and its elements are read when the `Completable` is subscribed, not when
        // this method is called, so changes made to the list in between change which rows are
        // deleted.
        final int _inputSize = localIdList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : localIdList) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex ++;
        }
        __db.beginTransaction();
        try {
          // As in the blocking version, the count of deleted rows is not reported; ids with no
          // matching row are not an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}
