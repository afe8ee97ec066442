/*
 * Opens a SQLite file named tableName + ".db" that holds one cache table, with a text hash as its
 * key, JSON data and two millisecond timestamps.
 */
package app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private String tableName;

    public DbHelper(Context context, String tableName) {
        super(context, tableName + ".db", null, 4);
        this.tableName = tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + tableName + " (hash TEXT PRIMARY KEY,data TEXT,insertTime INTEGER, lastRequestTime INTEGER )");
    }

    /**
     * A downgrade takes the same drop-and-recreate path as an upgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Changing the schema version 4 passed to the constructor drops the table and rebuilds it
     * empty, losing every cached row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }
}
