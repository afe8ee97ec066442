/*
 * Stores and loads startup parameters in the ComboStartupParams table through Room. The
 * constructor builds two reusable statements: an insert adapter that maps each field to a numbered
 * placeholder, and a shared delete-all statement. insert() and delete() run those statements
 * inside a transaction off the main thread, while get() runs a fresh SELECT and maps the first row
 * back into an object. The ClientInfoCollection field is kept as a JSON string, converted by
 * ClientInfoCollectionDataJson on both write and read.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.serialization.ClientInfoCollectionDataJson;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;

public final class ComboStartupParamsDaoImpl implements ComboStartupParamsDao {
    private final RoomDatabase database;
    private final androidx.room.EntityInsertionAdapter<ComboStartupParams> insertionAdapter;
    private final androidx.room.SharedSQLiteStatement deleteAdapter;

    public ComboStartupParamsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<ComboStartupParams>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a conflict on a unique or primary key replace the stored
                // row instead of failing, so inserting params whose key already exists overwrites
                // that row.
                return "INSERT OR REPLACE INTO `ComboStartupParams` (`RoomId`,`MaxWarningVersion`,`MinAllowedVersion`,`ClientInfoCollection`,`AdditionalData`,`ExtendedData`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, ComboStartupParams value) {
                // Placeholder numbers follow the column order in createQuery(), from 1 for RoomId
                // to 6 for ExtendedData; reordering one side without the other writes values into
                // the wrong columns.
                statement.bindLong(1, value.RoomId);
                // Each nullable string is checked and sent through bindNull() when null, so it is
                // stored as SQL NULL and reads back as null in get().
                if (value.MaxWarningVersion == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.MaxWarningVersion);
                }
                if (value.MinAllowedVersion == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.MinAllowedVersion);
                }
                // The collection is turned into JSON text first; a null returned by toJson() is
                // stored as NULL in column 4.
                String clientInfoJson = ClientInfoCollectionDataJson.toJson(value.ClientInfoCollection);
                if (clientInfoJson == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, clientInfoJson);
                }
                if (value.AdditionalData == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.AdditionalData);
                }
                if (value.ExtendedData == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.ExtendedData);
                }
            }
        };
        // Delete-all statement; SharedSQLiteStatement lets delete() reuse one compiled statement
        // across calls, provided each acquire() is paired with release().
        this.deleteAdapter = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComboStartupParams";
            }
        };
    }

    @Override
    public void insert(ComboStartupParams params) {
        // If insert() throws, setTransactionSuccessful() is skipped and endTransaction() still runs from finally.
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(params);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete() {
        this.database.assertNotMainThread();
        // The statement is taken before beginTransaction() and given back through release() in finally, even if executeUpdateDelete()
        // throws.
        androidx.sqlite.db.SupportSQLiteStatement statement = this.deleteAdapter.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAdapter.release(statement);
        }
    }

    @Override
    public ComboStartupParams get() {
        // Fresh query with zero bind arguments; it is handed back through release() in finally,
        // after the cursor is closed.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComboStartupParams", 0);
        this.database.assertNotMainThread();
        Cursor cursor = androidx.room.util.DBUtil.query(this.database, query, false, null);
        try {
            // Column lookups throw if the table lacks any expected column, so a schema mismatch
            // surfaces as an exception instead of wrong data.
            int roomIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "RoomId");
            int maxWarningVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "MaxWarningVersion");
            int minAllowedVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "MinAllowedVersion");
            int clientInfoCollectionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ClientInfoCollection");
            int additionalDataIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "AdditionalData");
            int extendedDataIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ExtendedData");
            ComboStartupParams result = null;
            // Only the first row is mapped; the SELECT has no ORDER BY, so with several rows which
            // one comes first is not fixed. An empty table leaves result null, and that null is
            // what get() returns.
            if (cursor.moveToFirst()) {
                result = new ComboStartupParams();
                result.RoomId = cursor.getInt(roomIdIndex);
                result.MaxWarningVersion = cursor.getString(maxWarningVersionIndex);
                result.MinAllowedVersion = cursor.getString(minAllowedVersionIndex);
                // Reverses the JSON conversion done in bind(); a NULL column reaches fromJson() as
                // a null string.
                result.ClientInfoCollection = ClientInfoCollectionDataJson.fromJson(cursor.getString(clientInfoCollectionIndex));
                result.AdditionalData = cursor.getString(additionalDataIndex);
                result.ExtendedData = cursor.getString(extendedDataIndex);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
