/*
 * Implements the user database on Room with a single `ClientUserData` table at schema version 2.
 * createOpenHelper installs a delegate that creates the table and bookkeeping row for new files.
 * It drops the table on destructive migration, sets up change tracking on open and rejects files
 * whose layout differs. A file still at version 1 must go through a registered migration or a
 * destructive fallback before onValidateSchema accepts it. getUserDao builds one shared DAO on
 * first use. clearAllTables empties the table and compacts the file.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.data.dao.ClientUserDataDao;
import app.data.dao.ClientUserDaoImpl;

public final class UserDatabase_Impl extends UserDatabase {
  /**
   * Volatile so the lock-free read in getUserDao never sees a partly built DAO.
   */
  private volatile ClientUserDataDao userDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // `ClientUserData` is the only tracked table, and the empty maps mean no shadow tables or
    // views.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "ClientUserData");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 means RoomOpenHelper runs migrations, or a destructive recreate, for files stored
    // at version 1. Afterwards the identity hash passed below, or its legacy form, must match the
    // hash stored in the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The table has 27 columns: 21 INTEGER NOT NULL and 6 nullable TEXT. The primary key is
        // `UserId`, which is not the first column, so key position comes from the constraint and
        // not from the column order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ClientUserData` (`IsCCMRegisteredUser` INTEGER NOT NULL, `HasRightsToModifyObjName` INTEGER NOT NULL, `HasRightToSendPossitionCommand` INTEGER NOT NULL, `HasRightsToManageAlarms` INTEGER NOT NULL, `HasRightsToManageWarnings` INTEGER NOT NULL, `HasRightsToViewHistory` INTEGER NOT NULL, `HasRightsToReports` INTEGER NOT NULL, `HasRightsToComboClientMobileLogin` INTEGER NOT NULL, `AccountActive` INTEGER NOT NULL, `UserEmail` TEXT, `ReportEmail` TEXT, `UserString` TEXT, `UserName` TEXT, `CompanyName` TEXT, `UserId` INTEGER NOT NULL, `Privilege` INTEGER NOT NULL, `AdminPrivilege` INTEGER NOT NULL, `MapServerType` INTEGER NOT NULL, `MyObjId` INTEGER NOT NULL, `CompanyId` INTEGER NOT NULL, `HasRightsToManageMoneyBox` INTEGER NOT NULL, `IsAltTaxiServiceman` INTEGER NOT NULL, `HasRightsToFinancialData` INTEGER NOT NULL, `HasRightsToCreateCorrectionInvoice` INTEGER NOT NULL, `IsServiceModuleEnabledForCompany` INTEGER NOT NULL, `AccountLockedReason` INTEGER NOT NULL, `ServerId` TEXT, PRIMARY KEY(`UserId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single row with id 42 keeps the identity hash. INSERT OR REPLACE overwrites rather
        // than duplicates it when the table is rebuilt.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f24a8bf043a367c934ad803940436a9e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // After the table is dropped, each registered callback hears onDestructiveMigration so it
        // can react to the lost user rows.
        _db.execSQL("DROP TABLE IF EXISTS `ClientUserData`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The callbacks list may be null, so the forwarding loop is guarded. Each callback
        // receives the newly created database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is saved and the tracker started before callbacks run, so callbacks may read
        // or observe the table straight away.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Clears any full-text sync triggers left after migration. This schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // The expected layout has 27 entries in the same order as the CREATE statement. UserId
        // carries primary key position 1, and every other column carries 0.
        final HashMap<String, TableInfo.Column> _columnsClientUserData = new HashMap<String, TableInfo.Column>(27);
        _columnsClientUserData.put("IsCCMRegisteredUser", new TableInfo.Column("IsCCMRegisteredUser", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("HasRightsToModifyObjName", new TableInfo.Column("HasRightsToModifyObjName", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("HasRightToSendPossitionCommand", new TableInfo.Column("HasRightToSendPossitionCommand", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("HasRightsToManageAlarms", new TableInfo.Column("HasRightsToManageAlarms", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("HasRightsToManageWarnings", new TableInfo.Column("HasRightsToManageWarnings", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("HasRightsToViewHistory", new TableInfo.Column("HasRightsToViewHistory", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("HasRightsToReports", new TableInfo.Column("HasRightsToReports", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("HasRightsToComboClientMobileLogin", new TableInfo.Column("HasRightsToComboClientMobileLogin", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("AccountActive", new TableInfo.Column("AccountActive", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("UserEmail", new TableInfo.Column("UserEmail", "TEXT", false, 0, null, 1));
        _columnsClientUserData.put("ReportEmail", new TableInfo.Column("ReportEmail", "TEXT", false, 0, null, 1));
        _columnsClientUserData.put("UserString", new TableInfo.Column("UserString", "TEXT", false, 0, null, 1));
        _columnsClientUserData.put("UserName", new TableInfo.Column("UserName", "TEXT", false, 0, null, 1));
        _columnsClientUserData.put("CompanyName", new TableInfo.Column("CompanyName", "TEXT", false, 0, null, 1));
        _columnsClientUserData.put("UserId", new TableInfo.Column("UserId", "INTEGER", true, 1, null, 1));
        _columnsClientUserData.put("Privilege", new TableInfo.Column("Privilege", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("AdminPrivilege", new TableInfo.Column("AdminPrivilege", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("MapServerType", new TableInfo.Column("MapServerType", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("MyObjId", new TableInfo.Column("MyObjId", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("CompanyId", new TableInfo.Column("CompanyId", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("HasRightsToManageMoneyBox", new TableInfo.Column("HasRightsToManageMoneyBox", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("IsAltTaxiServiceman", new TableInfo.Column("IsAltTaxiServiceman", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("HasRightsToFinancialData", new TableInfo.Column("HasRightsToFinancialData", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("HasRightsToCreateCorrectionInvoice", new TableInfo.Column("HasRightsToCreateCorrectionInvoice", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("IsServiceModuleEnabledForCompany", new TableInfo.Column("IsServiceModuleEnabledForCompany", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("AccountLockedReason", new TableInfo.Column("AccountLockedReason", "INTEGER", true, 0, null, 1));
        _columnsClientUserData.put("ServerId", new TableInfo.Column("ServerId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClientUserData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClientUserData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClientUserData = new TableInfo("ClientUserData", _columnsClientUserData, _foreignKeysClientUserData, _indicesClientUserData);
        // Reads the actual definition from the file. Equality requires the same column names,
        // affinities, nullability, keys, foreign keys and indices.
        final TableInfo _existingClientUserData = TableInfo.read(_db, "ClientUserData");
        if (!_infoClientUserData.equals(_existingClientUserData)) {
          // Returning false makes RoomOpenHelper throw. The message shows the expected and found
          // layouts, which helps when a version-1 migration produced the wrong table.
          return new RoomOpenHelper.ValidationResult(false, "ClientUserData(pl.garbevio.m.comboclientmobile.model.ClientUserData).\n"
                  + " Expected:\n" + _infoClientUserData + "\n"
                  + " Found:\n" + _existingClientUserData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is needed before migrations start.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {}
    }, "f24a8bf043a367c934ad803940436a9e", "2cfe5aca59b76116f2edd3f134f603fa");
    // Builds the helper configuration from the database's context and name. A null name yields an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfig.name(configuration.name);
    _sqliteConfig.callback(_openCallback);
    // The factory from the configuration creates the helper that Room opens lazily on the first
    // database access.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig.build());
    return _helper;
  }

  @Override
  public ClientUserDataDao getUserDao() {
    // Double-checked locking on this instance. The DAO is built at most once, and later calls
    // return it without locking.
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new ClientUserDaoImpl(this);
        }
        return userDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, because this method
    // blocks on disk work.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction. endTransaction in finally commits on success and rolls
      // back if the delete threw.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ClientUserData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint writes log pages into the main file before VACUUM, and the result cursor
      // is closed straight away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it runs only when no caller's transaction is still
      // open around this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
