/*
 * Stores and reads ClientUserData records in the SQLite table ClientUserData through Room, mapping
 * each of the 27 fields to a column on write and back again on read. Writes go through the insert
 * adapter or a compiled statement, and each runs in its own transaction, so a failed call leaves
 * the table unchanged. Reads run the same SELECT and build at most one object from the first row
 * returned, either once on the calling thread or repeatedly through LiveData that re-queries after
 * the table changes. Every DAO method except getLive checks that it is not on the main thread;
 * getLive leaves its query to the invalidation tracker.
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

import java.io.IOException;
import java.util.concurrent.Callable;

import pl.garbevio.m.comboclientmobile.model.ClientUserData;

/**
 * Implements ClientUserDataDao against one RoomDatabase. All SQL names the columns directly, so
 * renaming a column means changing the insert column list, the bind indices and both readers
 * together.
 */
public final class ClientUserDaoImpl implements ClientUserDataDao {
  /**
   * Shared by every method: it supplies transactions, statement compilation, the main-thread check
   * and the invalidation tracker that getLive relies on.
   */
  private final RoomDatabase db;

  /**
   * Holds the INSERT OR REPLACE statement and its binding. The adapter compiles the statement once
   * and reuses it across insert calls.
   */
  private final EntityInsertionAdapter<ClientUserData> insertAdapter;

  /**
   * A reused compiled UPDATE. acquire hands out the cached statement, and release must follow in a
   * finally block so the next caller can reuse it.
   */
  private final SharedSQLiteStatement updateMyObjIdStatement;

  /**
   * The DELETE-all statement, with the same acquire and release rules as the UPDATE.
   */
  private final SharedSQLiteStatement deleteStatement;

  /**
   * Sets up the adapter and the shared statements. The SQL is compiled lazily on the first
   * acquire, not in this constructor, so building the DAO does not touch the database.
   */
  public ClientUserDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<ClientUserData>(db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that collides with a unique or primary-key constraint makes
        // SQLite delete the existing row and insert the new one instead of failing. The 27
        // placeholders are numbered in the order of the column list, and bind must follow that
        // order exactly.
        return "INSERT OR REPLACE INTO `ClientUserData` (`IsCCMRegisteredUser`,`HasRightsToModifyObjName`,`HasRightToSendPossitionCommand`,`HasRightsToManageAlarms`,`HasRightsToManageWarnings`,`HasRightsToViewHistory`,`HasRightsToReports`,`HasRightsToComboClientMobileLogin`,`AccountActive`,`UserEmail`,`ReportEmail`,`UserString`,`UserName`,`CompanyName`,`UserId`,`Privilege`,`AdminPrivilege`,`MapServerType`,`MyObjId`,`CompanyId`,`HasRightsToManageMoneyBox`,`IsAltTaxiServiceman`,`HasRightsToFinancialData`,`HasRightsToCreateCorrectionInvoice`,`IsServiceModuleEnabledForCompany`,`AccountLockedReason`,`ServerId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ClientUserData value) {
        stmt.bindLong(1, value.IsCCMRegisteredUser ? 1 : 0);
        stmt.bindLong(2, value.HasRightsToModifyObjName ? 1 : 0);
        stmt.bindLong(3, value.HasRightToSendPossitionCommand ? 1 : 0);
        stmt.bindLong(4, value.HasRightsToManageAlarms ? 1 : 0);
        stmt.bindLong(5, value.HasRightsToManageWarnings ? 1 : 0);
        stmt.bindLong(6, value.HasRightsToViewHistory ? 1 : 0);
        stmt.bindLong(7, value.HasRightsToReports ? 1 : 0);
        stmt.bindLong(8, value.HasRightsToComboClientMobileLogin ? 1 : 0);
        stmt.bindLong(9, value.AccountActive ? 1 : 0);
        // Nullable strings go through bindNull because Android's statement binding rejects a null
        // string argument. A null field is therefore stored as SQL NULL and reads back as null;
        // the same pattern covers placeholders 11 to 14 and 27.
        if (value.UserEmail == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.UserEmail);
        }
        if (value.ReportEmail == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.ReportEmail);
        }
        if (value.UserString == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.UserString);
        }
        if (value.UserName == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.UserName);
        }
        if (value.CompanyName == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.CompanyName);
        }
        stmt.bindLong(15, value.UserId);
        stmt.bindLong(16, value.Privilege);
        stmt.bindLong(17, value.AdminPrivilege);
        stmt.bindLong(18, value.MapServerType);
        stmt.bindLong(19, value.MyObjId);
        stmt.bindLong(20, value.CompanyId);
        stmt.bindLong(21, value.HasRightsToManageMoneyBox ? 1 : 0);
        stmt.bindLong(22, value.IsAltTaxiServiceman ? 1 : 0);
        stmt.bindLong(23, value.HasRightsToFinancialData ? 1 : 0);
        stmt.bindLong(24, value.HasRightsToCreateCorrectionInvoice ? 1 : 0);
        stmt.bindLong(25, value.IsServiceModuleEnabledForCompany ? 1 : 0);
        // AccountLockedReason is an int value, not a flag, so it is bound as-is rather than as 1
        // or 0.
        stmt.bindLong(26, value.AccountLockedReason);
        if (value.ServerId == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.ServerId);
        }
      }
    };
    this.updateMyObjIdStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this sets MyObjId on every row in the table.
        final String _query = "Update ClientUserData set MyObjId = ?";
        return _query;
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Removes every row; deleteById removes only the rows matching one UserId.
        final String _query = "DELETE FROM ClientUserData";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ClientUserData data) {
    db.assertNotMainThread();
    db.beginTransaction();
    try {
      insertAdapter.insert(data);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete() {
    db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public void deleteById(final int id) {
    db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = db.compileStatement("DELETE FROM ClientUserData WHERE UserId = ?");
    _stmt.bindLong(1, id);
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  @Override
  public LiveData<ClientUserData> getLive() {
    final String _sql = "SELECT * FROM ClientUserData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells the invalidation tracker which table to watch. The false argument
    // means each recomputation is not wrapped in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"ClientUserData"}, false, new Callable<ClientUserData>() {
      @Override
      public ClientUserData call() {
        // Each recomputation opens a new cursor over the shared query and closes it in the finally
        // block, so the cursor is released even when mapping throws.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Indices are looked up by column name, not by position, so the column order of SELECT *
          // does not matter. A missing column throws, which makes a schema mismatch fail at once
          // instead of reading the wrong data.
          final int _cursorIndexOfIsCCMRegisteredUser = CursorUtil.getColumnIndexOrThrow(_cursor, "IsCCMRegisteredUser");
          final int _cursorIndexOfHasRightsToModifyObjName = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToModifyObjName");
          final int _cursorIndexOfHasRightToSendPossitionCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightToSendPossitionCommand");
          final int _cursorIndexOfHasRightsToManageAlarms = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToManageAlarms");
          final int _cursorIndexOfHasRightsToManageWarnings = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToManageWarnings");
          final int _cursorIndexOfHasRightsToViewHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToViewHistory");
          final int _cursorIndexOfHasRightsToReports = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToReports");
          final int _cursorIndexOfHasRightsToComboClientMobileLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToComboClientMobileLogin");
          final int _cursorIndexOfAccountActive = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountActive");
          final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "UserEmail");
          final int _cursorIndexOfReportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ReportEmail");
          final int _cursorIndexOfUserString = CursorUtil.getColumnIndexOrThrow(_cursor, "UserString");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "UserName");
          final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyName");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
          final int _cursorIndexOfPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "Privilege");
          final int _cursorIndexOfAdminPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "AdminPrivilege");
          final int _cursorIndexOfMapServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "MapServerType");
          final int _cursorIndexOfMyObjId = CursorUtil.getColumnIndexOrThrow(_cursor, "MyObjId");
          final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyId");
          final int _cursorIndexOfHasRightsToManageMoneyBox = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToManageMoneyBox");
          final int _cursorIndexOfIsAltTaxiServiceman = CursorUtil.getColumnIndexOrThrow(_cursor, "IsAltTaxiServiceman");
          final int _cursorIndexOfHasRightsToFinancialData = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToFinancialData");
          final int _cursorIndexOfHasRightsToCreateCorrectionInvoice = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToCreateCorrectionInvoice");
          final int _cursorIndexOfIsServiceModuleEnabledForCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "IsServiceModuleEnabledForCompany");
          final int _cursorIndexOfAccountLockedReason = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountLockedReason");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ServerId");
          final ClientUserData _result;
          // Only the first row is mapped and any further rows are ignored. Without ORDER BY,
          // "first" is whichever row SQLite returns first. An empty table yields null, which
          // observers must handle.
          if(_cursor.moveToFirst()) {
            _result = new ClientUserData();
            // Any non-zero integer reads as true, so a stored 1 becomes true and a stored 0
            // becomes false, mirroring bind.
            _result.IsCCMRegisteredUser = _cursor.getInt(_cursorIndexOfIsCCMRegisteredUser) != 0;
            _result.HasRightsToModifyObjName = _cursor.getInt(_cursorIndexOfHasRightsToModifyObjName) != 0;
            _result.HasRightToSendPossitionCommand = _cursor.getInt(_cursorIndexOfHasRightToSendPossitionCommand) != 0;
            _result.HasRightsToManageAlarms = _cursor.getInt(_cursorIndexOfHasRightsToManageAlarms) != 0;
            _result.HasRightsToManageWarnings = _cursor.getInt(_cursorIndexOfHasRightsToManageWarnings) != 0;
            _result.HasRightsToViewHistory = _cursor.getInt(_cursorIndexOfHasRightsToViewHistory) != 0;
            _result.HasRightsToReports = _cursor.getInt(_cursorIndexOfHasRightsToReports) != 0;
            _result.HasRightsToComboClientMobileLogin = _cursor.getInt(_cursorIndexOfHasRightsToComboClientMobileLogin) != 0;
            _result.AccountActive = _cursor.getInt(_cursorIndexOfAccountActive) != 0;
            // getString returns null for SQL NULL, which undoes the bindNull done on insert.
            _result.UserEmail = _cursor.getString(_cursorIndexOfUserEmail);
            _result.ReportEmail = _cursor.getString(_cursorIndexOfReportEmail);
            _result.UserString = _cursor.getString(_cursorIndexOfUserString);
            _result.UserName = _cursor.getString(_cursorIndexOfUserName);
            _result.CompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            _result.UserId = _cursor.getInt(_cursorIndexOfUserId);
            _result.Privilege = _cursor.getInt(_cursorIndexOfPrivilege);
            _result.AdminPrivilege = _cursor.getInt(_cursorIndexOfAdminPrivilege);
            _result.MapServerType = _cursor.getInt(_cursorIndexOfMapServerType);
            _result.MyObjId = _cursor.getInt(_cursorIndexOfMyObjId);
            _result.CompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
            _result.HasRightsToManageMoneyBox = _cursor.getInt(_cursorIndexOfHasRightsToManageMoneyBox) != 0;
            _result.IsAltTaxiServiceman = _cursor.getInt(_cursorIndexOfIsAltTaxiServiceman) != 0;
            _result.HasRightsToFinancialData = _cursor.getInt(_cursorIndexOfHasRightsToFinancialData) != 0;
            _result.HasRightsToCreateCorrectionInvoice = _cursor.getInt(_cursorIndexOfHasRightsToCreateCorrectionInvoice) != 0;
            _result.IsServiceModuleEnabledForCompany = _cursor.getInt(_cursorIndexOfIsServiceModuleEnabledForCompany) != 0;
            _result.AccountLockedReason = _cursor.getInt(_cursorIndexOfAccountLockedReason);
            _result.ServerId = _cursor.getString(_cursorIndexOfServerId);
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
        _statement.release();
      }
    });
  }

  @Override
  public ClientUserData get() {
    final String _sql = "SELECT * FROM ClientUserData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfIsCCMRegisteredUser = CursorUtil.getColumnIndexOrThrow(_cursor, "IsCCMRegisteredUser");
      final int _cursorIndexOfHasRightsToModifyObjName = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToModifyObjName");
      final int _cursorIndexOfHasRightToSendPossitionCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightToSendPossitionCommand");
      final int _cursorIndexOfHasRightsToManageAlarms = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToManageAlarms");
      final int _cursorIndexOfHasRightsToManageWarnings = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToManageWarnings");
      final int _cursorIndexOfHasRightsToViewHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToViewHistory");
      final int _cursorIndexOfHasRightsToReports = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToReports");
      final int _cursorIndexOfHasRightsToComboClientMobileLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToComboClientMobileLogin");
      final int _cursorIndexOfAccountActive = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountActive");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "UserEmail");
      final int _cursorIndexOfReportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "ReportEmail");
      final int _cursorIndexOfUserString = CursorUtil.getColumnIndexOrThrow(_cursor, "UserString");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "UserName");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyName");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      final int _cursorIndexOfPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "Privilege");
      final int _cursorIndexOfAdminPrivilege = CursorUtil.getColumnIndexOrThrow(_cursor, "AdminPrivilege");
      final int _cursorIndexOfMapServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "MapServerType");
      final int _cursorIndexOfMyObjId = CursorUtil.getColumnIndexOrThrow(_cursor, "MyObjId");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyId");
      final int _cursorIndexOfHasRightsToManageMoneyBox = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToManageMoneyBox");
      final int _cursorIndexOfIsAltTaxiServiceman = CursorUtil.getColumnIndexOrThrow(_cursor, "IsAltTaxiServiceman");
      final int _cursorIndexOfHasRightsToFinancialData = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToFinancialData");
      final int _cursorIndexOfHasRightsToCreateCorrectionInvoice = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRightsToCreateCorrectionInvoice");
      final int _cursorIndexOfIsServiceModuleEnabledForCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "IsServiceModuleEnabledForCompany");
      final int _cursorIndexOfAccountLockedReason = CursorUtil.getColumnIndexOrThrow(_cursor, "AccountLockedReason");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ServerId");
      final ClientUserData _result;
      // For example, an empty table makes moveToFirst return false and the method returns null;
      // with two rows, only the first row returned is mapped.
      if(_cursor.moveToFirst()) {
        _result = new ClientUserData();
        _result.IsCCMRegisteredUser = _cursor.getInt(_cursorIndexOfIsCCMRegisteredUser) != 0;
        _result.HasRightsToModifyObjName = _cursor.getInt(_cursorIndexOfHasRightsToModifyObjName) != 0;
        _result.HasRightToSendPossitionCommand = _cursor.getInt(_cursorIndexOfHasRightToSendPossitionCommand) != 0;
        _result.HasRightsToManageAlarms = _cursor.getInt(_cursorIndexOfHasRightsToManageAlarms) != 0;
        _result.HasRightsToManageWarnings = _cursor.getInt(_cursorIndexOfHasRightsToManageWarnings) != 0;
        _result.HasRightsToViewHistory = _cursor.getInt(_cursorIndexOfHasRightsToViewHistory) != 0;
        _result.HasRightsToReports = _cursor.getInt(_cursorIndexOfHasRightsToReports) != 0;
        _result.HasRightsToComboClientMobileLogin = _cursor.getInt(_cursorIndexOfHasRightsToComboClientMobileLogin) != 0;
        _result.AccountActive = _cursor.getInt(_cursorIndexOfAccountActive) != 0;
        _result.UserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        _result.ReportEmail = _cursor.getString(_cursorIndexOfReportEmail);
        _result.UserString = _cursor.getString(_cursorIndexOfUserString);
        _result.UserName = _cursor.getString(_cursorIndexOfUserName);
        _result.CompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        _result.UserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.Privilege = _cursor.getInt(_cursorIndexOfPrivilege);
        _result.AdminPrivilege = _cursor.getInt(_cursorIndexOfAdminPrivilege);
        _result.MapServerType = _cursor.getInt(_cursorIndexOfMapServerType);
        _result.MyObjId = _cursor.getInt(_cursorIndexOfMyObjId);
        _result.CompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
        _result.HasRightsToManageMoneyBox = _cursor.getInt(_cursorIndexOfHasRightsToManageMoneyBox) != 0;
        _result.IsAltTaxiServiceman = _cursor.getInt(_cursorIndexOfIsAltTaxiServiceman) != 0;
        _result.HasRightsToFinancialData = _cursor.getInt(_cursorIndexOfHasRightsToFinancialData) != 0;
        _result.HasRightsToCreateCorrectionInvoice = _cursor.getInt(_cursorIndexOfHasRightsToCreateCorrectionInvoice) != 0;
        _result.IsServiceModuleEnabledForCompany = _cursor.getInt(_cursorIndexOfIsServiceModuleEnabledForCompany) != 0;
        _result.AccountLockedReason = _cursor.getInt(_cursorIndexOfAccountLockedReason);
        _result.ServerId = _cursor.getString(_cursorIndexOfServerId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both steps run even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isEmpty() {
    final String _sql = "SELECT Count(*) = 0 FROM ClientUserData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final boolean _result;
      // An aggregate query without GROUP BY always returns exactly one row, so the false branch
      // only covers a cursor that has no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0) != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateMyObjId(final int myObjId) {
    db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = updateMyObjIdStatement.acquire();
    _stmt.bindLong(1, myObjId);
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Releasing the statement returns it to the shared slot. Without this call, the slot stays
      // taken and every later acquire would compile a new statement.
      updateMyObjIdStatement.release(_stmt);
    }
  }
}
