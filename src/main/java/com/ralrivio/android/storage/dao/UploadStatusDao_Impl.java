/*
 * Persists upload progress rows in the upload_status table, each holding a worker id, an image
 * path, progress and total counts, and a media status stored as text through Converters. Rows are
 * written by insert-or-replace, either at once through insert or deferred until subscription
 * through insertCompletable, and removed by worker id through a shared delete statement.
 * getUploadStatusById returns a Flowable that reads the rows for one worker id and reads them
 * again each time the table changes.
 */
package com.ralrivio.android.storage.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrivio.android.base.data.Converters;
import com.ralrivio.android.base.data.model.UploadMediaStatus;
import com.ralrivio.android.base.data.model.UploadStatus;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked","deprecation"})
public final class UploadStatusDao_Impl extends UploadStatusDao {
    private final RoomDatabase __db;

    // Shared by insert and insertCompletable, so both use the same SQL text and the same binding
    // of the five fields.
    private final EntityInsertionAdapter __insertionAdapterOfUploadStatus;

    private final SharedSQLiteStatement __preparedStmtOfDeleteUploadStatusById;

    public UploadStatusDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUploadStatus = new EntityInsertionAdapter<UploadStatus>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE lets a row that clashes on a unique or primary key overwrite the
                // stored one instead of failing.
                return "INSERT OR REPLACE INTO `upload_status`(`workerId`,`imagePath`,`progress`,`total`,`uploadMediaStatus`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UploadStatus value) {
                if (value.getWorkerId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getWorkerId());
                }
                if (value.getImagePath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getImagePath());
                }
                // Progress and total are bound as integers and read back with getInt in
                // getUploadStatusById.
                stmt.bindLong(3, value.getProgress());
                stmt.bindLong(4, value.getTotal());
                final String _tmp;
                // The media status is stored as the text Converters returns; a null result is
                // bound as SQL NULL.
                _tmp = Converters.fromUploadStatusToString(value.getUploadMediaStatus());
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp);
                }
            }
        };
        // Acquired and released per call; its single parameter is the worker id whose rows are
        // deleted.
        this.__preparedStmtOfDeleteUploadStatusById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from upload_status WHERE workerId = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final UploadStatus status) {
        // The insert and its commit share one transaction; a throwing insert skips
        // setTransactionSuccessful and is rolled back in finally.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfUploadStatus.insert(status);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Completable insertCompletable(final UploadStatus uploadStatus) {
        // Same insert as insert, but deferred: each subscription runs it in a new transaction, and
        // it makes no assertNotSuspendingTransaction check.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfUploadStatus.insert(uploadStatus);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable deleteUploadStatusById(final String workerId) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Acquire and bind happen inside the callable, so each subscription binds its own
                // statement, and release in finally returns it even when the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUploadStatusById.acquire();
                int _argIndex = 1;
                // A null workerId binds NULL, and workerId = NULL is never true in SQL, so nothing
                // is deleted.
                if (workerId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, workerId);
                }
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteUploadStatusById.release(_stmt);
                }
            }
        });
    }

    @Override
    public Flowable<List<UploadStatus>> getUploadStatusById(final String workerId) {
        final String _sql = "SELECT * from upload_status WHERE workerId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The worker id is bound once when the Flowable is built, so every later re-query uses the
        // same value.
        if (workerId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, workerId);
        }
        // Room re-runs this callable each time upload_status changes, so an insert or delete
        // through this class makes subscribers receive a new list.
        return RxRoom.createFlowable(__db, new String[]{"upload_status"}, new Callable<List<UploadStatus>>() {
            @Override
            public List<UploadStatus> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "workerId");
                    final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
                    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
                    final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
                    final int _cursorIndexOfUploadMediaStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadMediaStatus");
                    // Pre-sized to the row count; no matching rows gives an empty list rather than
                    // an error.
                    final List<UploadStatus> _result = new ArrayList<UploadStatus>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final UploadStatus _item;
                        final String _tmpWorkerId;
                        _tmpWorkerId = _cursor.getString(_cursorIndexOfWorkerId);
                        final String _tmpImagePath;
                        _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                        final int _tmpProgress;
                        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                        final int _tmpTotal;
                        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
                        final UploadMediaStatus _tmpUploadMediaStatus;
                        // Stored text is turned back into UploadMediaStatus through Converters,
                        // the reverse of the write in the insertion adapter.
                        _tmpUploadMediaStatus = Converters.fromStringToUploadStatus(_cursor.getString(_cursorIndexOfUploadMediaStatus));
                        _item = new UploadStatus(_tmpWorkerId,_tmpImagePath,_tmpProgress,_tmpTotal,_tmpUploadMediaStatus);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The bound statement serves every re-query and returns to Room's pool only when the
            // callable is garbage collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
