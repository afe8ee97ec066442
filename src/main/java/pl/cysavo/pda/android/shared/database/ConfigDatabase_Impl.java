/*
 * Concrete Room database for the single ConfigData table, keyed by company name. createOpenHelper
 * hands a version-1 RoomOpenHelper delegate to the configured SQLite factory, and that delegate
 * creates, drops, validates and opens the table. getConfigDao lazily creates one ConfigDaoImpl per
 * database instance. clearAllTables deletes every row in a transaction, then checkpoints the log
 * and vacuums when no outer transaction remains.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.ConfigDao;
import app.data.dao.ConfigDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ConfigDatabase_Impl extends ConfigDatabase {
    /**
     * Volatile so that a DAO assigned under the lock is seen fully built by the unlocked read in
     * getConfigDao.
     */
    private volatile ConfigDao _configDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // Version 1 together with the two identity strings after the delegate is what
        // RoomOpenHelper checks against the opened file.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // CompanyName is a NOT NULL text primary key, so each company name has at most one
                // row; Addresses may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ConfigData` (`CompanyName` TEXT NOT NULL, `Addresses` TEXT, PRIMARY KEY(`CompanyName`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the single master row with id 42. REPLACE keeps repeated creation from
                // failing on the existing key.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd53898ae47b354c1cc20916cac5fb3a5')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // The table is dropped before the callbacks hear of the destructive migration. A
                // null mCallbacks means no callbacks were registered.
                _db.execSQL("DROP TABLE IF EXISTS `ConfigData`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(final SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // The handle is stored and the tracker started before user onOpen callbacks, so
                // they see a usable database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                // Clears full-text sync triggers before migrating; no FTS table is declared here.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                // Expected shape: two columns, with CompanyName at primary-key position 1 and NOT
                // NULL, Addresses nullable, and no foreign keys or indices.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsConfigData = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
                _columnsConfigData.put("CompanyName", new androidx.room.util.TableInfo.Column("CompanyName", "TEXT", true, 1, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
                _columnsConfigData.put("Addresses", new androidx.room.util.TableInfo.Column("Addresses", "TEXT", false, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysConfigData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesConfigData = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoConfigData = new androidx.room.util.TableInfo("ConfigData", _columnsConfigData, _foreignKeysConfigData, _indicesConfigData);
                final androidx.room.util.TableInfo _existingConfigData = androidx.room.util.TableInfo.read(_db, "ConfigData");
                // A file whose ConfigData differs in any column, type, nullability or key fails
                // validation, and the message shows both descriptions.
                if (!_infoConfigData.equals(_existingConfigData)) {
                    return new RoomOpenHelper.ValidationResult(false, "ConfigData(pl.garbevio.m.comboclientmobile.model.ConfigData).\n"
                            + " Expected:\n" + _infoConfigData + "\n"
                            + " Found:\n" + _existingConfigData);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "d53898ae47b354c1cc20916cac5fb3a5", "a8515812712c45f66d61d273ae7f6fad");
        // The open-helper configuration reuses the caller's context and name and routes lifecycle
        // events to the delegate above.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Change notifications cover ConfigData only; there are no shadow tables or views to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ConfigData");
    }

    @Override
    public ConfigDao getConfigDao() {
        // Returns the cached DAO without locking when it is set. Otherwise the null test is
        // repeated under the lock, so only one ConfigDaoImpl is ever stored.
        if (_configDao != null) {
            return _configDao;
        } else {
            synchronized (this) {
                if(_configDao == null) {
                    _configDao = new ConfigDaoImpl(this);
                }
                return _configDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the work below is blocking disk I/O.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Wrapping the delete in a Room transaction makes it atomic and triggers invalidation
            // for ConfigData on commit.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ConfigData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // In the finally block, the transaction is closed before the checkpoint, so the
            // checkpoint also runs when the delete throws.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is not allowed inside a transaction, so it only runs when no caller
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
