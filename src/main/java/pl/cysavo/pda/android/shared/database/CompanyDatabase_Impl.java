/*
 * Concrete Room database for the single ClientSimpleCompanyData table. createOpenHelper wraps a
 * RoomOpenHelper delegate at schema version 1 in a SupportSQLiteOpenHelper built by the configured
 * factory. Room then calls that delegate to create, drop, validate or open the table.
 * createInvalidationTracker registers the same table so observers learn of writes, and
 * getCompanyDao lazily builds one CompanyDataDaoImpl bound to this instance. clearAllTables
 * empties the table off the main thread, then checkpoints the log and vacuums.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.CompanyDataDao;
import app.data.dao.CompanyDataDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CompanyDatabase_Impl extends CompanyDatabase {
    /**
     * Cached DAO; volatile so that the unlocked read in getCompanyDao sees an instance fully
     * published by another thread.
     */
    private volatile CompanyDataDao _companyDataDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // Delegate(1) sets the schema version. The two identity strings passed after the delegate
        // let RoomOpenHelper compare what is stored in the file with this schema when it opens.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // CompanyId is the primary key. CompanyAttributeMask is the only other NOT NULL
                // column, so every row needs both, while the TEXT columns and ChangeId may be
                // null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ClientSimpleCompanyData` (`CompanyId` INTEGER NOT NULL, `FullName` TEXT, `BrandName` TEXT, `IconBase64Hash` TEXT, `ObjIconBase64Hash` TEXT, `Info` TEXT, `CompanyAttributeMask` INTEGER NOT NULL, `ChangeId` INTEGER, PRIMARY KEY(`CompanyId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The master table holds one row with id 42. INSERT OR REPLACE overwrites that row
                // instead of failing when it already exists, and the stored string is what later
                // opens compare against.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0158221ee5603284d0b68a76f11a964d')");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // Used for destructive migration: the table is dropped first and each registered
                // callback is then told. mCallbacks may be null when none were added.
                _db.execSQL("DROP TABLE IF EXISTS `ClientSimpleCompanyData`");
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
                // Keeps the open handle and starts the invalidation tracker before the user
                // callbacks run, so they can already query and observe through this database.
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
                // Removes full-text sync triggers before a migration; this schema declares no FTS
                // tables.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                // Builds the expected table description: 8 columns, each with type, NOT NULL flag
                // and primary-key position (1 for CompanyId, 0 elsewhere), with no foreign keys
                // and no indices. It is then compared with what TableInfo.read finds in the file.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsClientSimpleCompanyData = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
                _columnsClientSimpleCompanyData.put("CompanyId", new androidx.room.util.TableInfo.Column("CompanyId", "INTEGER", true, 1, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
                _columnsClientSimpleCompanyData.put("FullName", new androidx.room.util.TableInfo.Column("FullName", "TEXT", false, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
                _columnsClientSimpleCompanyData.put("BrandName", new androidx.room.util.TableInfo.Column("BrandName", "TEXT", false, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
                _columnsClientSimpleCompanyData.put("IconBase64Hash", new androidx.room.util.TableInfo.Column("IconBase64Hash", "TEXT", false, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
                _columnsClientSimpleCompanyData.put("ObjIconBase64Hash", new androidx.room.util.TableInfo.Column("ObjIconBase64Hash", "TEXT", false, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
                _columnsClientSimpleCompanyData.put("Info", new androidx.room.util.TableInfo.Column("Info", "TEXT", false, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
                _columnsClientSimpleCompanyData.put("CompanyAttributeMask", new androidx.room.util.TableInfo.Column("CompanyAttributeMask", "INTEGER", true, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
                _columnsClientSimpleCompanyData.put("ChangeId", new androidx.room.util.TableInfo.Column("ChangeId", "INTEGER", false, 0, null, androidx.room.util.TableInfo.CREATED_FROM_ENTITY));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysClientSimpleCompanyData = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesClientSimpleCompanyData = new HashSet<androidx.room.util.TableInfo.Index>(0);
                final androidx.room.util.TableInfo _infoClientSimpleCompanyData = new androidx.room.util.TableInfo("ClientSimpleCompanyData", _columnsClientSimpleCompanyData, _foreignKeysClientSimpleCompanyData, _indicesClientSimpleCompanyData);
                final androidx.room.util.TableInfo _existingClientSimpleCompanyData = androidx.room.util.TableInfo.read(_db, "ClientSimpleCompanyData");
                // Any difference in columns, types, nullability or keys fails validation with an
                // expected/found message, which RoomOpenHelper turns into an exception instead of
                // opening a mismatched table.
                if (!_infoClientSimpleCompanyData.equals(_existingClientSimpleCompanyData)) {
                    return new RoomOpenHelper.ValidationResult(false, "ClientSimpleCompanyData(pl.garbevio.m.comboclientmobile.model.ClientSimpleCompanyData).\n"
                            + " Expected:\n" + _infoClientSimpleCompanyData + "\n"
                            + " Found:\n" + _existingClientSimpleCompanyData);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0158221ee5603284d0b68a76f11a964d", "eddbd239dc3ad204c15eceef58b786b6");
        // Builds the open-helper configuration from the caller's context and database name. The
        // configured factory decides which SQLite implementation actually opens the file.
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
        // Only ClientSimpleCompanyData is tracked; there are no shadow tables or views, so both
        // maps stay empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ClientSimpleCompanyData");
    }

    @Override
    public CompanyDataDao getCompanyDao() {
        // Double-checked lazy initialisation. Once the field is set, the fast path skips the lock,
        // and the second null test inside the lock stops two racing threads from each creating a
        // DAO.
        if (_companyDataDao != null) {
            return _companyDataDao;
        } else {
            synchronized (this) {
                if(_companyDataDao == null) {
                    _companyDataDao = new CompanyDataDaoImpl(this);
                }
                return _companyDataDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Rejects calls from the main thread, because the delete, checkpoint and vacuum below
        // block on disk I/O.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a Room transaction, so it commits as a whole and the invalidation
            // tracker is notified when the transaction ends.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ClientSimpleCompanyData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends. A full WAL checkpoint moves logged pages into the
            // main file, and the cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
