/*
 * Backs a Room database of four tables: media, grid_worker_status, empty_grid and upload_status.
 * createOpenHelper hands SQLite a RoomOpenHelper whose delegate creates, drops and, after
 * migrations, checks the schema against the expected columns. createInvalidationTracker tells Room
 * which tables to watch so observers learn of writes. Each DAO accessor builds its implementation
 * once on first call and reuses it, and clearAllTables empties all four tables in one transaction
 * before reclaiming file space.
 */
package com.ralrivio.android.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ralrivio.android.storage.dao.EmptyGridDao;
import com.ralrivio.android.storage.dao.EmptyGridDao_Impl;
import com.ralrivio.android.storage.dao.GridWorkerStatusDao;
import com.ralrivio.android.storage.dao.GridWorkerStatusDao_Impl;
import com.ralrivio.android.storage.dao.MediaDao;
import com.ralrivio.android.storage.dao.MediaDao_Impl;
import com.ralrivio.android.storage.dao.UploadStatusDao;
import com.ralrivio.android.storage.dao.UploadStatusDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UnumRoomDatabase_Impl extends UnumRoomDatabase {
  // Each DAO field is volatile so the unlocked null check in its accessor sees an instance fully
  // built by another thread; it stays null until that accessor's first call.
  private volatile MediaDao _mediaDao;

  private volatile GridWorkerStatusDao _gridWorkerStatusDao;

  private volatile UploadStatusDao _uploadStatusDao;

  private volatile EmptyGridDao _emptyGridDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(3) declares schema version 3, which RoomOpenHelper compares with the file's version
    // to choose between creating, migrating or opening as is; of the two strings after the
    // delegate, the first is the identity hash expected in room_master_table and the second a
    // legacy hash the helper also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `index` is back-quoted because INDEX is an SQL keyword; localId is the primary key, so
        // no two media rows can share one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`isSync` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `isInsta` INTEGER NOT NULL, `postImageURI` TEXT NOT NULL, `std_uri` TEXT, `postId` TEXT NOT NULL, `draftId` TEXT NOT NULL, `message` TEXT, `localId` TEXT NOT NULL, `isDownloading` INTEGER NOT NULL, `index` INTEGER NOT NULL, `thumbnailUrl` TEXT, `type` TEXT NOT NULL, PRIMARY KEY(`localId`))");
        // Keyed on workerId, so the same localId may appear in several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `grid_worker_status` (`localId` TEXT NOT NULL, `type` TEXT NOT NULL, `workerId` TEXT NOT NULL, `status` TEXT NOT NULL, PRIMARY KEY(`workerId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `empty_grid` (`gridId` TEXT NOT NULL, `emptyGridCount` INTEGER NOT NULL, PRIMARY KEY(`gridId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `upload_status` (`workerId` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `progress` INTEGER NOT NULL, `total` INTEGER NOT NULL, `uploadMediaStatus` TEXT NOT NULL, PRIMARY KEY(`workerId`))");
        // room_master_table keeps one row with id 42 whose identity_hash the helper checks on
        // later opens; INSERT OR REPLACE keeps it a single row if this method runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e1e73fcf31b2b61282de287d3c7c6b9b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table stays, and createAllTables
        // overwrites its row afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `media`");
        _db.execSQL("DROP TABLE IF EXISTS `grid_worker_status`");
        _db.execSQL("DROP TABLE IF EXISTS `empty_grid`");
        _db.execSQL("DROP TABLE IF EXISTS `upload_status`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the database builder and is null when none were
        // added, so each loop checks it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle for the base class and starts change tracking on it before user
        // callbacks run, so a callback that queries or observes sees a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text sync triggers before migrations alter tables; Room recreates
        // those it needs when it opens the database.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table this builds the expected columns (name, SQLite type, NOT NULL flag, and
      // 1-based primary-key position or 0) and compares them with TableInfo.read of the live
      // schema; the first mismatch throws IllegalStateException with both descriptions, so a
      // migration that left std_uri NOT NULL would fail here.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(13);
        _columnsMedia.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0));
        _columnsMedia.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0));
        _columnsMedia.put("isInsta", new TableInfo.Column("isInsta", "INTEGER", true, 0));
        _columnsMedia.put("postImageURI", new TableInfo.Column("postImageURI", "TEXT", true, 0));
        _columnsMedia.put("std_uri", new TableInfo.Column("std_uri", "TEXT", false, 0));
        _columnsMedia.put("postId", new TableInfo.Column("postId", "TEXT", true, 0));
        _columnsMedia.put("draftId", new TableInfo.Column("draftId", "TEXT", true, 0));
        _columnsMedia.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        // Position 1 marks localId as the only key column, matching PRIMARY KEY(`localId`) in
        // createAllTables.
        _columnsMedia.put("localId", new TableInfo.Column("localId", "TEXT", true, 1));
        _columnsMedia.put("isDownloading", new TableInfo.Column("isDownloading", "INTEGER", true, 0));
        _columnsMedia.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsMedia.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0));
        _columnsMedia.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        // Empty foreign-key and index sets are compared too, so a live table carrying an extra
        // index or foreign key also fails the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedia = new TableInfo("media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        final TableInfo _existingMedia = TableInfo.read(_db, "media");
        if (! _infoMedia.equals(_existingMedia)) {
          throw new IllegalStateException("Migration didn't properly handle media(com.ralrivio.android.base.data.model.Media).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        final HashMap<String, TableInfo.Column> _columnsGridWorkerStatus = new HashMap<String, TableInfo.Column>(4);
        _columnsGridWorkerStatus.put("localId", new TableInfo.Column("localId", "TEXT", true, 0));
        _columnsGridWorkerStatus.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        // Here workerId, not localId, is the key column, as in the CREATE statement.
        _columnsGridWorkerStatus.put("workerId", new TableInfo.Column("workerId", "TEXT", true, 1));
        _columnsGridWorkerStatus.put("status", new TableInfo.Column("status", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGridWorkerStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGridWorkerStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGridWorkerStatus = new TableInfo("grid_worker_status", _columnsGridWorkerStatus, _foreignKeysGridWorkerStatus, _indicesGridWorkerStatus);
        final TableInfo _existingGridWorkerStatus = TableInfo.read(_db, "grid_worker_status");
        if (! _infoGridWorkerStatus.equals(_existingGridWorkerStatus)) {
          throw new IllegalStateException("Migration didn't properly handle grid_worker_status(com.ralrivio.android.base.data.model.GridWorkerStatus).\n"
                  + " Expected:\n" + _infoGridWorkerStatus + "\n"
                  + " Found:\n" + _existingGridWorkerStatus);
        }
        final HashMap<String, TableInfo.Column> _columnsEmptyGrid = new HashMap<String, TableInfo.Column>(2);
        // gridId is the sole key, so each grid has at most one stored count.
        _columnsEmptyGrid.put("gridId", new TableInfo.Column("gridId", "TEXT", true, 1));
        _columnsEmptyGrid.put("emptyGridCount", new TableInfo.Column("emptyGridCount", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmptyGrid = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmptyGrid = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmptyGrid = new TableInfo("empty_grid", _columnsEmptyGrid, _foreignKeysEmptyGrid, _indicesEmptyGrid);
        final TableInfo _existingEmptyGrid = TableInfo.read(_db, "empty_grid");
        if (! _infoEmptyGrid.equals(_existingEmptyGrid)) {
          throw new IllegalStateException("Migration didn't properly handle empty_grid(com.ralrivio.android.base.data.model.EmptyGrid).\n"
                  + " Expected:\n" + _infoEmptyGrid + "\n"
                  + " Found:\n" + _existingEmptyGrid);
        }
        final HashMap<String, TableInfo.Column> _columnsUploadStatus = new HashMap<String, TableInfo.Column>(5);
        // workerId also keys upload_status, so each worker has at most one progress row.
        _columnsUploadStatus.put("workerId", new TableInfo.Column("workerId", "TEXT", true, 1));
        _columnsUploadStatus.put("imagePath", new TableInfo.Column("imagePath", "TEXT", true, 0));
        _columnsUploadStatus.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
        _columnsUploadStatus.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsUploadStatus.put("uploadMediaStatus", new TableInfo.Column("uploadMediaStatus", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadStatus = new TableInfo("upload_status", _columnsUploadStatus, _foreignKeysUploadStatus, _indicesUploadStatus);
        final TableInfo _existingUploadStatus = TableInfo.read(_db, "upload_status");
        if (! _infoUploadStatus.equals(_existingUploadStatus)) {
          throw new IllegalStateException("Migration didn't properly handle upload_status(com.ralrivio.android.base.data.model.UploadStatus).\n"
                  + " Expected:\n" + _infoUploadStatus + "\n"
                  + " Found:\n" + _existingUploadStatus);
        }
      }
    }, "e1e73fcf31b2b61282de287d3c7c6b9b", "74bf18b7c40bd6aa947fd940b6a788b0");
    // Uses the database name and factory from the builder configuration, with the Room callback
    // above as the lifecycle hook.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps are empty; the names after
    // them are the tables whose writes the tracker reports to its observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media","grid_worker_status","empty_grid","upload_status");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since deleting and
    // vacuuming can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four DELETEs commit together or not at all; if one throws, setTransactionSuccessful is
      // skipped and endTransaction rolls the others back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `media`");
      _db.execSQL("DELETE FROM `grid_worker_status`");
      _db.execSQL("DELETE FROM `empty_grid`");
      _db.execSQL("DELETE FROM `upload_status`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs whether or not the deletes committed: a full WAL checkpoint copies logged pages into
      // the main file, then VACUUM, which SQLite refuses inside a transaction, shrinks it; the
      // inTransaction check skips VACUUM while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MediaDao mediaDao() {
    // The fast path returns an existing instance without locking; otherwise the second null check
    // under the lock makes sure only one MediaDao_Impl is built even when threads race.
    if (_mediaDao != null) {
      return _mediaDao;
    } else {
      synchronized(this) {
        if(_mediaDao == null) {
          _mediaDao = new MediaDao_Impl(this);
        }
        return _mediaDao;
      }
    }
  }

  @Override
  public GridWorkerStatusDao gridWorkerStatusDao() {
    // Same lazy single-instance pattern as mediaDao, locking on this database object, which all
    // four accessors share as their lock.
    if (_gridWorkerStatusDao != null) {
      return _gridWorkerStatusDao;
    } else {
      synchronized(this) {
        if(_gridWorkerStatusDao == null) {
          _gridWorkerStatusDao = new GridWorkerStatusDao_Impl(this);
        }
        return _gridWorkerStatusDao;
      }
    }
  }

  @Override
  public UploadStatusDao uploadStatusDao() {
    // Built once on first call and then reused, like the other DAOs.
    if (_uploadStatusDao != null) {
      return _uploadStatusDao;
    } else {
      synchronized(this) {
        if(_uploadStatusDao == null) {
          _uploadStatusDao = new UploadStatusDao_Impl(this);
        }
        return _uploadStatusDao;
      }
    }
  }

  @Override
  public EmptyGridDao emptyGridDao() {
    // Built once on first call and then reused, like the other DAOs.
    if (_emptyGridDao != null) {
      return _emptyGridDao;
    } else {
      synchronized(this) {
        if(_emptyGridDao == null) {
          _emptyGridDao = new EmptyGridDao_Impl(this);
        }
        return _emptyGridDao;
      }
    }
  }
}
