/*
 * Implements load-timestamp storage over Room's OnlineDataInfo table, storing each data type as an
 * integer from OnlineDataTypeMapper and each time as a string from DateTimeJson. Writes go through
 * an OR REPLACE insertion adapter inside a transaction. The two mark methods build the record
 * through OnlineDataDaoUtils, which calls back into insert. observeByType returns a LiveData that
 * re-reads the row for one type whenever the table changes, and delete clears the table with one
 * shared compiled statement.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import app.serialization.DateTimeJson;

import data.mapping.OnlineDataTypeMapper;

import pl.cysavo.pda.android.shared.data.OnlineDataInfo;

public final class OnlineDataDaoImpl implements OnlineDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OnlineDataInfo> __insertionAdapterOfOnlineDataInfo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public OnlineDataDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOnlineDataInfo = new EntityInsertionAdapter<OnlineDataInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `OnlineDataInfo` (`DataType`,`LastLoadedTime`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OnlineDataInfo value) {
        // The enum is stored as its mapped integer and read back with fromValue, so both
        // directions must use the same mapper.
        stmt.bindLong(1, OnlineDataTypeMapper.toValue(value.DataType));
        // The time is stored as formatted text; a null result from the formatter stores SQL NULL.
        final String _tmp = DateTimeJson.formatDateTime(value.LastLoadedTime);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OnlineDataInfo";
        return _query;
      }
    };
  }

  @Override
  public void insert(final OnlineDataInfo onlineDataInfo) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOnlineDataInfo.insert(onlineDataInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markLoadedNow(final OnlineDataInfo.DataTypes dataType) {
    // Passes this DAO to the helper, which stamps the current time and calls insert above, so the
    // write runs on the caller's thread and that thread must not be the main thread.
    OnlineDataDao.OnlineDataDaoUtils.markLoadedNow(OnlineDataDaoImpl.this, dataType);
  }

  @Override
  public void markLoadedOneHourAgo(final OnlineDataInfo.DataTypes dataType) {
    // Follows the same path as markLoadedNow, but with the time set one hour back.
    OnlineDataDao.OnlineDataDaoUtils.markLoadedOneHourAgo(OnlineDataDaoImpl.this, dataType);
  }

  @Override
  public LiveData<OnlineDataInfo> observeByType(final OnlineDataInfo.DataTypes dataType) {
    final String _sql = "SELECT * FROM OnlineDataInfo WHERE DataType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The type is bound once here; the returned LiveData always observes that one type, and a
    // different type needs another call.
    _statement.bindLong(_argIndex, OnlineDataTypeMapper.toValue(dataType));
    // Any change to the OnlineDataInfo table re-runs the query, even a change that affects a
    // different data type.
    return __db.getInvalidationTracker().createLiveData(new String[]{"OnlineDataInfo"}, false, new Callable<OnlineDataInfo>() {
      @Override
      public OnlineDataInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "DataType");
          final int _cursorIndexOfLastLoadedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "LastLoadedTime");
          final OnlineDataInfo _result;
          // Only the first matching row is used; when there is none, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            _result = new OnlineDataInfo();
            _result.DataType = OnlineDataTypeMapper.fromValue(_cursor.getInt(_cursorIndexOfDataType));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfLastLoadedTime);
            _result.LastLoadedTime = DateTimeJson.parseDateTime(_tmp);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement is released only when the callable is finalized, because every
        // re-query reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public void delete() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared DELETE is handed back after the transaction ends, on both success and failure.
      __preparedStmtOfDelete.release(_stmt);
    }
  }
}
