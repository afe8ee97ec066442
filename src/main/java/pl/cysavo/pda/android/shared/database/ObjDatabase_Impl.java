/*
 * Gives ObjDatabase its Room-backed SQLite storage for a single table, ClientObjDataExtended,
 * which has 104 columns keyed by ObjId. RoomDatabase calls createInvalidationTracker and
 * createOpenHelper while it is being set up. The open helper's delegate creates the table and
 * Room's master row on a new file, drops the table on a destructive migration, and compares the
 * table actually in the file with an expected column map. On open, the delegate also stores the
 * database in mDatabase before running the registered callbacks. getObjDao hands out one shared
 * DAO built over this instance, and clearAllTables empties the table, then checkpoints and vacuums
 * the file.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.data.dao.ObjDao;
import main.app.core.common.data.dao.ObjDao_Impl;

/**
 * Concrete subclass that RoomDatabase drives through the overridden hooks below. The table name
 * ClientObjDataExtended appears in the tracker, the DDL, the schema check and the DELETE, and all
 * four must stay identical.
 */
public final class ObjDatabase_Impl extends ObjDatabase {

    /**
     * The field is volatile so that a thread reading it outside the lock in getObjDao sees a fully
     * constructed DAO and not a reference published before construction finished.
     */
    private volatile ObjDao onlineDataInfoDao;


    /**
     * Room calls this while the database object is being built, before any query runs, so the
     * tracker exists before the open helper reports the first open.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because createAllTables builds no views and no FTS tables, so no
        // table has a shadow table or is referenced by a view.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only ClientObjDataExtended is passed as a tracked table, so invalidation observers can
        // be notified only about writes to this one table.
        return new InvalidationTracker( this, _shadowTablesMap, _viewTables, "ClientObjDataExtended");
    }

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
        // The 7 is the schema version this delegate describes. A file at a different version goes
        // through Room's migration path, which uses onPreMigrate, onValidateSchema and
        // onPostMigrate below.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // IF NOT EXISTS lets this run against a file that already has the table without
                // failing. Every column here must have a matching entry in the map built in onValidateSchema,
                // with the same name, type and NOT NULL flag, or the check fails.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ClientObjDataExtended` (`ObjId` INTEGER NOT NULL, `ObjName` TEXT, `GroupId` INTEGER NOT NULL, `GroupName` TEXT, `ObjType` INTEGER NOT NULL, `ObjInputData` TEXT, `IsConfigEditable` INTEGER NOT NULL, `Sensors` TEXT, `SN` INTEGER NOT NULL, `IsTagEnabled` INTEGER NOT NULL, `ObjHardware` INTEGER NOT NULL, `ObjPhone` TEXT, `Version` TEXT, `IsTagOrSensorEnabled` INTEGER NOT NULL, `IsGsmCommand` INTEGER NOT NULL, `IsGpsAccuracyCircleEnabled` INTEGER NOT NULL, `IsFuelVehicle` INTEGER NOT NULL, `IsSensorRota` INTEGER NOT NULL, `IsSIMCard` INTEGER NOT NULL, `HasCanTotalOdometer` INTEGER NOT NULL, `HasMaxAcceleration` INTEGER NOT NULL, `HasSensorAcc` INTEGER NOT NULL, `HasCanTotalFuel` INTEGER NOT NULL, `IsInternalTemperature` INTEGER NOT NULL, `IsTempFirstSensor` INTEGER NOT NULL, `IsTempSecondSensor` INTEGER NOT NULL, `IsTempThirdSensor` INTEGER NOT NULL, `IsTempFourthSensor` INTEGER NOT NULL, `InternalTempInputName` TEXT, `InternalTempUnit` TEXT, `Temp1InputName` TEXT, `Temp1Unit` TEXT, `Temp2InputName` TEXT, `Temp2Unit` TEXT, `Temp3InputName` TEXT, `Temp3Unit` TEXT, `Temp4InputName` TEXT, `Temp4Unit` TEXT, `FuelTank` REAL NOT NULL, `HasBattery` INTEGER NOT NULL, `ObjExtName` TEXT, `ObjFuelUseCity` REAL NOT NULL, `ObjFuelUseHighway` REAL NOT NULL, `ObjFuelUseMixed` REAL NOT NULL, `MonthlyAvgFuelPerDistance` REAL NOT NULL, `ObjLimitData` TEXT, `HighRotaValue` INTEGER NOT NULL, `AdminDesc` TEXT, `UsageCostPerHour` REAL NOT NULL, `UsageCostPerKilometer` REAL NOT NULL, `UsageCostPerUse` REAL NOT NULL, `GroupUsageCostPerHour` REAL NOT NULL, `GroupUsageCostPerKilometer` REAL NOT NULL, `GroupMinCostOfUsage` REAL NOT NULL, `GroupParkingCostPerHour` REAL NOT NULL, `GroupMaxDailyTimeCost` REAL NOT NULL, `GroupUsageCostPerHourWithFuel` REAL NOT NULL, `GroupMaxDailyTimeCostWithFuel` REAL NOT NULL, `GroupParkingCostPerHourWithFuel` REAL NOT NULL, `VehicleClass` TEXT, `ObjBasePointId` INTEGER NOT NULL, `ObjBasePointName` TEXT, `ObjSharingType` INTEGER NOT NULL, `NFC1` TEXT, `NFC2` TEXT, `NFC1Label` TEXT, `NFC2Label` TEXT, `UUID` TEXT, `OwnerContactPhone` TEXT, `IntercomCode` TEXT, `ObjNote` TEXT, `ObjRegistrationNumber` TEXT, `ObjMake` TEXT, `ObjModel` TEXT, `CompanyId` INTEGER NOT NULL, `BrandCompanyName` TEXT, `ObjLockingModeMask` INTEGER NOT NULL, `MinPersons` INTEGER NOT NULL, `MaxPersons` INTEGER NOT NULL, `ClientCostData` TEXT, `CustomIconBase64Hash` TEXT, `CustomMapIconBase64Hash` TEXT, `ParkingNMSOrUUIDS` TEXT, `FuelCardPIN` TEXT, `ObjSharingAttributeMask` INTEGER NOT NULL, `OpeningHoursFrom` TEXT, `OpeningHoursTo` TEXT, `ObjAttributeMask` INTEGER NOT NULL, `Priority` INTEGER NOT NULL, `CatalogPrice` REAL, `AskingPrice` REAL, `Damages` TEXT, `ObjProductionYear` INTEGER NOT NULL, `Odometer` REAL NOT NULL, `ChangeId` INTEGER NOT NULL, `forcedActiveMapIcon` INTEGER, `UnconfirmedEventsCount` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `isSelectable` INTEGER NOT NULL, `isMyObj` INTEGER NOT NULL, `isDistanceValid` INTEGER NOT NULL, `distance` REAL NOT NULL, `timeInMinutes` REAL NOT NULL, `IsNotAvailableForUser` INTEGER NOT NULL, PRIMARY KEY(`ObjId`))");
                // Room keeps its schema identity in this table, so it is created alongside the
                // data table in the same create pass.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on a fixed id keeps the table at one row even if this runs
                // again. The stored string is the same one passed as the identity hash to the
                // RoomOpenHelper constructor, and Room compares the two when the file is opened.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'afcbb7740eb4eb01841f5a65ec69a09d')");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // IF EXISTS keeps the drop from failing on a file that never had the table. Only
                // the data table is dropped here; room_master_table is left in place.
                db.execSQL("DROP TABLE IF EXISTS `ClientObjDataExtended`");
                // A null mCallbacks is skipped. Otherwise every element gets onDestructiveMigration(db), in list order, after
                // the drop.
                if (ObjDatabase_Impl.this.mCallbacks != null) {
                    // _size is read once before the loop, so a callback added to mCallbacks while
                    // the loop runs is not visited in this pass.
                    for (int _i = 0, _size = ObjDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ObjDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Each element of mCallbacks gets onCreate(db) in list order. The loop is skipped when mCallbacks is null.
                if (ObjDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = ObjDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ObjDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // mDatabase is assigned before internalInitInvalidationTracker(db) and before the loop, so any of them that reads mDatabase
                // finds this db and not the earlier value.
                ObjDatabase_Impl.this.mDatabase = db;
                // The invalidation tracker is set up against the newly opened db before the user
                // callbacks run. As a result, the tracker is already in place when those callbacks
                // receive the database.
                ObjDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (ObjDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = ObjDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ObjDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Runs before any migration step. It removes the sync triggers that Room adds for
                // FTS tables, so that migration SQL does not run into them.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // The keys must equal the column names, because TableInfo equality compares this
                // whole map with the one read from the file. The capacity of 104 matches the
                // number of put calls that follow.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsClientObjDataExtended = new HashMap<>(104);
                // The arguments are name, SQL type, NOT NULL flag, primary-key position and
                // default value. ObjId is the only column with a non-zero position, 1, which
                // matches PRIMARY KEY(`ObjId`). Every other column passes 0.
                _columnsClientObjDataExtended.put("ObjId", new androidx.room.util.TableInfo.Column("ObjId", "INTEGER", true, 1, null, 1));
                _columnsClientObjDataExtended.put("ObjName", new androidx.room.util.TableInfo.Column("ObjName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupId", new androidx.room.util.TableInfo.Column("GroupId", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupName", new androidx.room.util.TableInfo.Column("GroupName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjType", new androidx.room.util.TableInfo.Column("ObjType", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjInputData", new androidx.room.util.TableInfo.Column("ObjInputData", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("IsConfigEditable", new androidx.room.util.TableInfo.Column("IsConfigEditable", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("Sensors", new androidx.room.util.TableInfo.Column("Sensors", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("SN", new androidx.room.util.TableInfo.Column("SN", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsTagEnabled", new androidx.room.util.TableInfo.Column("IsTagEnabled", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjHardware", new androidx.room.util.TableInfo.Column("ObjHardware", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjPhone", new androidx.room.util.TableInfo.Column("ObjPhone", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Version", new androidx.room.util.TableInfo.Column("Version", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("IsTagOrSensorEnabled", new androidx.room.util.TableInfo.Column("IsTagOrSensorEnabled", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsGsmCommand", new androidx.room.util.TableInfo.Column("IsGsmCommand", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsGpsAccuracyCircleEnabled", new androidx.room.util.TableInfo.Column("IsGpsAccuracyCircleEnabled", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsFuelVehicle", new androidx.room.util.TableInfo.Column("IsFuelVehicle", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsSensorRota", new androidx.room.util.TableInfo.Column("IsSensorRota", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsSIMCard", new androidx.room.util.TableInfo.Column("IsSIMCard", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("HasCanTotalOdometer", new androidx.room.util.TableInfo.Column("HasCanTotalOdometer", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("HasMaxAcceleration", new androidx.room.util.TableInfo.Column("HasMaxAcceleration", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("HasSensorAcc", new androidx.room.util.TableInfo.Column("HasSensorAcc", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("HasCanTotalFuel", new androidx.room.util.TableInfo.Column("HasCanTotalFuel", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsInternalTemperature", new androidx.room.util.TableInfo.Column("IsInternalTemperature", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsTempFirstSensor", new androidx.room.util.TableInfo.Column("IsTempFirstSensor", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsTempSecondSensor", new androidx.room.util.TableInfo.Column("IsTempSecondSensor", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsTempThirdSensor", new androidx.room.util.TableInfo.Column("IsTempThirdSensor", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsTempFourthSensor", new androidx.room.util.TableInfo.Column("IsTempFourthSensor", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("InternalTempInputName", new androidx.room.util.TableInfo.Column("InternalTempInputName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("InternalTempUnit", new androidx.room.util.TableInfo.Column("InternalTempUnit", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp1InputName", new androidx.room.util.TableInfo.Column("Temp1InputName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp1Unit", new androidx.room.util.TableInfo.Column("Temp1Unit", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp2InputName", new androidx.room.util.TableInfo.Column("Temp2InputName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp2Unit", new androidx.room.util.TableInfo.Column("Temp2Unit", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp3InputName", new androidx.room.util.TableInfo.Column("Temp3InputName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp3Unit", new androidx.room.util.TableInfo.Column("Temp3Unit", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp4InputName", new androidx.room.util.TableInfo.Column("Temp4InputName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp4Unit", new androidx.room.util.TableInfo.Column("Temp4Unit", "TEXT", false, 0, null, 1));
                // REAL columns follow the same rule as INTEGER ones. FuelTank is declared REAL NOT
                // NULL in the DDL, so the flag here is true, and changing either side alone breaks
                // validation.
                _columnsClientObjDataExtended.put("FuelTank", new androidx.room.util.TableInfo.Column("FuelTank", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("HasBattery", new androidx.room.util.TableInfo.Column("HasBattery", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjExtName", new androidx.room.util.TableInfo.Column("ObjExtName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjFuelUseCity", new androidx.room.util.TableInfo.Column("ObjFuelUseCity", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjFuelUseHighway", new androidx.room.util.TableInfo.Column("ObjFuelUseHighway", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjFuelUseMixed", new androidx.room.util.TableInfo.Column("ObjFuelUseMixed", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("MonthlyAvgFuelPerDistance", new androidx.room.util.TableInfo.Column("MonthlyAvgFuelPerDistance", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjLimitData", new androidx.room.util.TableInfo.Column("ObjLimitData", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("HighRotaValue", new androidx.room.util.TableInfo.Column("HighRotaValue", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("AdminDesc", new androidx.room.util.TableInfo.Column("AdminDesc", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("UsageCostPerHour", new androidx.room.util.TableInfo.Column("UsageCostPerHour", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("UsageCostPerKilometer", new androidx.room.util.TableInfo.Column("UsageCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("UsageCostPerUse", new androidx.room.util.TableInfo.Column("UsageCostPerUse", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupUsageCostPerHour", new androidx.room.util.TableInfo.Column("GroupUsageCostPerHour", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupUsageCostPerKilometer", new androidx.room.util.TableInfo.Column("GroupUsageCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupMinCostOfUsage", new androidx.room.util.TableInfo.Column("GroupMinCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupParkingCostPerHour", new androidx.room.util.TableInfo.Column("GroupParkingCostPerHour", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupMaxDailyTimeCost", new androidx.room.util.TableInfo.Column("GroupMaxDailyTimeCost", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupUsageCostPerHourWithFuel", new androidx.room.util.TableInfo.Column("GroupUsageCostPerHourWithFuel", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupMaxDailyTimeCostWithFuel", new androidx.room.util.TableInfo.Column("GroupMaxDailyTimeCostWithFuel", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupParkingCostPerHourWithFuel", new androidx.room.util.TableInfo.Column("GroupParkingCostPerHourWithFuel", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("VehicleClass", new androidx.room.util.TableInfo.Column("VehicleClass", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjBasePointId", new androidx.room.util.TableInfo.Column("ObjBasePointId", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjBasePointName", new androidx.room.util.TableInfo.Column("ObjBasePointName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjSharingType", new androidx.room.util.TableInfo.Column("ObjSharingType", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("NFC1", new androidx.room.util.TableInfo.Column("NFC1", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("NFC2", new androidx.room.util.TableInfo.Column("NFC2", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("NFC1Label", new androidx.room.util.TableInfo.Column("NFC1Label", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("NFC2Label", new androidx.room.util.TableInfo.Column("NFC2Label", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("UUID", new androidx.room.util.TableInfo.Column("UUID", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("OwnerContactPhone", new androidx.room.util.TableInfo.Column("OwnerContactPhone", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("IntercomCode", new androidx.room.util.TableInfo.Column("IntercomCode", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjNote", new androidx.room.util.TableInfo.Column("ObjNote", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjRegistrationNumber", new androidx.room.util.TableInfo.Column("ObjRegistrationNumber", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjMake", new androidx.room.util.TableInfo.Column("ObjMake", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjModel", new androidx.room.util.TableInfo.Column("ObjModel", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("CompanyId", new androidx.room.util.TableInfo.Column("CompanyId", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("BrandCompanyName", new androidx.room.util.TableInfo.Column("BrandCompanyName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjLockingModeMask", new androidx.room.util.TableInfo.Column("ObjLockingModeMask", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("MinPersons", new androidx.room.util.TableInfo.Column("MinPersons", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("MaxPersons", new androidx.room.util.TableInfo.Column("MaxPersons", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ClientCostData", new androidx.room.util.TableInfo.Column("ClientCostData", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("CustomIconBase64Hash", new androidx.room.util.TableInfo.Column("CustomIconBase64Hash", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("CustomMapIconBase64Hash", new androidx.room.util.TableInfo.Column("CustomMapIconBase64Hash", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ParkingNMSOrUUIDS", new androidx.room.util.TableInfo.Column("ParkingNMSOrUUIDS", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("FuelCardPIN", new androidx.room.util.TableInfo.Column("FuelCardPIN", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjSharingAttributeMask", new androidx.room.util.TableInfo.Column("ObjSharingAttributeMask", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("OpeningHoursFrom", new androidx.room.util.TableInfo.Column("OpeningHoursFrom", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("OpeningHoursTo", new androidx.room.util.TableInfo.Column("OpeningHoursTo", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjAttributeMask", new androidx.room.util.TableInfo.Column("ObjAttributeMask", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("Priority", new androidx.room.util.TableInfo.Column("Priority", "INTEGER", true, 0, null, 1));
                // CatalogPrice and AskingPrice are the REAL columns declared without NOT NULL in
                // the DDL, so their flag is false. If the DDL marked them NOT NULL while this
                // stayed false, the check would fail.
                _columnsClientObjDataExtended.put("CatalogPrice", new androidx.room.util.TableInfo.Column("CatalogPrice", "REAL", false, 0, null, 1));
                _columnsClientObjDataExtended.put("AskingPrice", new androidx.room.util.TableInfo.Column("AskingPrice", "REAL", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Damages", new androidx.room.util.TableInfo.Column("Damages", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjProductionYear", new androidx.room.util.TableInfo.Column("ObjProductionYear", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("Odometer", new androidx.room.util.TableInfo.Column("Odometer", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ChangeId", new androidx.room.util.TableInfo.Column("ChangeId", "INTEGER", true, 0, null, 1));
                // forcedActiveMapIcon is the INTEGER column that allows NULL. It is declared
                // without NOT NULL in the DDL, so its flag is false, unlike the other INTEGER
                // columns.
                _columnsClientObjDataExtended.put("forcedActiveMapIcon", new androidx.room.util.TableInfo.Column("forcedActiveMapIcon", "INTEGER", false, 0, null, 1));
                _columnsClientObjDataExtended.put("UnconfirmedEventsCount", new androidx.room.util.TableInfo.Column("UnconfirmedEventsCount", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("isSelected", new androidx.room.util.TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("isSelectable", new androidx.room.util.TableInfo.Column("isSelectable", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("isMyObj", new androidx.room.util.TableInfo.Column("isMyObj", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("isDistanceValid", new androidx.room.util.TableInfo.Column("isDistanceValid", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("distance", new androidx.room.util.TableInfo.Column("distance", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("timeInMinutes", new androidx.room.util.TableInfo.Column("timeInMinutes", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsNotAvailableForUser", new androidx.room.util.TableInfo.Column("IsNotAvailableForUser", "INTEGER", true, 0, null, 1));
                // Both sets are empty because the DDL declares no foreign keys and creates no
                // indexes. Adding an index or a foreign key to the table also requires adding a
                // matching entry here, or equals fails.
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysClientObjDataExtended = new HashSet<>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesClientObjDataExtended = new HashSet<>(0);
                final androidx.room.util.TableInfo _infoClientObjDataExtended = new androidx.room.util.TableInfo("ClientObjDataExtended", _columnsClientObjDataExtended, _foreignKeysClientObjDataExtended, _indicesClientObjDataExtended);
                // Reads the columns, foreign keys and indexes that the table really has in the
                // file, not what the DDL string says. For a missing table, the result is a
                // TableInfo with no columns.
                final androidx.room.util.TableInfo _existingClientObjDataExtended = androidx.room.util.TableInfo.read(db, "ClientObjDataExtended");
                // For example, if the file's table lacks IsNotAvailableForUser, the map read from
                // the file has 103 entries against the expected 104, so equals is false. The
                // invalid result makes RoomOpenHelper abort the open with an exception.
                if (!_infoClientObjDataExtended.equals(_existingClientObjDataExtended)) {
                    // The message contains both the expected and the found table descriptions, so
                    // a mismatch can be found by comparing the two.
                    return new RoomOpenHelper.ValidationResult(false, "ClientObjDataExtended(pl.cysavo.pda.android.shared.data.ClientObjDataExtended).\n"
                            + " Expected:\n" + _infoClientObjDataExtended + "\n"
                            + " Found:\n" + _existingClientObjDataExtended);
                }
                // A true result with no message lets the open or migration carry on.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Nothing runs after a migration. The triggers removed in onPreMigrate are not
            // recreated here because the schema has no FTS tables.
            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {}
        }, "afcbb7740eb4eb01841f5a65ec69a09d", "41372fc7a07c5e9fcf4caff7ad769b93");
        // The SQLite-level configuration takes its context and file name from Room's own
        // configuration, so both layers open the same file.
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _sqliteConfigBuilder.name(config.name);
        // The RoomOpenHelper is registered as the SQLite helper callback. This means the SQLite
        // create, upgrade and open events reach the delegate above.
        _sqliteConfigBuilder.callback(_openHelper);
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The factory from the Room configuration decides which SupportSQLiteOpenHelper
        // implementation backs the database. This class only supplies the configuration.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public ObjDao getObjDao() {
        // Lazily creates the DAO once, with double-checked locking.
        if (onlineDataInfoDao != null) {
            // The fast path takes no lock once the DAO exists, which is every call after the first
            // successful one.
            return onlineDataInfoDao;
        } else {
            synchronized(this) {
                // The second null check is needed because two threads can both see null above.
                // Without it, the thread that gets the lock second would build a second DAO and
                // overwrite the first.
                if(onlineDataInfoDao == null) {
                    // The DAO receives this database instance, so every caller shares one DAO
                    // bound to this database.
                    onlineDataInfoDao = new ObjDao_Impl(this);
                }
                return onlineDataInfoDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread unless main-thread queries were allowed when the
        // database was built, because the delete and the vacuum can take a long time.
        super.assertNotMainThread();
        // Getting the writable database opens the file, running create or migration through the
        // delegate if needed, before anything is deleted.
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction is started through RoomDatabase rather than on _db directly, so
            // Room's own transaction handling and invalidation bookkeeping apply to the delete.
            super.beginTransaction();
            // DELETE without WHERE removes every row but keeps the table and its schema, so
            // onValidateSchema still passes afterwards.
            _db.execSQL("DELETE FROM `ClientObjDataExtended`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so the transaction is always closed. It commits only
            // if setTransactionSuccessful was reached; if the DELETE threw, the rows stay.
            super.endTransaction();
            // The FULL checkpoint copies write-ahead log contents into the main file. The query
            // returns a cursor, which is closed at once because only its side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses to VACUUM inside a transaction. When this call is nested in an outer
            // transaction that is still open, the vacuum is skipped and only the delete and
            // checkpoint happen.
            if (!_db.inTransaction()) {
                // VACUUM rebuilds the file so that the pages freed by the delete are returned and
                // the file shrinks.
                _db.execSQL("VACUUM");
            }
        }
    }
}
