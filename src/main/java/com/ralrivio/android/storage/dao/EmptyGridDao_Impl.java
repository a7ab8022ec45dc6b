/*
 * Stores and reads rows of the empty_grid table through a Room database. insert writes one
 * EmptyGrid with insert-or-replace inside its own transaction. getEmptyGrid returns a deferred
 * Single that queries the table when subscribed and maps the first row back into an EmptyGrid.
 */
package com.ralrivio.android.storage.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrivio.android.base.data.model.EmptyGrid;

import io.reactivex.Single;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmptyGridDao_Impl extends EmptyGridDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call; it supplies the INSERT text and
  // binds an EmptyGrid's two fields to the two parameters.
  private final EntityInsertionAdapter __insertionAdapterOfEmptyGrid;

  public EmptyGridDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmptyGrid = new EntityInsertionAdapter<EmptyGrid>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique or primary key is removed and the new
        // row takes its place, instead of the insert failing.
        return "INSERT OR REPLACE INTO `empty_grid`(`gridId`,`emptyGridCount`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmptyGrid value) {
        // A null grid id is bound as SQL NULL rather than handed to bindString; the count always
        // goes to parameter 2 as an integer.
        if (value.getGridId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getGridId());
        }
        stmt.bindLong(2, value.getEmptyGridCount());
      }
    };
  }

  @Override
  public void insert(final EmptyGrid emptyGrid) {
    // setTransactionSuccessful is reached only if the insert does not throw, so a failed insert is
    // rolled back when endTransaction runs in finally.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmptyGrid.insert(emptyGrid);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<EmptyGrid> getEmptyGrid() {
    final String _sql = "SELECT DISTINCT * from empty_grid";
    // The query has no parameters, so it is acquired with zero arguments; it stays with the
    // callable across subscriptions and goes back to Room's pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<EmptyGrid>() {
      @Override
      public EmptyGrid call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfGridId = CursorUtil.getColumnIndexOrThrow(_cursor, "gridId");
          final int _cursorIndexOfEmptyGridCount = CursorUtil.getColumnIndexOrThrow(_cursor, "emptyGridCount");
          final EmptyGrid _result;
          // Only the first row is read even if DISTINCT leaves several; with no rows the result
          // stays null and the Single fails with EmptyResultSetException instead of emitting null.
          if(_cursor.moveToFirst()) {
            final String _tmpGridId;
            _tmpGridId = _cursor.getString(_cursorIndexOfGridId);
            final int _tmpEmptyGridCount;
            _tmpEmptyGridCount = _cursor.getInt(_cursorIndexOfEmptyGridCount);
            _result = new EmptyGrid(_tmpGridId,_tmpEmptyGridCount);
          } else {
            _result = null;
          }
          if(_result == null) {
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
}
