/*
 * Stores objects of one class as JSON rows in a per-table SQLite cache, keyed by a string the
 * caller chooses. put writes or overwrites a row and stamps both timestamps, get decodes the row
 * and refreshes lastRequestTime on a hit, and remove deletes the row. A readable and a writable
 * handle are opened in the constructor and used by every later call.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.util.DateUtils;
import pl.garbevio.comboclientmobile.tools.GsonUtils;

public class DiskStore<T> {
    /**
     * Target class used to decode the stored JSON in get.
     */
    private final Class<T> type;

    private DbHelper dbHelper;

    private SQLiteDatabase readDb;

    private SQLiteDatabase writeDb;

    private String tableName;

    public DiskStore(Context applicationContext, String tableName, Class<T> type) {
        this.tableName = tableName;
        if (dbHelper == null) {
            dbHelper = new DbHelper(applicationContext, tableName);
            readDb = dbHelper.getReadableDatabase();
            writeDb = dbHelper.getWritableDatabase();
        }
        this.type = type;
    }

    public void put(String key, T object) {

        ContentValues cv = new ContentValues();
        cv.put("hash", key);
        cv.put("data", GsonUtils.toJson(object));
        cv.put("insertTime", DateUtils.now().getTime());
        cv.put("lastRequestTime", DateUtils.now().getTime());
        // replace inserts a row or, when the hash key already exists, overwrites the whole row, so
        // putting a key again also resets its insertTime.
        writeDb.replace(tableName, null, cv);

    }


    public T get(String key) {
        String[] projection = {
                "data"
        };


        ArrayList<String> selectionArgs = new ArrayList<>();


        String selection = "";
        selection += "hash = ?";
        selectionArgs.add(key);

        Cursor cursor = readDb.query(
                tableName,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs.toArray(new String[0]),          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );


        T result = null;
        // hash is the primary key, so at most one row matches, and when no row matches result
        // stays null.
        while (cursor.moveToNext()) {
            String data = cursor.getString(
                    cursor.getColumnIndexOrThrow("data"));
            result = GsonUtils.fromJsonClass(data, type);
        }
        cursor.close();
        // lastRequestTime changes only on a hit; a miss writes nothing.
        if (result != null) {
            updateRequestTime(key);
        }
        return result;
    }

    public void remove(String key) {
        String selection = "hash = ? ";
        String[] selectionArgs = {key};
        // Deleting a key that has no row changes nothing.
        writeDb.delete(tableName, selection, selectionArgs);
    }

    /**
     * Touches only lastRequestTime, so insertTime keeps the value put gave it.
     */
    protected void updateRequestTime(String hash) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("lastRequestTime", DateUtils.now().getTime());

        String selection = "hash = ? ";
        String[] selectionArgs = {hash};

        writeDb.update(tableName, updateValues, selection, selectionArgs);

    }

}
