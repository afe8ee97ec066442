package pl.cysavo.pda.android.shared.database;

import androidx.room.f_2;
import androidx.room.k_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.data.dao.GroupDao;
import app.data.dao.GroupSimpleDaoImpl;

/**
 * Concrete database for the single ClientSimpleGroupData table. It also hands out one lazily
 * created GroupSimpleDaoImpl per instance.
 */
@SuppressWarnings("unchecked")
public final class GroupDatabase_Impl extends GroupDatabase {
    /**
     * Volatile so that a thread which sees a non-null groupDao outside the lock also sees the
     * fully built GroupSimpleDaoImpl.
     */
    private volatile GroupDao groupDao;

    // Tracks changes of the ClientSimpleGroupData table.
    @Override
    protected f_2 e() {
        // Both maps are empty because this database has no shadow tables and no views, only
        // ClientSimpleGroupData.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new f_2(this, _shadowTablesMap, _viewTables, "ClientSimpleGroupData");
    }

    @Override
    protected e.s.a.c f(androidx.room.a configuration) {
        final k_2 _openCallback = new k_2(configuration, new k_2.a(3) {
            // Creates the schema and stores its identity hash.
            @Override
            public void a(e.s.a.b _db) {
                // Every column, type and NOT NULL here must agree with the map built in g, or g
                // reports a mismatch on each open. IF NOT EXISTS lets this run against a file that
                // already holds the table.
                _db.s("CREATE TABLE IF NOT EXISTS `ClientSimpleGroupData` (`GroupUsageCostPerHour` REAL NOT NULL, `GroupUsageCostPerKilometer` REAL NOT NULL, `GroupParkingCostPerHour` REAL NOT NULL, `GroupMinCostOfUsage` REAL NOT NULL, `GroupMaxDailyTimeCost` REAL NOT NULL, `GroupSharingAttributeMask` INTEGER NOT NULL, `GroupCheckIn` TEXT, `GroupCheckOut` TEXT, `GroupDailyTimeCostWithFuelFee` REAL NOT NULL, `GroupFuelCostUnit` REAL NOT NULL, `GroupMinDrivingStyleForDiscount` INTEGER NOT NULL, `GroupDrivingStyleDepositDiscount` INTEGER NOT NULL, `CompanyId` INTEGER NOT NULL, `GroupId` INTEGER NOT NULL, `AltTaxiQuestionnaire` TEXT, `GroupDamageAssuranceCost` REAL NOT NULL, `GroupUsageCostPerHourWithFuel` REAL NOT NULL, `GroupMaxDailyTimeCostWithFuel` REAL NOT NULL, `GroupParkingCostPerHourWithFuel` REAL NOT NULL, `GroupHourlyTimeCost` REAL NOT NULL, `GroupHourlyCostPerKilometer` REAL NOT NULL, `GroupMonthlyTimeCostWithFuelFee` REAL NOT NULL, `GroupDistanceIncludedInMonthlyCost` INTEGER NOT NULL, `GroupWeeklyTimeCostWithFuelFee` REAL NOT NULL, `GroupDistanceIncludedInWeeklyCost` INTEGER NOT NULL, `GroupWeeklyCostPerKilometer` REAL NOT NULL, `GroupMonthlyCostPerKilometer` REAL NOT NULL, `GroupReturnDelayHourlyCost` REAL NOT NULL, `GroupReturnDelayDailyCost` REAL NOT NULL, `GroupReturnDelayDailyCostAfter` INTEGER NOT NULL, `GroupReducedHourlyTimeCost` REAL NOT NULL, `GroupReducedHourlyTimeCostAfter` INTEGER NOT NULL, `GroupDistanceIncludedInHourlyCost` INTEGER NOT NULL, `GroupMinMonthlyWithFuelFeeCostOfUsage` REAL NOT NULL, `GroupMinWeeklyWithFuelFeeCostOfUsage` REAL NOT NULL, `GroupMinDailyWithFuelFeeCostOfUsage` REAL NOT NULL, `GroupMinMonthDailyWithFuelFeeCostOfUsage` REAL NOT NULL, `GroupMonthDailyTimeCostWithFuelFee` REAL NOT NULL, `GroupDistanceIncludedInMonthDailyCost` INTEGER NOT NULL, `GroupMonthDailyCostPerKilometer` REAL NOT NULL, `GroupMinWeekDailyWithFuelFeeCostOfUsage` REAL NOT NULL, `GroupWeekDailyTimeCostWithFuelFee` REAL NOT NULL, `GroupDistanceIncludedInWeekDailyCost` INTEGER NOT NULL, `GroupWeekDailyCostPerKilometer` REAL NOT NULL, `ReservationMinDuration` INTEGER NOT NULL, `ReservationMinStartDate` INTEGER NOT NULL, `ReservationMaxDuration` INTEGER NOT NULL, `ReservationMaxStopDate` INTEGER NOT NULL, `ChangeId` INTEGER, PRIMARY KEY(`GroupId`))");
                _db.s("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here must equal the first string passed to the k_2 constructor
                // below, so change both together. INSERT OR REPLACE keeps a single row under id
                // 42.
                _db.s("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b18dfaae2cdec50d7e589ae4fb5b4462')");
            }

            // Drops the table and notifies the registered callbacks.
            @Override
            public void b(e.s.a.b _db) {
                // The table is dropped before the loop, so each element of h runs against a
                // database without it.
                _db.s("DROP TABLE IF EXISTS `ClientSimpleGroupData`");
                // When h is null no element is called. The size is read once, before the loop.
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
                // Capacity 49 equals the number of columns put below and declared in the CREATE
                // statement.
                final HashMap<String, androidx.room.s.f_2.a> _columnsClientSimpleGroupData = new HashMap<String, androidx.room.s.f_2.a>(49);
                _columnsClientSimpleGroupData.put("GroupUsageCostPerHour", new androidx.room.s.f_2.a("GroupUsageCostPerHour", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupUsageCostPerKilometer", new androidx.room.s.f_2.a("GroupUsageCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupParkingCostPerHour", new androidx.room.s.f_2.a("GroupParkingCostPerHour", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinCostOfUsage", new androidx.room.s.f_2.a("GroupMinCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMaxDailyTimeCost", new androidx.room.s.f_2.a("GroupMaxDailyTimeCost", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupSharingAttributeMask", new androidx.room.s.f_2.a("GroupSharingAttributeMask", "INTEGER", true, 0, null, 1));
                // False here matches a column declared without NOT NULL, as for the other TEXT
                // columns and ChangeId. The REAL and INTEGER NOT NULL columns use true.
                _columnsClientSimpleGroupData.put("GroupCheckIn", new androidx.room.s.f_2.a("GroupCheckIn", "TEXT", false, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupCheckOut", new androidx.room.s.f_2.a("GroupCheckOut", "TEXT", false, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDailyTimeCostWithFuelFee", new androidx.room.s.f_2.a("GroupDailyTimeCostWithFuelFee", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupFuelCostUnit", new androidx.room.s.f_2.a("GroupFuelCostUnit", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinDrivingStyleForDiscount", new androidx.room.s.f_2.a("GroupMinDrivingStyleForDiscount", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDrivingStyleDepositDiscount", new androidx.room.s.f_2.a("GroupDrivingStyleDepositDiscount", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("CompanyId", new androidx.room.s.f_2.a("CompanyId", "INTEGER", true, 0, null, 1));
                // GroupId alone has 1 in this position, matching PRIMARY KEY(`GroupId`). Every
                // other column has 0.
                _columnsClientSimpleGroupData.put("GroupId", new androidx.room.s.f_2.a("GroupId", "INTEGER", true, 1, null, 1));
                _columnsClientSimpleGroupData.put("AltTaxiQuestionnaire", new androidx.room.s.f_2.a("AltTaxiQuestionnaire", "TEXT", false, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDamageAssuranceCost", new androidx.room.s.f_2.a("GroupDamageAssuranceCost", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupUsageCostPerHourWithFuel", new androidx.room.s.f_2.a("GroupUsageCostPerHourWithFuel", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMaxDailyTimeCostWithFuel", new androidx.room.s.f_2.a("GroupMaxDailyTimeCostWithFuel", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupParkingCostPerHourWithFuel", new androidx.room.s.f_2.a("GroupParkingCostPerHourWithFuel", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupHourlyTimeCost", new androidx.room.s.f_2.a("GroupHourlyTimeCost", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupHourlyCostPerKilometer", new androidx.room.s.f_2.a("GroupHourlyCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMonthlyTimeCostWithFuelFee", new androidx.room.s.f_2.a("GroupMonthlyTimeCostWithFuelFee", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDistanceIncludedInMonthlyCost", new androidx.room.s.f_2.a("GroupDistanceIncludedInMonthlyCost", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupWeeklyTimeCostWithFuelFee", new androidx.room.s.f_2.a("GroupWeeklyTimeCostWithFuelFee", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDistanceIncludedInWeeklyCost", new androidx.room.s.f_2.a("GroupDistanceIncludedInWeeklyCost", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupWeeklyCostPerKilometer", new androidx.room.s.f_2.a("GroupWeeklyCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMonthlyCostPerKilometer", new androidx.room.s.f_2.a("GroupMonthlyCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupReturnDelayHourlyCost", new androidx.room.s.f_2.a("GroupReturnDelayHourlyCost", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupReturnDelayDailyCost", new androidx.room.s.f_2.a("GroupReturnDelayDailyCost", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupReturnDelayDailyCostAfter", new androidx.room.s.f_2.a("GroupReturnDelayDailyCostAfter", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupReducedHourlyTimeCost", new androidx.room.s.f_2.a("GroupReducedHourlyTimeCost", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupReducedHourlyTimeCostAfter", new androidx.room.s.f_2.a("GroupReducedHourlyTimeCostAfter", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDistanceIncludedInHourlyCost", new androidx.room.s.f_2.a("GroupDistanceIncludedInHourlyCost", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinMonthlyWithFuelFeeCostOfUsage", new androidx.room.s.f_2.a("GroupMinMonthlyWithFuelFeeCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinWeeklyWithFuelFeeCostOfUsage", new androidx.room.s.f_2.a("GroupMinWeeklyWithFuelFeeCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinDailyWithFuelFeeCostOfUsage", new androidx.room.s.f_2.a("GroupMinDailyWithFuelFeeCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinMonthDailyWithFuelFeeCostOfUsage", new androidx.room.s.f_2.a("GroupMinMonthDailyWithFuelFeeCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMonthDailyTimeCostWithFuelFee", new androidx.room.s.f_2.a("GroupMonthDailyTimeCostWithFuelFee", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDistanceIncludedInMonthDailyCost", new androidx.room.s.f_2.a("GroupDistanceIncludedInMonthDailyCost", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMonthDailyCostPerKilometer", new androidx.room.s.f_2.a("GroupMonthDailyCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinWeekDailyWithFuelFeeCostOfUsage", new androidx.room.s.f_2.a("GroupMinWeekDailyWithFuelFeeCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupWeekDailyTimeCostWithFuelFee", new androidx.room.s.f_2.a("GroupWeekDailyTimeCostWithFuelFee", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDistanceIncludedInWeekDailyCost", new androidx.room.s.f_2.a("GroupDistanceIncludedInWeekDailyCost", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupWeekDailyCostPerKilometer", new androidx.room.s.f_2.a("GroupWeekDailyCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("ReservationMinDuration", new androidx.room.s.f_2.a("ReservationMinDuration", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("ReservationMinStartDate", new androidx.room.s.f_2.a("ReservationMinStartDate", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("ReservationMaxDuration", new androidx.room.s.f_2.a("ReservationMaxDuration", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("ReservationMaxStopDate", new androidx.room.s.f_2.a("ReservationMaxStopDate", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("ChangeId", new androidx.room.s.f_2.a("ChangeId", "INTEGER", false, 0, null, 1));
                // Both sets stay empty because the CREATE statement declares no foreign keys or
                // indices. Adding either in only one place makes equals fail.
                final HashSet<androidx.room.s.f_2.b> _foreignKeysClientSimpleGroupData = new HashSet<androidx.room.s.f_2.b>(0);
                final HashSet<androidx.room.s.f_2.d_2> _indicesClientSimpleGroupData = new HashSet<androidx.room.s.f_2.d_2>(0);
                final androidx.room.s.f_2 _infoClientSimpleGroupData = new androidx.room.s.f_2("ClientSimpleGroupData", _columnsClientSimpleGroupData, _foreignKeysClientSimpleGroupData, _indicesClientSimpleGroupData);
                final androidx.room.s.f_2 _existingClientSimpleGroupData = androidx.room.s.f_2.a(_db, "ClientSimpleGroupData");
                // Any difference in columns, keys or indices yields a failed result whose message
                // shows the expected and found schemas side by side.
                if (! _infoClientSimpleGroupData.equals(_existingClientSimpleGroupData)) {
                    return new k_2.b(false, "ClientSimpleGroupData(pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupData).\n"
                            + " Expected:\n" + _infoClientSimpleGroupData + "\n"
                            + " Found:\n" + _existingClientSimpleGroupData);
                }
                // Reached only when the table read from _db equals the expected description.
                return new k_2.b(true, null);
            }

            // Does nothing for this schema.
            @Override
            public void e(e.s.a.b _db) {}
        }, "b18dfaae2cdec50d7e589ae4fb5b4462", "fbee395ece152babde32aaac220f3cbd");
        final e.s.a.c.b.a _sqliteConfigBuilder = e.s.a.c.b.a(configuration.b);
        _sqliteConfigBuilder.c(configuration.c);
        // The callback is attached before a() builds the config, so the built config carries it.
        _sqliteConfigBuilder.b(_openCallback);
        final e.s.a.c.b _sqliteConfig = _sqliteConfigBuilder.a();
        final e.s.a.c _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    /**
     * Every call after the first returns the same GroupDao instance.
     */
    @Override
    public GroupDao getGroupDao() {
        // The unlocked read skips taking the monitor once the DAO exists.
        if (groupDao != null) {
            return groupDao;
        } else {
            synchronized(this) {
                // Checked again under the lock because another thread may have created the DAO
                // between the first check and entering the block. Without this check two instances
                // could be built.
                if(groupDao == null) {
                    groupDao = new GroupSimpleDaoImpl(this);
                }
                return groupDao;
            }
        }
    }
}
