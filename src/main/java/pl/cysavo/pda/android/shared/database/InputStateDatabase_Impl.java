/*
 * Opens and maintains a Room database holding one table, ObjInputStateData, of 18 columns keyed by
 * ObjId. createOpenHelper passes a RoomOpenHelper delegate to the SQLite helper built by the
 * configuration's factory. Opening the file either creates the table or checks it against the
 * expected column map, and then stores the connection and starts the invalidation tracker. The
 * CREATE statement, the validation map and both copies of the identity hash must change together.
 * clearAllTables empties the table inside a transaction and then compacts the file.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database behind InputStateDatabase, supplying the open helper, the invalidation tracker
 * and the table clearing that RoomDatabase asks for.
 */
@SuppressWarnings("unchecked")
public final class InputStateDatabase_Impl extends InputStateDatabase {
    // Tracks changes of the ObjInputStateData table.
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so the tracker watches only the single table named below, with no
        // shadow tables or views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ObjInputStateData");
    }

    /**
     * Builds the SQLite helper with the RoomOpenHelper below as its callback, so each open of the
     * file runs the delegate's create, migrate, validate and open steps.
     */
    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // Schema version 1, which is compared with the version stored in the file. The second
        // string after the delegate is the legacy hash Room also accepts when the identity hash
        // differs.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // Creates the schema and stores its identity hash.
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Columns, types and NOT NULL here must agree with the map in onValidateSchema. The key is ObjId,
                // not RecId, so the table keeps at most one row per ObjId.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ObjInputStateData` (`RecId` INTEGER NOT NULL, `ObjId` INTEGER NOT NULL, `ShipmentId` INTEGER NOT NULL, `DoorsClosed` INTEGER NOT NULL, `WindowsClosed` INTEGER NOT NULL, `EngineOff` INTEGER NOT NULL, `IgnitionOff` INTEGER NOT NULL, `StarterLock` INTEGER NOT NULL, `LocksOpen` INTEGER NOT NULL, `AccessoryIgnition` INTEGER NOT NULL, `HazardLights` INTEGER NOT NULL, `DippedBeam` INTEGER NOT NULL, `ParkingBrake` INTEGER NOT NULL, `EngineHoodOpen` INTEGER NOT NULL, `AutoGearboxStateP` INTEGER NOT NULL, `KeyProtected` INTEGER NOT NULL, `IsLowFuel` INTEGER NOT NULL, `SourceBytes` BLOB, PRIMARY KEY(`ObjId`))");
                // Holds the identity hash Room checks on later opens; IF NOT EXISTS leaves a table
                // that is already present untouched.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Must equal the first string passed to the RoomOpenHelper constructor below, so change both
                // together.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5fc01d8912f0d3404ae6bbb06ecd5468')");
            }

            // Drops the table and notifies the registered callbacks.
            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // The table is dropped before the loop, so each element of mCallbacks sees the database
                // without it.
                _db.execSQL("DROP TABLE IF EXISTS `ObjInputStateData`");
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(_db);
                    }
                }
            }

            // Calls onCreate(db) on every element of mCallbacks in list order, or does nothing when mCallbacks is null.
            @Override
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onCreate(_db);
                    }
                }
            }

            // Keeps the opened database and notifies the registered callbacks.
            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // mDatabase holds _db before internalInitInvalidationTracker runs and before any element of mCallbacks is called.
                mDatabase = _db;
                // Sets up the tracker from createInvalidationTracker on this connection before any
                // callback runs, so the callbacks can already rely on it.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onOpen(_db);
                    }
                }
            }

            // Before a migration runs, FTS sync triggers that Room created are removed from the
            // file.
            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares the existing table with the expected schema.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // The capacity of 18 equals the number of columns put below, one for each column
                // in the CREATE statement.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsObjInputStateData = new HashMap<String, androidx.room.util.TableInfo.Column>(18);
                _columnsObjInputStateData.put("RecId", new androidx.room.util.TableInfo.Column("RecId", "INTEGER", true, 0, null, 1));
                // ObjId alone has primary-key position 1, matching PRIMARY KEY(`ObjId`). RecId
                // passes 0, so it is an ordinary NOT NULL column.
                _columnsObjInputStateData.put("ObjId", new androidx.room.util.TableInfo.Column("ObjId", "INTEGER", true, 1, null, 1));
                _columnsObjInputStateData.put("ShipmentId", new androidx.room.util.TableInfo.Column("ShipmentId", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("DoorsClosed", new androidx.room.util.TableInfo.Column("DoorsClosed", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("WindowsClosed", new androidx.room.util.TableInfo.Column("WindowsClosed", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("EngineOff", new androidx.room.util.TableInfo.Column("EngineOff", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("IgnitionOff", new androidx.room.util.TableInfo.Column("IgnitionOff", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("StarterLock", new androidx.room.util.TableInfo.Column("StarterLock", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("LocksOpen", new androidx.room.util.TableInfo.Column("LocksOpen", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("AccessoryIgnition", new androidx.room.util.TableInfo.Column("AccessoryIgnition", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("HazardLights", new androidx.room.util.TableInfo.Column("HazardLights", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("DippedBeam", new androidx.room.util.TableInfo.Column("DippedBeam", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("ParkingBrake", new androidx.room.util.TableInfo.Column("ParkingBrake", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("EngineHoodOpen", new androidx.room.util.TableInfo.Column("EngineHoodOpen", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("AutoGearboxStateP", new androidx.room.util.TableInfo.Column("AutoGearboxStateP", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("KeyProtected", new androidx.room.util.TableInfo.Column("KeyProtected", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("IsLowFuel", new androidx.room.util.TableInfo.Column("IsLowFuel", "INTEGER", true, 0, null, 1));
                // SourceBytes is the single nullable column and the only BLOB; every other column
                // is an INTEGER that is NOT NULL.
                _columnsObjInputStateData.put("SourceBytes", new androidx.room.util.TableInfo.Column("SourceBytes", "BLOB", false, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysObjInputStateData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesObjInputStateData = new HashSet<androidx.room.util.TableInfo.Index>(0);
                // The expected table has no foreign keys and no indices, matching the CREATE
                // statement.
                final androidx.room.util.TableInfo _infoObjInputStateData = new androidx.room.util.TableInfo("ObjInputStateData", _columnsObjInputStateData, _foreignKeysObjInputStateData, _indicesObjInputStateData);
                final androidx.room.util.TableInfo _existingObjInputStateData = androidx.room.util.TableInfo.read(_db, "ObjInputStateData");
                // A difference in columns, types, nullability, key positions, foreign keys or
                // indices fails validation, and the message then prints the expected and found
                // dumps.
                if (! _infoObjInputStateData.equals(_existingObjInputStateData)) {
                    return new RoomOpenHelper.ValidationResult(false, "ObjInputStateData(pl.cysavo.pda.android.shared.data.ObjInputStateData).\n"
                            + " Expected:\n" + _infoObjInputStateData + "\n"
                            + " Found:\n" + _existingObjInputStateData);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Nothing is done after a migration.
            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {}
        }, "5fc01d8912f0d3404ae6bbb06ecd5468", "10b161a682f73b0601b004966256a14b");
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        // The RoomOpenHelper is attached as the SQLite callback before build(), so the helper
        // calls it when the file is created, upgraded or opened.
        _sqliteConfigBuilder.callback(_openCallback);
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Deletes every row while keeping the schema, and must be called off the main thread.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The delete runs inside a RoomDatabase transaction. If it throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
            _db.execSQL("DELETE FROM `ObjInputStateData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full checkpoint writes the pages held in the write-ahead log into the main file.
            // The cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is not allowed inside a transaction, so it is skipped while an enclosing
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
