/*
 * Implements the shipment item database on Room around a single `ShipmentItem` table. Room calls
 * createOpenHelper and createInvalidationTracker while it builds the database, before any DAO is
 * used. The RoomOpenHelper delegate creates, drops, opens and validates that table at schema
 * version 1, and the tracker watches it so observers are told of changes. getShipmentItemDao
 * lazily builds one DAO bound to this instance. clearAllTables empties the table and then shrinks
 * the file.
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

import app.data.dao.ShipmentDao;
import app.data.dao.ShipmentItemDaoImpl;

public final class ShipmentItemDatabase_Impl extends ShipmentItemDatabase {
  /**
   * Cached DAO. It is volatile so the unlocked null check in getShipmentItemDao sees a fully built
   * instance that another thread published.
   */
  private volatile ShipmentDao shipmentItemDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps stay empty and
    // `ShipmentItem` is the only table tracked.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "ShipmentItem");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is compared with the file's stored version to choose create, migrate or
    // destructive recreate. On open, RoomOpenHelper checks the hash stored in room_master_table
    // against the first hash passed below, or the second as a legacy match, and throws if neither
    // matches.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must stay in step with onValidateSchema. It has 24 columns: 12 INTEGER
        // and 4 REAL, all NOT NULL, plus 8 nullable TEXT. Identifiers are backtick-quoted because
        // `Index` and `Range` are SQL keywords.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShipmentItem` (`ShipmentItemId` INTEGER NOT NULL, `ShipmentId` INTEGER NOT NULL, `Id` TEXT, `Status` INTEGER NOT NULL, `StartTime` TEXT, `StopTime` TEXT, `Title` TEXT, `Description` TEXT, `PointId` INTEGER NOT NULL, `Latitude` INTEGER NOT NULL, `Longitude` INTEGER NOT NULL, `Index` INTEGER NOT NULL, `StartOdometer` REAL NOT NULL, `StopOdometer` REAL NOT NULL, `TypeMask` INTEGER NOT NULL, `UserId` INTEGER NOT NULL, `CompanyId` INTEGER NOT NULL, `Range` INTEGER NOT NULL, `CanBeSetAsCurrentShipmentItem` INTEGER NOT NULL, `Recipient` TEXT, `OptimalRouteDistance` REAL NOT NULL, `OptimalRouteTime` REAL NOT NULL, `OptimalRoutePoints` TEXT, `ExternalShipmentItemId` TEXT, PRIMARY KEY(`ShipmentItemId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on fixed id 42 keeps the bookkeeping table at one row. The stored hash
        // must equal the identity hash given to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cfacc1b9c8dc32fcb9b69c4b137e8ede')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room falls back to destructive migration. After the table is dropped, each
        // registered callback gets onDestructiveMigration with the same handle.
        _db.execSQL("DROP TABLE IF EXISTS `ShipmentItem`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null, so the loop is guarded. Callbacks see the newly created file
        // after createAllTables has run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the tracker is set up before callbacks run, so a callback that
        // queries or observes tables works on a live database.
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
        // Clears any leftover full-text sync triggers after migration. This schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Expected layout. Each Column gives the name, type affinity, NOT NULL flag, primary key
        // position (1 only for ShipmentItemId, 0 for the rest), no default value and creation
        // source 1.
        final HashMap<String, TableInfo.Column> _columnsShipmentItem = new HashMap<String, TableInfo.Column>(24);
        _columnsShipmentItem.put("ShipmentItemId", new TableInfo.Column("ShipmentItemId", "INTEGER", true, 1, null, 1));
        _columnsShipmentItem.put("ShipmentId", new TableInfo.Column("ShipmentId", "INTEGER", true, 0, null, 1));
        _columnsShipmentItem.put("Id", new TableInfo.Column("Id", "TEXT", false, 0, null, 1));
        _columnsShipmentItem.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0, null, 1));
        _columnsShipmentItem.put("StartTime", new TableInfo.Column("StartTime", "TEXT", false, 0, null, 1));
        _columnsShipmentItem.put("StopTime", new TableInfo.Column("StopTime", "TEXT", false, 0, null, 1));
        _columnsShipmentItem.put("Title", new TableInfo.Column("Title", "TEXT", false, 0, null, 1));
        _columnsShipmentItem.put("Description", new TableInfo.Column("Description", "TEXT", false, 0, null, 1));
        _columnsShipmentItem.put("PointId", new TableInfo.Column("PointId", "INTEGER", true, 0, null, 1));
        _columnsShipmentItem.put("Latitude", new TableInfo.Column("Latitude", "INTEGER", true, 0, null, 1));
        _columnsShipmentItem.put("Longitude", new TableInfo.Column("Longitude", "INTEGER", true, 0, null, 1));
        _columnsShipmentItem.put("Index", new TableInfo.Column("Index", "INTEGER", true, 0, null, 1));
        _columnsShipmentItem.put("StartOdometer", new TableInfo.Column("StartOdometer", "REAL", true, 0, null, 1));
        _columnsShipmentItem.put("StopOdometer", new TableInfo.Column("StopOdometer", "REAL", true, 0, null, 1));
        _columnsShipmentItem.put("TypeMask", new TableInfo.Column("TypeMask", "INTEGER", true, 0, null, 1));
        _columnsShipmentItem.put("UserId", new TableInfo.Column("UserId", "INTEGER", true, 0, null, 1));
        _columnsShipmentItem.put("CompanyId", new TableInfo.Column("CompanyId", "INTEGER", true, 0, null, 1));
        _columnsShipmentItem.put("Range", new TableInfo.Column("Range", "INTEGER", true, 0, null, 1));
        _columnsShipmentItem.put("CanBeSetAsCurrentShipmentItem", new TableInfo.Column("CanBeSetAsCurrentShipmentItem", "INTEGER", true, 0, null, 1));
        _columnsShipmentItem.put("Recipient", new TableInfo.Column("Recipient", "TEXT", false, 0, null, 1));
        _columnsShipmentItem.put("OptimalRouteDistance", new TableInfo.Column("OptimalRouteDistance", "REAL", true, 0, null, 1));
        _columnsShipmentItem.put("OptimalRouteTime", new TableInfo.Column("OptimalRouteTime", "REAL", true, 0, null, 1));
        _columnsShipmentItem.put("OptimalRoutePoints", new TableInfo.Column("OptimalRoutePoints", "TEXT", false, 0, null, 1));
        _columnsShipmentItem.put("ExternalShipmentItemId", new TableInfo.Column("ExternalShipmentItemId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShipmentItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShipmentItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShipmentItem = new TableInfo("ShipmentItem", _columnsShipmentItem, _foreignKeysShipmentItem, _indicesShipmentItem);
        // Reads the real table definition from the open file. Any difference from the expected
        // columns, types, nullability or keys makes the comparison fail.
        final TableInfo _existingShipmentItem = TableInfo.read(_db, "ShipmentItem");
        if (!_infoShipmentItem.equals(_existingShipmentItem)) {
          // A false result makes RoomOpenHelper throw with this text, which prints both layouts so
          // the mismatch can be seen.
          return new RoomOpenHelper.ValidationResult(false, "ShipmentItem(pl.garbevio.m.comboclientmobile.model.ShipmentItem).\n"
                  + " Expected:\n" + _infoShipmentItem + "\n"
                  + " Found:\n" + _existingShipmentItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing has to be prepared before migrations run.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {}
    }, "cfacc1b9c8dc32fcb9b69c4b137e8ede", "6ca73d4d83fb3e143664866b7dbdf74f");
    // The configured name and the RoomOpenHelper callback go to whichever factory the
    // configuration holds. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfig.name(configuration.name);
    _sqliteConfig.callback(_openCallback);
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig.build());
    return _helper;
  }

  @Override
  public ShipmentDao getShipmentItemDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
    if (shipmentItemDao != null) {
      return shipmentItemDao;
    } else {
      synchronized(this) {
        if(shipmentItemDao == null) {
          shipmentItemDao = new ShipmentItemDaoImpl(this);
        }
        return shipmentItemDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, because the delete,
    // checkpoint and VACUUM below all block.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction so the wipe is all-or-nothing. endTransaction in finally
      // commits only if setTransactionSuccessful was reached and rolls back otherwise.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ShipmentItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint moves write-ahead-log pages into the main file before VACUUM. The cursor
      // is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
