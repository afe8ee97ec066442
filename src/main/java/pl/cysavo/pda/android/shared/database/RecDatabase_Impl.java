/*
 * Implements RecDatabase with Room for one wide ClientRecData table of 60 columns, one row per
 * ObjId, served through a lazily created ClientRecDao. While building the database, Room calls
 * createInvalidationTracker and createOpenHelper. The helper's delegate then creates the table on
 * a fresh file, drops it on destructive migration and compares the stored schema with the expected
 * one. On every open it records the connection and starts change tracking before user callbacks
 * run. The schema version is 3, and the hash stored in room_master_table must match the first hash
 * passed to RoomOpenHelper. clearAllTables empties the table and then tries to shrink the file.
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

import app.data.dao.ClientRecDao;
import app.data.dao.RecDao;

public final class RecDatabase_Impl extends RecDatabase {
    /**
     * Holds the single ClientRecDao for this database, created on first request; volatile so a
     * thread reading it outside the lock in getRecDao never sees a partly built object.
     */
    private volatile RecDao recDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // ClientRecData has no FTS shadow tables and no views depend on it, so both maps are empty
        // and the tracker watches just that one table for writes that should notify observers.
        final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "ClientRecData");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(3) declares schema version 3; RoomOpenHelper compares it with the version
        // stored in the file to decide between creating the tables and migrating them.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every INTEGER and REAL column is NOT NULL while every TEXT column is nullable,
                // and ObjId is the sole primary key, so two rows with the same ObjId cannot
                // coexist. Any change here must be mirrored column by column in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ClientRecData` (`RoadType` INTEGER NOT NULL, `RoadTypeName` TEXT, `RecId` INTEGER NOT NULL, `ChangeId` INTEGER NOT NULL, `ObjId` INTEGER NOT NULL, `RecTime` TEXT, `LastValidGpsTime` TEXT, `Lat` INTEGER NOT NULL, `Lon` INTEGER NOT NULL, `Dir` INTEGER NOT NULL, `Speed` INTEGER NOT NULL, `MaxSpeed` INTEGER NOT NULL, `GpsSatNum` INTEGER NOT NULL, `GpsStatus` INTEGER NOT NULL, `IsConnected` INTEGER NOT NULL, `ActiveInputs` TEXT, `Location` TEXT, `City` TEXT, `Street` TEXT, `ZipCode` TEXT, `DriverName` TEXT, `DriverId` INTEGER NOT NULL, `GsmSignalLevel` TEXT, `BatteryLevel` TEXT, `SensorDataInputList` TEXT, `CalcDist` REAL NOT NULL, `IsAlarm` INTEGER NOT NULL, `GroupName` TEXT, `RoadSpeedLimit` INTEGER NOT NULL, `Speeding` INTEGER NOT NULL, `GpsAccuracy` INTEGER NOT NULL, `SensorFuel` REAL NOT NULL, `SensorRota` INTEGER NOT NULL, `CalcOdometer` REAL NOT NULL, `SensorAcc` REAL NOT NULL, `InternalTemp` REAL NOT NULL, `SensorTemp1` REAL NOT NULL, `SensorTemp2` REAL NOT NULL, `SensorTemp3` REAL NOT NULL, `SensorTemp4` REAL NOT NULL, `CalcDeleted` INTEGER NOT NULL, `CalcRecState` INTEGER NOT NULL, `GoogleRoadSpeedLimit` INTEGER NOT NULL, `XForceMaxInG` REAL NOT NULL, `XForceMinInG` REAL NOT NULL, `YForceMaxInG` REAL NOT NULL, `YForceMinInG` REAL NOT NULL, `ZForceMaxInG` REAL NOT NULL, `ZForceMinInG` REAL NOT NULL, `ShipmentId` INTEGER NOT NULL, `ShipmentItemId` INTEGER NOT NULL, `LastShipmentItemChangedRecId` INTEGER NOT NULL, `LastChangeInCurrentShipmentItemRecId` INTEGER NOT NULL, `LastCurrentShipmentItemStatus` INTEGER NOT NULL, `LastRecChangedCounter` INTEGER NOT NULL, `IsVirtual` INTEGER NOT NULL, `IsSelected` INTEGER NOT NULL, `IsAvailable` INTEGER NOT NULL, `Range` INTEGER NOT NULL, `ATRec` TEXT, PRIMARY KEY(`ObjId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash in row 42; INSERT OR REPLACE keeps that one row
                // current, and the string must stay equal to the first hash given to
                // RoomOpenHelper or opening the file fails the identity check.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c55d3ba7efec0b8d6cabf413fc5cd059')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Reached during destructive migration: the table and every stored record are
                // removed, then each registered callback is told so it can react to the lost data.
                _db.execSQL("DROP TABLE IF EXISTS `ClientRecData`");
                if (RecDatabase_Impl.this.mCallbacks != null) {
                    int _size = RecDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RecDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs after createAllTables on a new file; mCallbacks may be null, so it is
                // checked before each callback's onCreate is called in list order.
                if (RecDatabase_Impl.this.mCallbacks != null) {
                    int _size = RecDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RecDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Publishing the connection first and then initializing the invalidation tracker
                // means each callback's onOpen already sees a working database and active change
                // tracking.
                RecDatabase_Impl.this.mDatabase = _db;
                RecDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (RecDatabase_Impl.this.mCallbacks != null) {
                    int _size = RecDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        RecDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes any FTS sync triggers before a migration touches the schema; with no FTS
                // tables here there are none to find.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 60 matches the 60 columns put below. Each entry must agree with the
                // CREATE statement in type, NOT NULL flag and primary-key position, or validation
                // of a correctly created table would fail.
                final HashMap<String, TableInfo.Column> _columnsClientRecData = new HashMap<>(60);
                // Arguments are column name, declared type, NOT NULL flag, primary-key position,
                // default value and creation source; RoadType is a NOT NULL integer outside the
                // key.
                _columnsClientRecData.put("RoadType", new TableInfo.Column("RoadType", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("RoadTypeName", new TableInfo.Column("RoadTypeName", "TEXT", false, 0, null, 1));
                _columnsClientRecData.put("RecId", new TableInfo.Column("RecId", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("ChangeId", new TableInfo.Column("ChangeId", "INTEGER", true, 0, null, 1));
                // ObjId is the only column with key position 1, matching PRIMARY KEY(`ObjId`) in
                // the CREATE statement; every other column uses 0.
                _columnsClientRecData.put("ObjId", new TableInfo.Column("ObjId", "INTEGER", true, 1, null, 1));
                // TEXT columns such as RecTime are declared without NOT NULL, so their flag here
                // is false.
                _columnsClientRecData.put("RecTime", new TableInfo.Column("RecTime", "TEXT", false, 0, null, 1));
                _columnsClientRecData.put("LastValidGpsTime", new TableInfo.Column("LastValidGpsTime", "TEXT", false, 0, null, 1));
                _columnsClientRecData.put("Lat", new TableInfo.Column("Lat", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("Lon", new TableInfo.Column("Lon", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("Dir", new TableInfo.Column("Dir", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("Speed", new TableInfo.Column("Speed", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("MaxSpeed", new TableInfo.Column("MaxSpeed", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("GpsSatNum", new TableInfo.Column("GpsSatNum", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("GpsStatus", new TableInfo.Column("GpsStatus", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("IsConnected", new TableInfo.Column("IsConnected", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("ActiveInputs", new TableInfo.Column("ActiveInputs", "TEXT", false, 0, null, 1));
                _columnsClientRecData.put("Location", new TableInfo.Column("Location", "TEXT", false, 0, null, 1));
                _columnsClientRecData.put("City", new TableInfo.Column("City", "TEXT", false, 0, null, 1));
                _columnsClientRecData.put("Street", new TableInfo.Column("Street", "TEXT", false, 0, null, 1));
                _columnsClientRecData.put("ZipCode", new TableInfo.Column("ZipCode", "TEXT", false, 0, null, 1));
                _columnsClientRecData.put("DriverName", new TableInfo.Column("DriverName", "TEXT", false, 0, null, 1));
                _columnsClientRecData.put("DriverId", new TableInfo.Column("DriverId", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("GsmSignalLevel", new TableInfo.Column("GsmSignalLevel", "TEXT", false, 0, null, 1));
                _columnsClientRecData.put("BatteryLevel", new TableInfo.Column("BatteryLevel", "TEXT", false, 0, null, 1));
                _columnsClientRecData.put("SensorDataInputList", new TableInfo.Column("SensorDataInputList", "TEXT", false, 0, null, 1));
                // CalcDist is the first REAL column; like every numeric column it is NOT NULL, so
                // a stored table where it allows null fails validation.
                _columnsClientRecData.put("CalcDist", new TableInfo.Column("CalcDist", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("IsAlarm", new TableInfo.Column("IsAlarm", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("GroupName", new TableInfo.Column("GroupName", "TEXT", false, 0, null, 1));
                _columnsClientRecData.put("RoadSpeedLimit", new TableInfo.Column("RoadSpeedLimit", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("Speeding", new TableInfo.Column("Speeding", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("GpsAccuracy", new TableInfo.Column("GpsAccuracy", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("SensorFuel", new TableInfo.Column("SensorFuel", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("SensorRota", new TableInfo.Column("SensorRota", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("CalcOdometer", new TableInfo.Column("CalcOdometer", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("SensorAcc", new TableInfo.Column("SensorAcc", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("InternalTemp", new TableInfo.Column("InternalTemp", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("SensorTemp1", new TableInfo.Column("SensorTemp1", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("SensorTemp2", new TableInfo.Column("SensorTemp2", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("SensorTemp3", new TableInfo.Column("SensorTemp3", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("SensorTemp4", new TableInfo.Column("SensorTemp4", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("CalcDeleted", new TableInfo.Column("CalcDeleted", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("CalcRecState", new TableInfo.Column("CalcRecState", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("GoogleRoadSpeedLimit", new TableInfo.Column("GoogleRoadSpeedLimit", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("XForceMaxInG", new TableInfo.Column("XForceMaxInG", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("XForceMinInG", new TableInfo.Column("XForceMinInG", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("YForceMaxInG", new TableInfo.Column("YForceMaxInG", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("YForceMinInG", new TableInfo.Column("YForceMinInG", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("ZForceMaxInG", new TableInfo.Column("ZForceMaxInG", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("ZForceMinInG", new TableInfo.Column("ZForceMinInG", "REAL", true, 0, null, 1));
                _columnsClientRecData.put("ShipmentId", new TableInfo.Column("ShipmentId", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("ShipmentItemId", new TableInfo.Column("ShipmentItemId", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("LastShipmentItemChangedRecId", new TableInfo.Column("LastShipmentItemChangedRecId", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("LastChangeInCurrentShipmentItemRecId", new TableInfo.Column("LastChangeInCurrentShipmentItemRecId", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("LastCurrentShipmentItemStatus", new TableInfo.Column("LastCurrentShipmentItemStatus", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("LastRecChangedCounter", new TableInfo.Column("LastRecChangedCounter", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("IsVirtual", new TableInfo.Column("IsVirtual", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("IsSelected", new TableInfo.Column("IsSelected", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("IsAvailable", new TableInfo.Column("IsAvailable", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("Range", new TableInfo.Column("Range", "INTEGER", true, 0, null, 1));
                _columnsClientRecData.put("ATRec", new TableInfo.Column("ATRec", "TEXT", false, 0, null, 1));
                // ClientRecData is expected to have no foreign keys and no indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysClientRecData = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesClientRecData = new HashSet<>(0);
                final TableInfo _infoClientRecData = new TableInfo("ClientRecData", _columnsClientRecData, _foreignKeysClientRecData, _indicesClientRecData);
                // Reads the actual columns, keys and indices of ClientRecData from the opened file
                // for comparison.
                final TableInfo _existingClientRecData = TableInfo.read(_db, "ClientRecData");
                // Any mismatch fails: if the stored Speed column was created without NOT NULL, its
                // read-back flag is false against the expected true, equals returns false, and the
                // message lists the expected and found table descriptions.
                if (!_infoClientRecData.equals(_existingClientRecData)) {
                    return new RoomOpenHelper.ValidationResult(false, "ClientRecData(pl.garbevio.m.comboclientmobile.model.ClientRecData).\n Expected:\n" + _infoClientRecData + "\n Found:\n" + _existingClientRecData);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "c55d3ba7efec0b8d6cabf413fc5cd059", "1374230231fb665d35837ccf45d536d2");
        // Hands the RoomOpenHelper to the configured factory as the lifecycle callback; the
        // configured name selects the database file, and a null name keeps the database in memory.
        SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _builder.name(configuration.name);
        _builder.callback(_openCallback);
        return configuration.sqliteOpenHelperFactory.create(_builder.build());
    }

    @Override
    public RecDao getRecDao() {
        RecDao recDao;
        // No lock is taken once the DAO exists; the second null check inside synchronized stops
        // two racing threads from each building a ClientRecDao.
        if (this.recDao != null) {
            return this.recDao;
        }
        synchronized (this) {
            if (this.recDao == null) {
                this.recDao = new ClientRecDao(this);
            }
            recDao = this.recDao;
        }
        return recDao;
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed, because the delete,
        // checkpoint and VACUUM below all block on storage.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ClientRecData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs a full WAL checkpoint so pages written by the delete move from the write-ahead
            // log into the main file; the returned cursor is closed immediately to free it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so when clearAllTables is called within
            // an outer transaction the rows are deleted but the file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
