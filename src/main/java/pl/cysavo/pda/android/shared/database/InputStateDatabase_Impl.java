package pl.cysavo.pda.android.shared.database;

import androidx.room.f_2;
import androidx.room.k_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database for the single ObjInputStateData table. It has no DAO accessor.
 */
@SuppressWarnings("unchecked")
public final class InputStateDatabase_Impl extends InputStateDatabase {
    // Tracks changes of the ObjInputStateData table.
    @Override
    protected f_2 e() {
        // Both maps are empty because there are no shadow tables or views, only ObjInputStateData.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new f_2(this, _shadowTablesMap, _viewTables, "ObjInputStateData");
    }

    @Override
    protected e.s.a.c f(androidx.room.a configuration) {
        final k_2 _openCallback = new k_2(configuration, new k_2.a(1) {
            // Creates the schema and stores its identity hash.
            @Override
            public void a(e.s.a.b _db) {
                // Columns, types and NOT NULL here must agree with the map in g. The key is ObjId,
                // not RecId, so the table keeps at most one row per ObjId.
                _db.s("CREATE TABLE IF NOT EXISTS `ObjInputStateData` (`RecId` INTEGER NOT NULL, `ObjId` INTEGER NOT NULL, `ShipmentId` INTEGER NOT NULL, `DoorsClosed` INTEGER NOT NULL, `WindowsClosed` INTEGER NOT NULL, `EngineOff` INTEGER NOT NULL, `IgnitionOff` INTEGER NOT NULL, `StarterLock` INTEGER NOT NULL, `LocksOpen` INTEGER NOT NULL, `AccessoryIgnition` INTEGER NOT NULL, `HazardLights` INTEGER NOT NULL, `DippedBeam` INTEGER NOT NULL, `ParkingBrake` INTEGER NOT NULL, `EngineHoodOpen` INTEGER NOT NULL, `AutoGearboxStateP` INTEGER NOT NULL, `KeyProtected` INTEGER NOT NULL, `IsLowFuel` INTEGER NOT NULL, `SourceBytes` BLOB, PRIMARY KEY(`ObjId`))");
                _db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Must equal the first string passed to the k_2 constructor below, so change both
                // together.
                _db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5fc01d8912f0d3404ae6bbb06ecd5468')");
            }

            // Drops the table and notifies the registered callbacks.
            @Override
            public void b(e.s.a.b _db) {
                // The table is dropped before the loop, so each element of h sees the database
                // without it.
                _db.s("DROP TABLE IF EXISTS `ObjInputStateData`");
                if (h != null) {
                    int size = h.size();
                    for (int i = 0; i < size; i++) {
                        h.get(i).b(_db);
                    }
                }
            }

            // Calls a(_db) on every element of h in list order, or does nothing when h is null.
            @Override
            protected void c(e.s.a.b _db) {
                if (h != null) {
                    int size = h.size();
                    for (int i = 0; i < size; i++) {
                        h.get(i).a(_db);
                    }
                }
            }

            // Keeps the opened database and notifies the registered callbacks.
            @Override
            public void d(e.s.a.b _db) {
                // a_4 holds _db before o runs and before any element of h is called.
                a_4 = _db;
                o(_db);
                if (h != null) {
                    int size = h.size();
                    for (int i = 0; i < size; i++) {
                        h.get(i).c(_db);
                    }
                }
            }

            @Override
            public void f(e.s.a.b _db) {
                androidx.room.s.c.a(_db);
            }

            // Compares the existing table with the expected schema.
            @Override
            protected k_2.b g(e.s.a.b _db) {
                // Capacity 18 equals the number of columns put below.
                final HashMap<String, androidx.room.s.f_2.a> _columnsObjInputStateData = new HashMap<String, androidx.room.s.f_2.a>(18);
                _columnsObjInputStateData.put("RecId", new androidx.room.s.f_2.a("RecId", "INTEGER", true, 0, null, 1));
                // ObjId is the only column with 1 in this position, matching PRIMARY KEY(`ObjId`).
                // RecId is NOT NULL but is not a key.
                _columnsObjInputStateData.put("ObjId", new androidx.room.s.f_2.a("ObjId", "INTEGER", true, 1, null, 1));
                _columnsObjInputStateData.put("ShipmentId", new androidx.room.s.f_2.a("ShipmentId", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("DoorsClosed", new androidx.room.s.f_2.a("DoorsClosed", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("WindowsClosed", new androidx.room.s.f_2.a("WindowsClosed", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("EngineOff", new androidx.room.s.f_2.a("EngineOff", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("IgnitionOff", new androidx.room.s.f_2.a("IgnitionOff", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("StarterLock", new androidx.room.s.f_2.a("StarterLock", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("LocksOpen", new androidx.room.s.f_2.a("LocksOpen", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("AccessoryIgnition", new androidx.room.s.f_2.a("AccessoryIgnition", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("HazardLights", new androidx.room.s.f_2.a("HazardLights", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("DippedBeam", new androidx.room.s.f_2.a("DippedBeam", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("ParkingBrake", new androidx.room.s.f_2.a("ParkingBrake", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("EngineHoodOpen", new androidx.room.s.f_2.a("EngineHoodOpen", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("AutoGearboxStateP", new androidx.room.s.f_2.a("AutoGearboxStateP", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("KeyProtected", new androidx.room.s.f_2.a("KeyProtected", "INTEGER", true, 0, null, 1));
                _columnsObjInputStateData.put("IsLowFuel", new androidx.room.s.f_2.a("IsLowFuel", "INTEGER", true, 0, null, 1));
                // SourceBytes is the only column flagged false, matching the BLOB column declared
                // without NOT NULL.
                _columnsObjInputStateData.put("SourceBytes", new androidx.room.s.f_2.a("SourceBytes", "BLOB", false, 0, null, 1));
                // Both sets stay empty because the table declares no foreign keys or indices.
                final HashSet<androidx.room.s.f_2.b> _foreignKeysObjInputStateData = new HashSet<androidx.room.s.f_2.b>(0);
                final HashSet<androidx.room.s.f_2.d_2> _indicesObjInputStateData = new HashSet<androidx.room.s.f_2.d_2>(0);
                final androidx.room.s.f_2 _infoObjInputStateData = new androidx.room.s.f_2("ObjInputStateData", _columnsObjInputStateData, _foreignKeysObjInputStateData, _indicesObjInputStateData);
                final androidx.room.s.f_2 _existingObjInputStateData = androidx.room.s.f_2.a(_db, "ObjInputStateData");
                // A failed result carries the entity class name plus the expected and found
                // schemas.
                if (! _infoObjInputStateData.equals(_existingObjInputStateData)) {
                    return new k_2.b(false, "ObjInputStateData(pl.cysavo.pda.android.shared.data.ObjInputStateData).\n"
                            + " Expected:\n" + _infoObjInputStateData + "\n"
                            + " Found:\n" + _existingObjInputStateData);
                }
                return new k_2.b(true, null);
            }

            @Override
            public void e(e.s.a.b _db) {}
        }, "5fc01d8912f0d3404ae6bbb06ecd5468", "10b161a682f73b0601b004966256a14b");
        final e.s.a.c.b.a _sqliteConfigBuilder = e.s.a.c.b.a(configuration.b);
        _sqliteConfigBuilder.c(configuration.c);
        _sqliteConfigBuilder.b(_openCallback);
        final e.s.a.c.b _sqliteConfig = _sqliteConfigBuilder.a();
        final e.s.a.c _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }
}
