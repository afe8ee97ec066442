/*
 * Implements company-record storage on a Room database, keeping all rows in the
 * ClientSimpleCompanyData table. Writes go through an insertion adapter that maps each record's
 * fields to eight positional parameters. Reads map cursor columns back to fields by name, so the
 * same column-to-field pairing appears in the adapter, observeAll and get. Every blocking method
 * checks that it runs off the main thread, and every write runs inside a transaction, so a write
 * that throws leaves the table unchanged. observeAll returns a LiveData that re-runs its query
 * whenever the table changes, while get runs the same query once.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleCompanyData;

public final class CompanyDataDaoImpl implements CompanyDataDao {
  /**
   * Database handle used by the adapter, the shared delete statement and every query; all
   * transactions begin and end on it.
   */
  private final RoomDatabase __db;

  /**
   * Created once in the constructor and reused by every insertAll call; it compiles its INSERT
   * from createQuery and fills the parameters through bind for each record.
   */
  private final EntityInsertionAdapter<ClientSimpleCompanyData> __insertionAdapterOfClientSimpleCompanyData;

  /**
   * Holds one compiled table-wide DELETE, which delete() takes with acquire and hands back with
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CompanyDataDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClientSimpleCompanyData = new EntityInsertionAdapter<ClientSimpleCompanyData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a record that collides with a stored row on a unique or primary key
        // overwrite that row instead of failing the batch. The column order here fixes parameter
        // indexes 1 to 8 used in bind.
        return "INSERT OR REPLACE INTO `ClientSimpleCompanyData` (`CompanyId`,`FullName`,`BrandName`,`IconBase64Hash`,`ObjIconBase64Hash`,`Info`,`CompanyAttributeMask`,`ChangeId`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientSimpleCompanyData value) {
        // CompanyId is bound with no null branch. Each string field below binds SQL NULL when the
        // field is null, so a stored NULL reads back as null in observeAll and get.
        stmt.bindLong(1, value.CompanyId);
        if (value.FullName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.FullName);
        }
        if (value.BrandName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.BrandName);
        }
        if (value.IconBase64Hash == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.IconBase64Hash);
        }
        if (value.ObjIconBase64Hash == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.ObjIconBase64Hash);
        }
        if (value.Info == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.Info);
        }
        // The mask is written as a 64-bit integer and read back with getLong.
        stmt.bindLong(7, value.CompanyAttributeMask);
        // ChangeId is checked for null before it is unboxed into bindLong, so a record without a
        // change id stores NULL instead of failing.
        if (value.ChangeId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.ChangeId);
        }
      }
    };
    // The table-wide DELETE has no parameters, so one compiled statement can be shared across
    // calls instead of being compiled each time.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ClientSimpleCompanyData";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<ClientSimpleCompanyData>> observeAll() {
    final String _sql = "SELECT * FROM ClientSimpleCompanyData";
    // The query is acquired once and kept for the LiveData's whole life because the callable
    // re-runs it after every table change; it is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only changes to the ClientSimpleCompanyData table trigger a re-query, and false means the
    // query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ClientSimpleCompanyData"}, false, new Callable<List<ClientSimpleCompanyData>>() {
      @Override
      public List<ClientSimpleCompanyData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name, so the mapping does not depend on the column
          // order of SELECT *, and a missing column throws instead of being misread.
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyId");
          final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "FullName");
          final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "BrandName");
          final int _cursorIndexOfIconBase64Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "IconBase64Hash");
          final int _cursorIndexOfObjIconBase64Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjIconBase64Hash");
          final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "Info");
          final int _cursorIndexOfCompanyAttributeMask = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyAttributeMask");
          final int _cursorIndexOfChangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ChangeId");
          // The list is sized from the row count so it never has to grow while filling; an empty
          // table yields an empty list, not null.
          final List<ClientSimpleCompanyData> _result = new ArrayList<ClientSimpleCompanyData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ClientSimpleCompanyData _item;
            _item = new ClientSimpleCompanyData();
            _item.CompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            if (_cursor.isNull(_cursorIndexOfFullName)) {
              _item.FullName = null;
            } else {
              _item.FullName = _cursor.getString(_cursorIndexOfFullName);
            }
            if (_cursor.isNull(_cursorIndexOfBrandName)) {
              _item.BrandName = null;
            } else {
              _item.BrandName = _cursor.getString(_cursorIndexOfBrandName);
            }
            if (_cursor.isNull(_cursorIndexOfIconBase64Hash)) {
              _item.IconBase64Hash = null;
            } else {
              _item.IconBase64Hash = _cursor.getString(_cursorIndexOfIconBase64Hash);
            }
            if (_cursor.isNull(_cursorIndexOfObjIconBase64Hash)) {
              _item.ObjIconBase64Hash = null;
            } else {
              _item.ObjIconBase64Hash = _cursor.getString(_cursorIndexOfObjIconBase64Hash);
            }
            if (_cursor.isNull(_cursorIndexOfInfo)) {
              _item.Info = null;
            } else {
              _item.Info = _cursor.getString(_cursorIndexOfInfo);
            }
            _item.CompanyAttributeMask = _cursor.getLong(_cursorIndexOfCompanyAttributeMask);
            if (_cursor.isNull(_cursorIndexOfChangeId)) {
              _item.ChangeId = null;
            } else {
              _item.ChangeId = _cursor.getLong(_cursorIndexOfChangeId);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run, but the statement stays open for the next
          // re-query.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing here returns the query object to Room's pool only once the callable is
        // finalized.
        _statement.release();
      }
    });
  }

  @Override
  public void insertAll(final List<? extends ClientSimpleCompanyData> list) {
    // setTransactionSuccessful() is reached only when the batch insert does not throw, while endTransaction() in finally runs on both
    // paths.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so if the second record of a three-record batch
      // throws, none of the three is stored.
      __insertionAdapterOfClientSimpleCompanyData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Builds a DELETE with one placeholder per id; for example, ids 5, 7 and 9 give IN (?,?,?),
   * bound at indexes 1 to 3. The statement is compiled fresh on each call because its text depends
   * on the list length, and it is closed here rather than shared.
   */
  @Override
  public void deleteByIds(final List<Integer> companyIds) {
    __db.assertNotMainThread();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ClientSimpleCompanyData WHERE CompanyId in (");
    StringUtil.appendPlaceholders(_stringBuilder, companyIds.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : companyIds) {
      // A null id binds NULL, which never equals a CompanyId under IN, so it deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Binding is done before the transaction begins and only the execution runs inside it. A throw
    // skips setTransactionSuccessful, so the delete is rolled back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Closing comes after the transaction ends, and an IOException from close is swallowed so it
      // does not propagate out of the finally block.
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  @Override
  public void delete() {
    __db.assertNotMainThread();
    // acquire hands out the shared compiled DELETE; the release in finally is needed so later
    // delete() calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement from __preparedStmtOfDelete is handed back after the endTransaction() step, whether the
      // delete succeeded or threw.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Blocking counterpart of observeAll with the same row mapping; here the statement is released
   * right after the single read instead of on finalization.
   */
  @Override
  public List<ClientSimpleCompanyData> get() {
    final String _sql = "SELECT * FROM ClientSimpleCompanyData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The thread check runs before the query, so a caller on the main thread fails before the
    // database is read.
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyId");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "FullName");
      final int _cursorIndexOfBrandName = CursorUtil.getColumnIndexOrThrow(_cursor, "BrandName");
      final int _cursorIndexOfIconBase64Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "IconBase64Hash");
      final int _cursorIndexOfObjIconBase64Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjIconBase64Hash");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "Info");
      final int _cursorIndexOfCompanyAttributeMask = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyAttributeMask");
      final int _cursorIndexOfChangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ChangeId");
      final List<ClientSimpleCompanyData> _result = new ArrayList<ClientSimpleCompanyData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ClientSimpleCompanyData _item;
        _item = new ClientSimpleCompanyData();
        _item.CompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
        if (_cursor.isNull(_cursorIndexOfFullName)) {
          _item.FullName = null;
        } else {
          _item.FullName = _cursor.getString(_cursorIndexOfFullName);
        }
        if (_cursor.isNull(_cursorIndexOfBrandName)) {
          _item.BrandName = null;
        } else {
          _item.BrandName = _cursor.getString(_cursorIndexOfBrandName);
        }
        if (_cursor.isNull(_cursorIndexOfIconBase64Hash)) {
          _item.IconBase64Hash = null;
        } else {
          _item.IconBase64Hash = _cursor.getString(_cursorIndexOfIconBase64Hash);
        }
        if (_cursor.isNull(_cursorIndexOfObjIconBase64Hash)) {
          _item.ObjIconBase64Hash = null;
        } else {
          _item.ObjIconBase64Hash = _cursor.getString(_cursorIndexOfObjIconBase64Hash);
        }
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _item.Info = null;
        } else {
          _item.Info = _cursor.getString(_cursorIndexOfInfo);
        }
        _item.CompanyAttributeMask = _cursor.getLong(_cursorIndexOfCompanyAttributeMask);
        if (_cursor.isNull(_cursorIndexOfChangeId)) {
          _item.ChangeId = null;
        } else {
          _item.ChangeId = _cursor.getLong(_cursorIndexOfChangeId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor is closed so that later acquire calls can reuse the pooled query
      // object.
      _statement.release();
    }
  }
}
