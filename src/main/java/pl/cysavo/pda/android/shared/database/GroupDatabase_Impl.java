/*
 * Opens and maintains a Room database holding one table, ClientSimpleGroupData, of 49 columns
 * keyed by GroupId. createOpenHelper passes an anonymous RoomOpenHelper.Delegate to the SQLite
 * open helper built by the configuration's factory, so the create, migrate, validate and open
 * steps all run through that delegate when the file is opened. createAllTables and
 * onValidateSchema describe the same schema twice and must stay in step. The identity hash written
 * to room_master_table and the one handed to RoomOpenHelper must also match. onOpen stores the
 * connection and starts the invalidation tracker, getGroupDao builds the DAO lazily over this
 * instance, and clearAllTables empties the table.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.data.dao.GroupDao;
import app.data.dao.GroupSimpleDaoImpl;

/**
 * Concrete database behind GroupDatabase, supplying the open helper, the invalidation tracker, the
 * DAO and the table clearing that RoomDatabase asks for.
 */
@SuppressWarnings("unchecked")
public final class GroupDatabase_Impl extends GroupDatabase {
    /**
     * Cached DAO, null until the first getGroupDao call. It is volatile so that a thread reading
     * it outside the lock sees an object fully built by another thread.
     */
    private volatile GroupDao groupDao;

    // Tracks changes of the ClientSimpleGroupData table.
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: no table maps to a shadow table and no view is registered, so the
        // tracker watches only the table named below.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers can be notified only for ClientSimpleGroupData, the one name given, so
        // renaming the table in the CREATE statement needs the same change here.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ClientSimpleGroupData");
    }

    /**
     * RoomDatabase calls this while initialising. It builds the SQLite helper whose callback is
     * the RoomOpenHelper below, so each open of the file runs the delegate's steps.
     */
    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // The 3 passed to Delegate is the schema version, which the open helper compares with the
        // version stored in the file to choose between creating a new file and migrating an older
        // one. A schema change in createAllTables and onValidateSchema therefore goes with a
        // higher number here. The two strings after the delegate are the identity hash and the
        // legacy hash that Room also accepts.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            // Creates the schema and stores its identity hash.
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Every column, type and NOT NULL here must agree with the map built in onValidateSchema, or it
                // reports a mismatch on each open. IF NOT EXISTS lets this run against a file that
                // already holds the table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ClientSimpleGroupData` (`GroupUsageCostPerHour` REAL NOT NULL, `GroupUsageCostPerKilometer` REAL NOT NULL, `GroupParkingCostPerHour` REAL NOT NULL, `GroupMinCostOfUsage` REAL NOT NULL, `GroupMaxDailyTimeCost` REAL NOT NULL, `GroupSharingAttributeMask` INTEGER NOT NULL, `GroupCheckIn` TEXT, `GroupCheckOut` TEXT, `GroupDailyTimeCostWithFuelFee` REAL NOT NULL, `GroupFuelCostUnit` REAL NOT NULL, `GroupMinDrivingStyleForDiscount` INTEGER NOT NULL, `GroupDrivingStyleDepositDiscount` INTEGER NOT NULL, `CompanyId` INTEGER NOT NULL, `GroupId` INTEGER NOT NULL, `AltTaxiQuestionnaire` TEXT, `GroupDamageAssuranceCost` REAL NOT NULL, `GroupUsageCostPerHourWithFuel` REAL NOT NULL, `GroupMaxDailyTimeCostWithFuel` REAL NOT NULL, `GroupParkingCostPerHourWithFuel` REAL NOT NULL, `GroupHourlyTimeCost` REAL NOT NULL, `GroupHourlyCostPerKilometer` REAL NOT NULL, `GroupMonthlyTimeCostWithFuelFee` REAL NOT NULL, `GroupDistanceIncludedInMonthlyCost` INTEGER NOT NULL, `GroupWeeklyTimeCostWithFuelFee` REAL NOT NULL, `GroupDistanceIncludedInWeeklyCost` INTEGER NOT NULL, `GroupWeeklyCostPerKilometer` REAL NOT NULL, `GroupMonthlyCostPerKilometer` REAL NOT NULL, `GroupReturnDelayHourlyCost` REAL NOT NULL, `GroupReturnDelayDailyCost` REAL NOT NULL, `GroupReturnDelayDailyCostAfter` INTEGER NOT NULL, `GroupReducedHourlyTimeCost` REAL NOT NULL, `GroupReducedHourlyTimeCostAfter` INTEGER NOT NULL, `GroupDistanceIncludedInHourlyCost` INTEGER NOT NULL, `GroupMinMonthlyWithFuelFeeCostOfUsage` REAL NOT NULL, `GroupMinWeeklyWithFuelFeeCostOfUsage` REAL NOT NULL, `GroupMinDailyWithFuelFeeCostOfUsage` REAL NOT NULL, `GroupMinMonthDailyWithFuelFeeCostOfUsage` REAL NOT NULL, `GroupMonthDailyTimeCostWithFuelFee` REAL NOT NULL, `GroupDistanceIncludedInMonthDailyCost` INTEGER NOT NULL, `GroupMonthDailyCostPerKilometer` REAL NOT NULL, `GroupMinWeekDailyWithFuelFeeCostOfUsage` REAL NOT NULL, `GroupWeekDailyTimeCostWithFuelFee` REAL NOT NULL, `GroupDistanceIncludedInWeekDailyCost` INTEGER NOT NULL, `GroupWeekDailyCostPerKilometer` REAL NOT NULL, `ReservationMinDuration` INTEGER NOT NULL, `ReservationMinStartDate` INTEGER NOT NULL, `ReservationMaxDuration` INTEGER NOT NULL, `ReservationMaxStopDate` INTEGER NOT NULL, `ChangeId` INTEGER, PRIMARY KEY(`GroupId`))");
                // Holds the identity hash that Room reads on later opens to check that the file
                // was built from this schema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here must equal the first string passed to the RoomOpenHelper constructor
                // below, so change both together. INSERT OR REPLACE keeps a single row under id
                // 42.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b18dfaae2cdec50d7e589ae4fb5b4462')");
            }

            // Drops the table and notifies the registered callbacks.
            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // The table is dropped before the loop, so each element of mCallbacks runs against a
                // database without it.
                _db.execSQL("DROP TABLE IF EXISTS `ClientSimpleGroupData`");
                // When mCallbacks is null no element is called. The size is read once, before the loop.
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
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onOpen(_db);
                    }
                }
            }

            // Runs before any migration step.
            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Removes Room's FTS sync triggers from the file so the migration steps run
                // without them.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares the existing table with the expected schema.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Holds the expected columns. The capacity of 49 equals the number of entries put
                // below, one per column in the CREATE statement. Each Column takes a name, a
                // declared type, whether it is NOT NULL, its position in the primary key (0 when
                // it is not part of the key) and a default value.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsClientSimpleGroupData = new HashMap<String, androidx.room.util.TableInfo.Column>(49);
                _columnsClientSimpleGroupData.put("GroupUsageCostPerHour", new androidx.room.util.TableInfo.Column("GroupUsageCostPerHour", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupUsageCostPerKilometer", new androidx.room.util.TableInfo.Column("GroupUsageCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupParkingCostPerHour", new androidx.room.util.TableInfo.Column("GroupParkingCostPerHour", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinCostOfUsage", new androidx.room.util.TableInfo.Column("GroupMinCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMaxDailyTimeCost", new androidx.room.util.TableInfo.Column("GroupMaxDailyTimeCost", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupSharingAttributeMask", new androidx.room.util.TableInfo.Column("GroupSharingAttributeMask", "INTEGER", true, 0, null, 1));
                // GroupCheckIn passes false for not-null, matching a TEXT column declared without
                // NOT NULL. The other nullable columns in this map are GroupCheckOut,
                // AltTaxiQuestionnaire and ChangeId.
                _columnsClientSimpleGroupData.put("GroupCheckIn", new androidx.room.util.TableInfo.Column("GroupCheckIn", "TEXT", false, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupCheckOut", new androidx.room.util.TableInfo.Column("GroupCheckOut", "TEXT", false, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDailyTimeCostWithFuelFee", new androidx.room.util.TableInfo.Column("GroupDailyTimeCostWithFuelFee", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupFuelCostUnit", new androidx.room.util.TableInfo.Column("GroupFuelCostUnit", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinDrivingStyleForDiscount", new androidx.room.util.TableInfo.Column("GroupMinDrivingStyleForDiscount", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDrivingStyleDepositDiscount", new androidx.room.util.TableInfo.Column("GroupDrivingStyleDepositDiscount", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("CompanyId", new androidx.room.util.TableInfo.Column("CompanyId", "INTEGER", true, 0, null, 1));
                // GroupId is the only column with primary-key position 1, matching PRIMARY
                // KEY(`GroupId`). Every other column passes 0.
                _columnsClientSimpleGroupData.put("GroupId", new androidx.room.util.TableInfo.Column("GroupId", "INTEGER", true, 1, null, 1));
                _columnsClientSimpleGroupData.put("AltTaxiQuestionnaire", new androidx.room.util.TableInfo.Column("AltTaxiQuestionnaire", "TEXT", false, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDamageAssuranceCost", new androidx.room.util.TableInfo.Column("GroupDamageAssuranceCost", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupUsageCostPerHourWithFuel", new androidx.room.util.TableInfo.Column("GroupUsageCostPerHourWithFuel", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMaxDailyTimeCostWithFuel", new androidx.room.util.TableInfo.Column("GroupMaxDailyTimeCostWithFuel", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupParkingCostPerHourWithFuel", new androidx.room.util.TableInfo.Column("GroupParkingCostPerHourWithFuel", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupHourlyTimeCost", new androidx.room.util.TableInfo.Column("GroupHourlyTimeCost", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupHourlyCostPerKilometer", new androidx.room.util.TableInfo.Column("GroupHourlyCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMonthlyTimeCostWithFuelFee", new androidx.room.util.TableInfo.Column("GroupMonthlyTimeCostWithFuelFee", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDistanceIncludedInMonthlyCost", new androidx.room.util.TableInfo.Column("GroupDistanceIncludedInMonthlyCost", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupWeeklyTimeCostWithFuelFee", new androidx.room.util.TableInfo.Column("GroupWeeklyTimeCostWithFuelFee", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDistanceIncludedInWeeklyCost", new androidx.room.util.TableInfo.Column("GroupDistanceIncludedInWeeklyCost", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupWeeklyCostPerKilometer", new androidx.room.util.TableInfo.Column("GroupWeeklyCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMonthlyCostPerKilometer", new androidx.room.util.TableInfo.Column("GroupMonthlyCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupReturnDelayHourlyCost", new androidx.room.util.TableInfo.Column("GroupReturnDelayHourlyCost", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupReturnDelayDailyCost", new androidx.room.util.TableInfo.Column("GroupReturnDelayDailyCost", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupReturnDelayDailyCostAfter", new androidx.room.util.TableInfo.Column("GroupReturnDelayDailyCostAfter", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupReducedHourlyTimeCost", new androidx.room.util.TableInfo.Column("GroupReducedHourlyTimeCost", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupReducedHourlyTimeCostAfter", new androidx.room.util.TableInfo.Column("GroupReducedHourlyTimeCostAfter", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDistanceIncludedInHourlyCost", new androidx.room.util.TableInfo.Column("GroupDistanceIncludedInHourlyCost", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinMonthlyWithFuelFeeCostOfUsage", new androidx.room.util.TableInfo.Column("GroupMinMonthlyWithFuelFeeCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinWeeklyWithFuelFeeCostOfUsage", new androidx.room.util.TableInfo.Column("GroupMinWeeklyWithFuelFeeCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinDailyWithFuelFeeCostOfUsage", new androidx.room.util.TableInfo.Column("GroupMinDailyWithFuelFeeCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinMonthDailyWithFuelFeeCostOfUsage", new androidx.room.util.TableInfo.Column("GroupMinMonthDailyWithFuelFeeCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMonthDailyTimeCostWithFuelFee", new androidx.room.util.TableInfo.Column("GroupMonthDailyTimeCostWithFuelFee", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDistanceIncludedInMonthDailyCost", new androidx.room.util.TableInfo.Column("GroupDistanceIncludedInMonthDailyCost", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMonthDailyCostPerKilometer", new androidx.room.util.TableInfo.Column("GroupMonthDailyCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupMinWeekDailyWithFuelFeeCostOfUsage", new androidx.room.util.TableInfo.Column("GroupMinWeekDailyWithFuelFeeCostOfUsage", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupWeekDailyTimeCostWithFuelFee", new androidx.room.util.TableInfo.Column("GroupWeekDailyTimeCostWithFuelFee", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupDistanceIncludedInWeekDailyCost", new androidx.room.util.TableInfo.Column("GroupDistanceIncludedInWeekDailyCost", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("GroupWeekDailyCostPerKilometer", new androidx.room.util.TableInfo.Column("GroupWeekDailyCostPerKilometer", "REAL", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("ReservationMinDuration", new androidx.room.util.TableInfo.Column("ReservationMinDuration", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("ReservationMinStartDate", new androidx.room.util.TableInfo.Column("ReservationMinStartDate", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("ReservationMaxDuration", new androidx.room.util.TableInfo.Column("ReservationMaxDuration", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("ReservationMaxStopDate", new androidx.room.util.TableInfo.Column("ReservationMaxStopDate", "INTEGER", true, 0, null, 1));
                _columnsClientSimpleGroupData.put("ChangeId", new androidx.room.util.TableInfo.Column("ChangeId", "INTEGER", false, 0, null, 1));
                // Both sets are empty to match the CREATE statement, which declares no foreign
                // keys or indices.
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysClientSimpleGroupData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesClientSimpleGroupData = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoClientSimpleGroupData = new androidx.room.util.TableInfo("ClientSimpleGroupData", _columnsClientSimpleGroupData, _foreignKeysClientSimpleGroupData, _indicesClientSimpleGroupData);
                // Reads the actual shape of the table from the open file, for comparison with the
                // expected TableInfo built above.
                final androidx.room.util.TableInfo _existingClientSimpleGroupData = androidx.room.util.TableInfo.read(_db, "ClientSimpleGroupData");
                // A difference in columns, types, nullability, key positions, foreign keys or
                // indices marks the result invalid, and the open helper then fails the open with
                // the message built below.
                if (! _infoClientSimpleGroupData.equals(_existingClientSimpleGroupData)) {
                    // The message prints the expected and the found TableInfo one after the other,
                    // so the differing column can be spotted by comparing the two dumps.
                    return new RoomOpenHelper.ValidationResult(false, "ClientSimpleGroupData(pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupData).\n"
                            + " Expected:\n" + _infoClientSimpleGroupData + "\n"
                            + " Found:\n" + _existingClientSimpleGroupData);
                }
                // The table matches, so no message is needed and opening continues.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Nothing runs after a migration; onPreMigrate does the only work around it.
            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {}
        }, "b18dfaae2cdec50d7e589ae4fb5b4462", "fbee395ece152babde32aaac220f3cbd");
        // The builder is tied to the context from the configuration. configuration.name may be
        // null, which the SQLite helper treats as an in-memory database.
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        // The callback is attached before build() creates the config, so the built config carries it.
        _sqliteConfigBuilder.callback(_openCallback);
        final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The factory from the configuration decides the SQLite implementation. The helper
        // returned here is what getOpenHelper hands out later, as clearAllTables shows.
        final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Creates the DAO lazily with double-checked locking. Once the DAO exists, the unlocked read
     * returns it without taking the lock.
     */
    @Override
    public GroupDao getGroupDao() {
        if (groupDao != null) {
            return groupDao;
        } else {
            synchronized(this) {
                // The second check inside the lock matters when two threads both saw null: only
                // the first creates a GroupSimpleDaoImpl, and the second finds and returns that
                // same instance.
                if(groupDao == null) {
                    groupDao = new GroupSimpleDaoImpl(this);
                }
                return groupDao;
            }
        }
    }

    /**
     * Deletes every row but keeps the table and its schema, then checkpoints and compacts the
     * file.
     */
    @Override
    public void clearAllTables() {
        // Rejects a call on the main thread before the database is opened for writing.
        super.assertNotMainThread();
        // Getting the writable database opens the file if needed, which can run createAllTables or
        // a migration through the delegate above.
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction goes through RoomDatabase rather than _db directly, so the
            // invalidation tracker registered for this database takes part in it.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ClientSimpleGroupData`");
            // Marks the delete to be committed. If execSQL throws, this line is skipped and
            // endTransaction rolls the delete back.
            super.setTransactionSuccessful();
        } finally {
            // Runs even when the delete fails, ending the transaction before the checkpoint and
            // VACUUM.
            super.endTransaction();
            // A full checkpoint copies pages from the write-ahead log into the main file. The
            // cursor is closed at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when a caller's transaction
            // is still open on this connection, for example when clearAllTables is called from
            // inside one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
