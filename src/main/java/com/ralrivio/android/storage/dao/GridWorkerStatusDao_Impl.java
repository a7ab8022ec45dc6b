/*
 * Keeps grid worker task rows in the grid_worker_status table, each with a local id, a type, a
 * worker id and a status, converting type and status to and from text through Converters on every
 * write and read. Writes either insert-or-replace a whole row or run one of four shared UPDATE or
 * DELETE statements, each in its own transaction that commits only when the statement does not
 * throw. Reads come back as Single lists that query once per subscription, or as a Flowable that
 * queries again whenever the table changes. cancelInProgress is the only write returned as a
 * Completable and runs nothing until subscribed.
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
import com.ralrivio.android.base.data.model.GridWorkerStatus;
import com.ralrivio.android.base.data.model.Status;
import com.ralrivio.android.base.data.model.Type;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked","deprecation"})
public final class GridWorkerStatusDao_Impl extends GridWorkerStatusDao {
    private final RoomDatabase __db;

    // Reused by every insert; it binds the four entity fields in column order: local id, type,
    // worker id, status.
    private final EntityInsertionAdapter __insertionAdapterOfGridWorkerStatus;

    // Each SharedSQLiteStatement holds one fixed SQL text; acquire hands out a compiled statement
    // and release gives it back for reuse, which is why every method releases in a finally block.
    private final SharedSQLiteStatement __preparedStmtOfCancelInProgress;

    private final SharedSQLiteStatement __preparedStmtOfUpdateStatusByWorkerId;

    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public GridWorkerStatusDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGridWorkerStatus = new EntityInsertionAdapter<GridWorkerStatus>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes on a unique or primary key replace the
                // stored row rather than fail the insert.
                return "INSERT OR REPLACE INTO `grid_worker_status`(`localId`,`type`,`workerId`,`status`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GridWorkerStatus value) {
                if (value.getLocalId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getLocalId());
                }
                final String _tmp;
                // Type and status reach the database only as the text Converters returns; a null
                // result is bound as SQL NULL.
                _tmp = Converters.fromGridWorkerType(value.getType());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                if (value.getWorkerId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getWorkerId());
                }
                final String _tmp_1;
                _tmp_1 = Converters.fromGridWorkerStatusStatus(value.getStatus());
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_1);
                }
            }
        };
        this.__preparedStmtOfCancelInProgress = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Both status values are literals here, not Converters output, so only rows whose
                // stored text is exactly 'in-progress' change.
                final String _query = "UPDATE grid_worker_status SET status='cancelled' WHERE status = 'in-progress'";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateStatusByWorkerId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new status and parameter 2 the worker id; the newlines and
                // spaces around the statement are part of the text and do not affect matching.
                final String _query = "\n"
                        + "        UPDATE grid_worker_status\n"
                        + "        SET status=? WHERE workerId = ?\n"
                        + "    ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameter order differs from the updateStatus arguments: 1 is the new status, 2
                // the status being replaced, 3 the type.
                final String _query = "\n"
                        + "        UPDATE grid_worker_status\n"
                        + "        SET status = ?\n"
                        + "        WHERE status = ? and type = ?\n"
                        + "    ";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM grid_worker_status";
                return _query;
            }
        };
    }

    @Override
    public void insert(final GridWorkerStatus gridWorkerStatus) {
        // The insert and its commit share one transaction; if the adapter throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfGridWorkerStatus.insert(gridWorkerStatus);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Completable cancelInProgress() {
        // Nothing runs until the Completable is subscribed, and each subscription acquires, runs
        // and releases the statement again; unlike the blocking methods it makes no
        // assertNotSuspendingTransaction check.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfCancelInProgress.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                    // Release follows endTransaction in finally, so the statement returns to its
                    // holder even when the update throws.
                    __preparedStmtOfCancelInProgress.release(_stmt);
                }
            }
        });
    }

    @Override
    public void updateStatusByWorkerId(final String workerId, final Status status) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusByWorkerId.acquire();
        int _argIndex = 1;
        final String _tmp;
        _tmp = Converters.fromGridWorkerStatusStatus(status);
        // A status that converts to null sets the column to NULL for the matched rows.
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        // A null workerId binds NULL, and because workerId = NULL is never true in SQL, no rows
        // change in that case.
        if (workerId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, workerId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateStatusByWorkerId.release(_stmt);
        }
    }

    @Override
    public void updateStatus(final Type type, final Status prevStatus, final Status newStatus) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        final String _tmp;
        // Example: updateStatus(t, A, B) binds B to SET and A and t to WHERE, so only rows of type
        // t now in status A become B; if prevStatus or type converts to null, the bound NULL
        // matches no rows.
        _tmp = Converters.fromGridWorkerStatusStatus(newStatus);
        if (_tmp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        final String _tmp_1;
        _tmp_1 = Converters.fromGridWorkerStatusStatus(prevStatus);
        if (_tmp_1 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp_1);
        }
        _argIndex = 3;
        final String _tmp_2;
        _tmp_2 = Converters.fromGridWorkerType(type);
        if (_tmp_2 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, _tmp_2);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // No WHERE clause, so every row of grid_worker_status is removed in one transaction.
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
    public Single<List<GridWorkerStatus>> selectAllGridTasks() {
        final String _sql = "SELECT * from grid_worker_status";
        // The statement is acquired when the Single is built but queried only at subscription; the
        // same statement serves every subscription and goes back to the pool in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return Single.fromCallable(new Callable<List<GridWorkerStatus>>() {
            @Override
            public List<GridWorkerStatus> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "workerId");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    // The list is pre-sized to the row count, and moveToNext starts before the
                    // first row so each row is visited once; an empty table gives an empty list,
                    // not an error.
                    final List<GridWorkerStatus> _result = new ArrayList<GridWorkerStatus>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GridWorkerStatus _item;
                        final String _tmpLocalId;
                        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
                        final Type _tmpType;
                        // Stored text is turned back into Type and Status through Converters, the
                        // reverse of the conversion in the insertion adapter.
                        _tmpType = Converters.fromGridWorkerTypeString(_cursor.getString(_cursorIndexOfType));
                        final String _tmpWorkerId;
                        _tmpWorkerId = _cursor.getString(_cursorIndexOfWorkerId);
                        final Status _tmpStatus;
                        _tmpStatus = Converters.fromGridWorkerStatusString(_cursor.getString(_cursorIndexOfStatus));
                        _item = new GridWorkerStatus(_tmpLocalId,_tmpType,_tmpWorkerId,_tmpStatus);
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
    public Single<List<GridWorkerStatus>> selectAllGridStatusByLocalId(final String localId) {
        final String _sql = "SELECT * from grid_worker_status WHERE localId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // localId is bound once when the Single is built, not at subscription, so every
        // subscription queries the same id; a null id binds NULL and yields an empty list.
        if (localId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localId);
        }
        return Single.fromCallable(new Callable<List<GridWorkerStatus>>() {
            @Override
            public List<GridWorkerStatus> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "workerId");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final List<GridWorkerStatus> _result = new ArrayList<GridWorkerStatus>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GridWorkerStatus _item;
                        final String _tmpLocalId;
                        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
                        final Type _tmpType;
                        _tmpType = Converters.fromGridWorkerTypeString(_cursor.getString(_cursorIndexOfType));
                        final String _tmpWorkerId;
                        _tmpWorkerId = _cursor.getString(_cursorIndexOfWorkerId);
                        final Status _tmpStatus;
                        _tmpStatus = Converters.fromGridWorkerStatusString(_cursor.getString(_cursorIndexOfStatus));
                        _item = new GridWorkerStatus(_tmpLocalId,_tmpType,_tmpWorkerId,_tmpStatus);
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
    public Flowable<List<GridWorkerStatus>> selectGridStatusByLocalIdFlowable(final String localId) {
        final String _sql = "SELECT * from grid_worker_status WHERE localId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in selectAllGridStatusByLocalId, the id is fixed at build time and a null id binds
        // NULL, which matches no row.
        if (localId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, localId);
        }
        // RxRoom runs the callable on subscription and again, emitting a fresh list, each time
        // Room reports a change to grid_worker_status, such as the updates and deletes in this
        // class.
        return RxRoom.createFlowable(__db, new String[]{"grid_worker_status"}, new Callable<List<GridWorkerStatus>>() {
            @Override
            public List<GridWorkerStatus> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfWorkerId = CursorUtil.getColumnIndexOrThrow(_cursor, "workerId");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    // Every emission builds a new list from a fresh cursor; lists already emitted
                    // are not changed by later queries.
                    final List<GridWorkerStatus> _result = new ArrayList<GridWorkerStatus>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final GridWorkerStatus _item;
                        final String _tmpLocalId;
                        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
                        final Type _tmpType;
                        _tmpType = Converters.fromGridWorkerTypeString(_cursor.getString(_cursorIndexOfType));
                        final String _tmpWorkerId;
                        _tmpWorkerId = _cursor.getString(_cursorIndexOfWorkerId);
                        final Status _tmpStatus;
                        _tmpStatus = Converters.fromGridWorkerStatusString(_cursor.getString(_cursorIndexOfStatus));
                        _item = new GridWorkerStatus(_tmpLocalId,_tmpType,_tmpWorkerId,_tmpStatus);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The bound statement is shared by every re-run of the query, so it is released only
            // once the callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
