package pl.cysavo.pda.android.shared.database;

import androidx.room.f_2;
import androidx.room.k_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.data.dao.ObjDao;
import main.app.core.common.data.dao.ObjDao_Impl;

/**
 * Room database with a single table, ClientObjDataExtended, and one ObjDao created on first use.
 * The table layout is written twice, as SQL in the create step and as a column map in the check
 * step, and the two must agree.
 */
public final class ObjDatabase_Impl extends ObjDatabase {

    /**
     * This must stay volatile. getObjDao reads it outside the lock, and without volatile another
     * thread could see the reference before the object is fully built.
     */
    private volatile ObjDao onlineDataInfoDao;


    @Override
    protected f_2 e() {
        // Both maps are empty: there are no shadow tables and no views. Only ClientObjDataExtended
        // is listed below.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new f_2( this, _shadowTablesMap, _viewTables, "ClientObjDataExtended");
    }

    @Override
    protected e.s.a.c f(androidx.room.a config) {
        k_2 _openHelper = new k_2(config, new k_2.a(7) {
            @Override
            public void a(e.s.a.b db) {
                // IF NOT EXISTS lets this run against a file that already has the table without
                // failing. Every column here must have a matching entry in the map built in g,
                // with the same name, type and NOT NULL flag, or the check fails.
                db.s("CREATE TABLE IF NOT EXISTS `ClientObjDataExtended` (`ObjId` INTEGER NOT NULL, `ObjName` TEXT, `GroupId` INTEGER NOT NULL, `GroupName` TEXT, `ObjType` INTEGER NOT NULL, `ObjInputData` TEXT, `IsConfigEditable` INTEGER NOT NULL, `Sensors` TEXT, `SN` INTEGER NOT NULL, `IsTagEnabled` INTEGER NOT NULL, `ObjHardware` INTEGER NOT NULL, `ObjPhone` TEXT, `Version` TEXT, `IsTagOrSensorEnabled` INTEGER NOT NULL, `IsGsmCommand` INTEGER NOT NULL, `IsGpsAccuracyCircleEnabled` INTEGER NOT NULL, `IsFuelVehicle` INTEGER NOT NULL, `IsSensorRota` INTEGER NOT NULL, `IsSIMCard` INTEGER NOT NULL, `HasCanTotalOdometer` INTEGER NOT NULL, `HasMaxAcceleration` INTEGER NOT NULL, `HasSensorAcc` INTEGER NOT NULL, `HasCanTotalFuel` INTEGER NOT NULL, `IsInternalTemperature` INTEGER NOT NULL, `IsTempFirstSensor` INTEGER NOT NULL, `IsTempSecondSensor` INTEGER NOT NULL, `IsTempThirdSensor` INTEGER NOT NULL, `IsTempFourthSensor` INTEGER NOT NULL, `InternalTempInputName` TEXT, `InternalTempUnit` TEXT, `Temp1InputName` TEXT, `Temp1Unit` TEXT, `Temp2InputName` TEXT, `Temp2Unit` TEXT, `Temp3InputName` TEXT, `Temp3Unit` TEXT, `Temp4InputName` TEXT, `Temp4Unit` TEXT, `FuelTank` REAL NOT NULL, `HasBattery` INTEGER NOT NULL, `ObjExtName` TEXT, `ObjFuelUseCity` REAL NOT NULL, `ObjFuelUseHighway` REAL NOT NULL, `ObjFuelUseMixed` REAL NOT NULL, `MonthlyAvgFuelPerDistance` REAL NOT NULL, `ObjLimitData` TEXT, `HighRotaValue` INTEGER NOT NULL, `AdminDesc` TEXT, `UsageCostPerHour` REAL NOT NULL, `UsageCostPerKilometer` REAL NOT NULL, `UsageCostPerUse` REAL NOT NULL, `GroupUsageCostPerHour` REAL NOT NULL, `GroupUsageCostPerKilometer` REAL NOT NULL, `GroupMinCostOfUsage` REAL NOT NULL, `GroupParkingCostPerHour` REAL NOT NULL, `GroupMaxDailyTimeCost` REAL NOT NULL, `GroupUsageCostPerHourWithFuel` REAL NOT NULL, `GroupMaxDailyTimeCostWithFuel` REAL NOT NULL, `GroupParkingCostPerHourWithFuel` REAL NOT NULL, `VehicleClass` TEXT, `ObjBasePointId` INTEGER NOT NULL, `ObjBasePointName` TEXT, `ObjSharingType` INTEGER NOT NULL, `NFC1` TEXT, `NFC2` TEXT, `NFC1Label` TEXT, `NFC2Label` TEXT, `UUID` TEXT, `OwnerContactPhone` TEXT, `IntercomCode` TEXT, `ObjNote` TEXT, `ObjRegistrationNumber` TEXT, `ObjMake` TEXT, `ObjModel` TEXT, `CompanyId` INTEGER NOT NULL, `BrandCompanyName` TEXT, `ObjLockingModeMask` INTEGER NOT NULL, `MinPersons` INTEGER NOT NULL, `MaxPersons` INTEGER NOT NULL, `ClientCostData` TEXT, `CustomIconBase64Hash` TEXT, `CustomMapIconBase64Hash` TEXT, `ParkingNMSOrUUIDS` TEXT, `FuelCardPIN` TEXT, `ObjSharingAttributeMask` INTEGER NOT NULL, `OpeningHoursFrom` TEXT, `OpeningHoursTo` TEXT, `ObjAttributeMask` INTEGER NOT NULL, `Priority` INTEGER NOT NULL, `CatalogPrice` REAL, `AskingPrice` REAL, `Damages` TEXT, `ObjProductionYear` INTEGER NOT NULL, `Odometer` REAL NOT NULL, `ChangeId` INTEGER NOT NULL, `forcedActiveMapIcon` INTEGER, `UnconfirmedEventsCount` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `isSelectable` INTEGER NOT NULL, `isMyObj` INTEGER NOT NULL, `isDistanceValid` INTEGER NOT NULL, `distance` REAL NOT NULL, `timeInMinutes` REAL NOT NULL, `IsNotAvailableForUser` INTEGER NOT NULL, PRIMARY KEY(`ObjId`))");
                // IF NOT EXISTS keeps a repeated run from failing when the table is already there.
                db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single row, so running this again
                // overwrites it instead of adding a second one. The same hash string is passed
                // again after this callback, so change both together or neither.
                db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'afcbb7740eb4eb01841f5a65ec69a09d')");
            }

            @Override
            public void b(e.s.a.b db) {
                // IF EXISTS makes this a no-op when the table is missing. When the table is
                // present, all of its rows are lost.
                db.s("DROP TABLE IF EXISTS `ClientObjDataExtended`");
                // A null h is skipped. Otherwise every element gets b(db), in list order, after
                // the drop.
                if (ObjDatabase_Impl.this.h != null) {
                    // The size is read once before the loop, so an element appended while the loop
                    // runs is not visited.
                    for (int _i = 0, _size = ObjDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((androidx.room.i_2.b) ObjDatabase_Impl.this.h.get(_i)).b(db);
                    }
                }
            }

            @Override
            protected void c(e.s.a.b db) {
                // Each element of h gets a(db) in list order. The loop is skipped when h is null.
                if (ObjDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = ObjDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((androidx.room.i_2.b) ObjDatabase_Impl.this.h.get(_i)).a(db);
                    }
                }
            }

            @Override
            public void d(e.s.a.b db) {
                // a_4 is assigned before o(db) and before the loop, so any of them that reads a_4
                // finds this db and not the earlier value.
                ObjDatabase_Impl.this.a_4 = db;
                ObjDatabase_Impl.this.o(db);
                if (ObjDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = ObjDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((androidx.room.i_2.b) ObjDatabase_Impl.this.h.get(_i)).c(db);
                    }
                }
            }

            @Override
            public void f(e.s.a.b db) {
                androidx.room.s.c.a(db);
            }

            @Override
            protected k_2.b g(e.s.a.b db) {
                // 104 is the number of columns put below, one per column in the CREATE statement.
                final HashMap<String, androidx.room.s.f_2.a> _columnsClientObjDataExtended = new HashMap<>(104);
                // The third argument is true exactly where the SQL says NOT NULL. The fourth is 1
                // only for ObjId, the PRIMARY KEY, and 0 for every other column.
                _columnsClientObjDataExtended.put("ObjId", new androidx.room.s.f_2.a("ObjId", "INTEGER", true, 1, null, 1));
                _columnsClientObjDataExtended.put("ObjName", new androidx.room.s.f_2.a("ObjName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupId", new androidx.room.s.f_2.a("GroupId", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupName", new androidx.room.s.f_2.a("GroupName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjType", new androidx.room.s.f_2.a("ObjType", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjInputData", new androidx.room.s.f_2.a("ObjInputData", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("IsConfigEditable", new androidx.room.s.f_2.a("IsConfigEditable", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("Sensors", new androidx.room.s.f_2.a("Sensors", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("SN", new androidx.room.s.f_2.a("SN", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsTagEnabled", new androidx.room.s.f_2.a("IsTagEnabled", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjHardware", new androidx.room.s.f_2.a("ObjHardware", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjPhone", new androidx.room.s.f_2.a("ObjPhone", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Version", new androidx.room.s.f_2.a("Version", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("IsTagOrSensorEnabled", new androidx.room.s.f_2.a("IsTagOrSensorEnabled", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsGsmCommand", new androidx.room.s.f_2.a("IsGsmCommand", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsGpsAccuracyCircleEnabled", new androidx.room.s.f_2.a("IsGpsAccuracyCircleEnabled", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsFuelVehicle", new androidx.room.s.f_2.a("IsFuelVehicle", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsSensorRota", new androidx.room.s.f_2.a("IsSensorRota", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsSIMCard", new androidx.room.s.f_2.a("IsSIMCard", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("HasCanTotalOdometer", new androidx.room.s.f_2.a("HasCanTotalOdometer", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("HasMaxAcceleration", new androidx.room.s.f_2.a("HasMaxAcceleration", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("HasSensorAcc", new androidx.room.s.f_2.a("HasSensorAcc", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("HasCanTotalFuel", new androidx.room.s.f_2.a("HasCanTotalFuel", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsInternalTemperature", new androidx.room.s.f_2.a("IsInternalTemperature", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsTempFirstSensor", new androidx.room.s.f_2.a("IsTempFirstSensor", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsTempSecondSensor", new androidx.room.s.f_2.a("IsTempSecondSensor", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsTempThirdSensor", new androidx.room.s.f_2.a("IsTempThirdSensor", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsTempFourthSensor", new androidx.room.s.f_2.a("IsTempFourthSensor", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("InternalTempInputName", new androidx.room.s.f_2.a("InternalTempInputName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("InternalTempUnit", new androidx.room.s.f_2.a("InternalTempUnit", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp1InputName", new androidx.room.s.f_2.a("Temp1InputName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp1Unit", new androidx.room.s.f_2.a("Temp1Unit", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp2InputName", new androidx.room.s.f_2.a("Temp2InputName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp2Unit", new androidx.room.s.f_2.a("Temp2Unit", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp3InputName", new androidx.room.s.f_2.a("Temp3InputName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp3Unit", new androidx.room.s.f_2.a("Temp3Unit", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp4InputName", new androidx.room.s.f_2.a("Temp4InputName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Temp4Unit", new androidx.room.s.f_2.a("Temp4Unit", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("FuelTank", new androidx.room.s.f_2.a("FuelTank", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("HasBattery", new androidx.room.s.f_2.a("HasBattery", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjExtName", new androidx.room.s.f_2.a("ObjExtName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjFuelUseCity", new androidx.room.s.f_2.a("ObjFuelUseCity", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjFuelUseHighway", new androidx.room.s.f_2.a("ObjFuelUseHighway", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjFuelUseMixed", new androidx.room.s.f_2.a("ObjFuelUseMixed", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("MonthlyAvgFuelPerDistance", new androidx.room.s.f_2.a("MonthlyAvgFuelPerDistance", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjLimitData", new androidx.room.s.f_2.a("ObjLimitData", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("HighRotaValue", new androidx.room.s.f_2.a("HighRotaValue", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("AdminDesc", new androidx.room.s.f_2.a("AdminDesc", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("UsageCostPerHour", new androidx.room.s.f_2.a("UsageCostPerHour", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("UsageCostPerKilometer", new androidx.room.s.f_2.a("UsageCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("UsageCostPerUse", new androidx.room.s.f_2.a("UsageCostPerUse", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupUsageCostPerHour", new androidx.room.s.f_2.a("GroupUsageCostPerHour", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupUsageCostPerKilometer", new androidx.room.s.f_2.a("GroupUsageCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupMinCostOfUsage", new androidx.room.s.f_2.a("GroupMinCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupParkingCostPerHour", new androidx.room.s.f_2.a("GroupParkingCostPerHour", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupMaxDailyTimeCost", new androidx.room.s.f_2.a("GroupMaxDailyTimeCost", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupUsageCostPerHourWithFuel", new androidx.room.s.f_2.a("GroupUsageCostPerHourWithFuel", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupMaxDailyTimeCostWithFuel", new androidx.room.s.f_2.a("GroupMaxDailyTimeCostWithFuel", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("GroupParkingCostPerHourWithFuel", new androidx.room.s.f_2.a("GroupParkingCostPerHourWithFuel", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("VehicleClass", new androidx.room.s.f_2.a("VehicleClass", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjBasePointId", new androidx.room.s.f_2.a("ObjBasePointId", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjBasePointName", new androidx.room.s.f_2.a("ObjBasePointName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjSharingType", new androidx.room.s.f_2.a("ObjSharingType", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("NFC1", new androidx.room.s.f_2.a("NFC1", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("NFC2", new androidx.room.s.f_2.a("NFC2", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("NFC1Label", new androidx.room.s.f_2.a("NFC1Label", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("NFC2Label", new androidx.room.s.f_2.a("NFC2Label", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("UUID", new androidx.room.s.f_2.a("UUID", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("OwnerContactPhone", new androidx.room.s.f_2.a("OwnerContactPhone", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("IntercomCode", new androidx.room.s.f_2.a("IntercomCode", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjNote", new androidx.room.s.f_2.a("ObjNote", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjRegistrationNumber", new androidx.room.s.f_2.a("ObjRegistrationNumber", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjMake", new androidx.room.s.f_2.a("ObjMake", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjModel", new androidx.room.s.f_2.a("ObjModel", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("CompanyId", new androidx.room.s.f_2.a("CompanyId", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("BrandCompanyName", new androidx.room.s.f_2.a("BrandCompanyName", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjLockingModeMask", new androidx.room.s.f_2.a("ObjLockingModeMask", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("MinPersons", new androidx.room.s.f_2.a("MinPersons", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("MaxPersons", new androidx.room.s.f_2.a("MaxPersons", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ClientCostData", new androidx.room.s.f_2.a("ClientCostData", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("CustomIconBase64Hash", new androidx.room.s.f_2.a("CustomIconBase64Hash", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("CustomMapIconBase64Hash", new androidx.room.s.f_2.a("CustomMapIconBase64Hash", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ParkingNMSOrUUIDS", new androidx.room.s.f_2.a("ParkingNMSOrUUIDS", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("FuelCardPIN", new androidx.room.s.f_2.a("FuelCardPIN", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjSharingAttributeMask", new androidx.room.s.f_2.a("ObjSharingAttributeMask", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("OpeningHoursFrom", new androidx.room.s.f_2.a("OpeningHoursFrom", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("OpeningHoursTo", new androidx.room.s.f_2.a("OpeningHoursTo", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjAttributeMask", new androidx.room.s.f_2.a("ObjAttributeMask", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("Priority", new androidx.room.s.f_2.a("Priority", "INTEGER", true, 0, null, 1));
                // CatalogPrice, AskingPrice and forcedActiveMapIcon are the only numeric columns
                // left nullable, matching the SQL. Adding NOT NULL on one side only would make the
                // check below fail.
                _columnsClientObjDataExtended.put("CatalogPrice", new androidx.room.s.f_2.a("CatalogPrice", "REAL", false, 0, null, 1));
                _columnsClientObjDataExtended.put("AskingPrice", new androidx.room.s.f_2.a("AskingPrice", "REAL", false, 0, null, 1));
                _columnsClientObjDataExtended.put("Damages", new androidx.room.s.f_2.a("Damages", "TEXT", false, 0, null, 1));
                _columnsClientObjDataExtended.put("ObjProductionYear", new androidx.room.s.f_2.a("ObjProductionYear", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("Odometer", new androidx.room.s.f_2.a("Odometer", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("ChangeId", new androidx.room.s.f_2.a("ChangeId", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("forcedActiveMapIcon", new androidx.room.s.f_2.a("forcedActiveMapIcon", "INTEGER", false, 0, null, 1));
                _columnsClientObjDataExtended.put("UnconfirmedEventsCount", new androidx.room.s.f_2.a("UnconfirmedEventsCount", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("isSelected", new androidx.room.s.f_2.a("isSelected", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("isSelectable", new androidx.room.s.f_2.a("isSelectable", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("isMyObj", new androidx.room.s.f_2.a("isMyObj", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("isDistanceValid", new androidx.room.s.f_2.a("isDistanceValid", "INTEGER", true, 0, null, 1));
                _columnsClientObjDataExtended.put("distance", new androidx.room.s.f_2.a("distance", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("timeInMinutes", new androidx.room.s.f_2.a("timeInMinutes", "REAL", true, 0, null, 1));
                _columnsClientObjDataExtended.put("IsNotAvailableForUser", new androidx.room.s.f_2.a("IsNotAvailableForUser", "INTEGER", true, 0, null, 1));
                // No foreign keys and no indices are expected. An index or foreign key found on
                // the table in the file would therefore make the comparison unequal.
                final HashSet<androidx.room.s.f_2.b> _foreignKeysClientObjDataExtended = new HashSet<>(0);
                final HashSet<androidx.room.s.f_2.d_2> _indicesClientObjDataExtended = new HashSet<>(0);
                final androidx.room.s.f_2 _infoClientObjDataExtended = new androidx.room.s.f_2("ClientObjDataExtended", _columnsClientObjDataExtended, _foreignKeysClientObjDataExtended, _indicesClientObjDataExtended);
                // This is the description built from db for the same table name. It is compared
                // whole against the expected one built above.
                final androidx.room.s.f_2 _existingClientObjDataExtended = androidx.room.s.f_2.a(db, "ClientObjDataExtended");
                // Any difference in column names, types, nullability, key position, foreign keys
                // or indices gives false. The message then carries both the expected and the found
                // forms so they can be compared side by side.
                if (!_infoClientObjDataExtended.equals(_existingClientObjDataExtended)) {
                    return new k_2.b(false, "ClientObjDataExtended(pl.cysavo.pda.android.shared.data.ClientObjDataExtended).\n"
                            + " Expected:\n" + _infoClientObjDataExtended + "\n"
                            + " Found:\n" + _existingClientObjDataExtended);
                }
                // A null message goes with true. It is only filled in on a mismatch.
                return new k_2.b(true, null);
            }

            // Nothing runs here; the body is empty.
            @Override
            public void e(e.s.a.b db) {}
        }, "afcbb7740eb4eb01841f5a65ec69a09d", "41372fc7a07c5e9fcf4caff7ad769b93");
        final e.s.a.c.b.a _sqliteConfigBuilder = e.s.a.c.b.a(config.b);
        _sqliteConfigBuilder.c(config.c);
        _sqliteConfigBuilder.b(_openHelper);
        final e.s.a.c.b _sqliteConfig = _sqliteConfigBuilder.a();
        return config.a.a(_sqliteConfig);
    }

    @Override
    public ObjDao getObjDao() {
        // Lazily creates the DAO once, with double-checked locking.
        if (onlineDataInfoDao != null) {
            return onlineDataInfoDao;
        } else {
            synchronized(this) {
                // Checked again under the lock. Two threads that both saw null outside the lock
                // then build only one ObjDao_Impl, and both return that same instance.
                if(onlineDataInfoDao == null) {
                    onlineDataInfoDao = new ObjDao_Impl(this);
                }
                return onlineDataInfoDao;
            }
        }
    }
}
