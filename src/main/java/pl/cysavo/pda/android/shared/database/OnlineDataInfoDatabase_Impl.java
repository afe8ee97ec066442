/*
 * Implements OnlineDataInfoDatabase with Room for a single OnlineDataInfo table keyed by DataType,
 * and hands out one shared OnlineDataDao. While building the database, Room calls
 * createInvalidationTracker and createOpenHelper. The helper's delegate then creates the table on
 * a new file, drops it on destructive migration and checks the stored schema against the expected
 * one. On every open it records the connection and starts change tracking before user callbacks
 * run. The identity hash written to room_master_table must equal the first hash given to
 * RoomOpenHelper, or the file fails Room's identity check.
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

import app.data.dao.OnlineDataDao;
import app.data.dao.OnlineDataDaoImpl;

public final class OnlineDataInfoDatabase_Impl extends OnlineDataInfoDatabase {
    /**
     * Volatile, so the unlocked null check in getOnlineDataInfoDao never sees a partly built DAO
     * from another thread.
     */
    private volatile OnlineDataDao onlineDataInfoDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps stay empty and the tracker
        // watches only OnlineDataInfo for writes.
        final HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "OnlineDataInfo");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1; the two strings after the delegate are the
        // current and legacy identity hashes, and a stored hash equal to either is accepted.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // DataType is the primary key but is not declared NOT NULL, which matches the
                // notNull=false entry onValidateSchema expects for it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `OnlineDataInfo` (`DataType` INTEGER, `LastLoadedTime` TEXT, PRIMARY KEY(`DataType`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the single identity hash; INSERT OR REPLACE overwrites that row
                // instead of adding another, and the value must stay identical to the hash passed
                // to RoomOpenHelper below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '79e833abe1d6710ec4f94cf7d71146ad')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `OnlineDataInfo`");
                // mCallbacks can be null, so it is checked before each registered callback is told
                // the table and its rows were dropped.
                if (OnlineDataInfoDatabase_Impl.this.mCallbacks != null) {
                    int _size = OnlineDataInfoDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        OnlineDataInfoDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (OnlineDataInfoDatabase_Impl.this.mCallbacks != null) {
                    int _size = OnlineDataInfoDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        OnlineDataInfoDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored before the invalidation tracker is initialized, so the
                // tracker and each callback's onOpen see a working database.
                OnlineDataInfoDatabase_Impl.this.mDatabase = _db;
                OnlineDataInfoDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (OnlineDataInfoDatabase_Impl.this.mCallbacks != null) {
                    int _size = OnlineDataInfoDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        OnlineDataInfoDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Clears any FTS sync triggers before migrations run; with no FTS tables here it
                // finds none.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsOnlineDataInfo = new HashMap<>(2);
                // Arguments are name, SQL type, NOT NULL flag, primary-key position, default value
                // and creation source; DataType is key position 1 and nullable, and LastLoadedTime
                // is outside the key.
                _columnsOnlineDataInfo.put("DataType", new TableInfo.Column("DataType", "INTEGER", false, 1, null, 1));
                _columnsOnlineDataInfo.put("LastLoadedTime", new TableInfo.Column("LastLoadedTime", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysOnlineDataInfo = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesOnlineDataInfo = new HashSet<>(0);
                final TableInfo _infoOnlineDataInfo = new TableInfo("OnlineDataInfo", _columnsOnlineDataInfo, _foreignKeysOnlineDataInfo, _indicesOnlineDataInfo);
                final TableInfo _existingOnlineDataInfo = TableInfo.read(_db, "OnlineDataInfo");
                // Any difference fails: if the stored LastLoadedTime were INTEGER instead of TEXT,
                // equals returns false and the result carries the expected and found descriptions
                // for Room to report.
                if (!_infoOnlineDataInfo.equals(_existingOnlineDataInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "OnlineDataInfo(pl.cysavo.pda.android.shared.data.OnlineDataInfo).\n Expected:\n" + _infoOnlineDataInfo + "\n Found:\n" + _existingOnlineDataInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "79e833abe1d6710ec4f94cf7d71146ad", "24c97334e6b8b872a6d2550dbce19f65");
        // Wraps the Room callback in an open helper from the configured factory; the configured
        // name picks the database file, and a null name keeps it in memory.
        SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _builder.name(configuration.name);
        _builder.callback(_openCallback);
        return configuration.sqliteOpenHelperFactory.create(_builder.build());
    }

    @Override
    public OnlineDataDao getOnlineDataInfoDao() {
        OnlineDataDao onlineDataDao;
        // Double-checked locking: once the DAO exists no lock is taken, and the second check
        // inside synchronized keeps two racing threads from each creating one.
        if (this.onlineDataInfoDao != null) {
            return this.onlineDataInfoDao;
        }
        synchronized (this) {
            if (this.onlineDataInfoDao == null) {
                this.onlineDataInfoDao = new OnlineDataDaoImpl(this);
            }
            onlineDataDao = this.onlineDataInfoDao;
        }
        return onlineDataDao;
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread unless main-thread queries were allowed, since the delete,
        // checkpoint and VACUUM block on storage.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `OnlineDataInfo`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves the delete's pages into the
            // main file; the returned cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so when called within an outer
            // transaction the rows are deleted but the file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
