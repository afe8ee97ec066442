/*
 * Implements the startup database on Room with a single `ComboStartupParams` table at schema
 * version 1. Room first calls the two factory methods. The open helper's delegate then creates or
 * drops the table, notifies callbacks, and checks on open that the file's schema and identity hash
 * match. getStartupDao hands out one lazily built DAO. clearAllTables deletes all rows in a
 * transaction, then checkpoints and vacuums.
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

import app.data.dao.ComboStartupParamsDao;
import app.data.dao.ComboStartupParamsDaoImpl;

public final class StartupDatabase_Impl extends StartupDatabase {
  /**
   * Volatile lets getStartupDao read this field without locking once it is set.
   */
  private volatile ComboStartupParamsDao startupDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Only the `ComboStartupParams` table is observed, since there are no shadow tables or views
    // to map.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "ComboStartupParams");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // If the file's stored version is below 1, RoomOpenHelper migrates or recreates. The two
    // hashes after the delegate are the identity hash and its legacy form that an existing file
    // must match.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `RoomId` is the integer primary key. The other five columns are nullable TEXT, and
        // onValidateSchema lists the same six.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComboStartupParams` (`RoomId` INTEGER NOT NULL, `MaxWarningVersion` TEXT, `MinAllowedVersion` TEXT, `ClientInfoCollection` TEXT, `AdditionalData` TEXT, `ExtendedData` TEXT, PRIMARY KEY(`RoomId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This row records which schema built the file. RoomOpenHelper reads it back on every open
        // and throws if it differs from the hash it was given.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '13394b88999e000cf541b8c4ca4db49b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping loses all stored startup rows. Each callback is then told through
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `ComboStartupParams`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The tracker needs the live handle, so mDatabase is set before it is initialised and
        // before callbacks run.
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
        // This schema has no FTS tables, so no FTS sync triggers are expected here.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // There are 6 expected columns. Position 1 marks `RoomId` as the only primary key column,
        // and the TEXT ones are nullable.
        final HashMap<String, TableInfo.Column> _columnsComboStartupParams = new HashMap<String, TableInfo.Column>(6);
        _columnsComboStartupParams.put("RoomId", new TableInfo.Column("RoomId", "INTEGER", true, 1, null, 1));
        _columnsComboStartupParams.put("MaxWarningVersion", new TableInfo.Column("MaxWarningVersion", "TEXT", false, 0, null, 1));
        _columnsComboStartupParams.put("MinAllowedVersion", new TableInfo.Column("MinAllowedVersion", "TEXT", false, 0, null, 1));
        _columnsComboStartupParams.put("ClientInfoCollection", new TableInfo.Column("ClientInfoCollection", "TEXT", false, 0, null, 1));
        _columnsComboStartupParams.put("AdditionalData", new TableInfo.Column("AdditionalData", "TEXT", false, 0, null, 1));
        _columnsComboStartupParams.put("ExtendedData", new TableInfo.Column("ExtendedData", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComboStartupParams = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComboStartupParams = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComboStartupParams = new TableInfo("ComboStartupParams", _columnsComboStartupParams, _foreignKeysComboStartupParams, _indicesComboStartupParams);
        // A mismatch comes back as an invalid result, which RoomOpenHelper turns into an exception
        // carrying the expected and found layouts.
        final TableInfo _existingComboStartupParams = TableInfo.read(_db, "ComboStartupParams");
        if (!_infoComboStartupParams.equals(_existingComboStartupParams)) {
          return new RoomOpenHelper.ValidationResult(false, "ComboStartupParams(pl.garbevio.m.comboclientmobile.model.ComboStartupParams).\n"
                  + " Expected:\n" + _infoComboStartupParams + "\n"
                  + " Found:\n" + _existingComboStartupParams);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {}
    }, "13394b88999e000cf541b8c4ca4db49b", "61d07f4506a455ea349f75c6f839025c");
    // The configuration's factory builds the real helper. Room drives creation, migration and
    // opening through the callback passed here.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfig.name(configuration.name);
    _sqliteConfig.callback(_openCallback);
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig.build());
    return _helper;
  }

  @Override
  public ComboStartupParamsDao getStartupDao() {
    // The DAO is built at most once per database instance. The check inside the lock covers two
    // threads racing past the first check.
    if (startupDao != null) {
      return startupDao;
    } else {
      synchronized(this) {
        if(startupDao == null) {
          startupDao = new ComboStartupParamsDaoImpl(this);
        }
        return startupDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // The wipe and VACUUM block, so calling from the main thread throws unless main-thread queries
    // are allowed.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the delete fails, setTransactionSuccessful is skipped and endTransaction rolls the
      // delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ComboStartupParams`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This merges the write-ahead log into the database file so VACUUM can compact the whole
      // file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is rejected inside an open transaction, so it runs only when no outer transaction
      // surrounds this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
