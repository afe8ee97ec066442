/*
 * Persists shipment items in the ShipmentItem table through Room and exposes them as an observable
 * list. Writes go through a reusable INSERT OR REPLACE adapter with 24 placeholders and a shared
 * delete-all statement, each run in a transaction off the main thread. observeAll() builds a
 * LiveData whose callable requeries the whole table and maps every row back into a ShipmentItem
 * when Room reports the table changed while the LiveData is observed. Times and the recipient are
 * stored as text through the DateTimeJson and ShipmentRecipientJson helpers, and the boolean flag
 * as 0 or 1.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pl.garbevio.m.comboclientmobile.model.ShipmentItem;

public final class ShipmentItemDaoImpl implements ShipmentDao {
    private final RoomDatabase database;
    /**
     * Created once in the constructor and reused for every insertAll() call; it binds and runs the
     * statement once per item.
     */
    private final androidx.room.EntityInsertionAdapter<ShipmentItem> insertionAdapter;
    private final androidx.room.SharedSQLiteStatement deleteAdapter;

    public ShipmentItemDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<ShipmentItem>(database) {
            @Override
            public String createQuery() {
                // A row that conflicts on a unique or primary key replaces the stored one instead
                // of failing, so an item whose key already exists is overwritten.
                return "INSERT OR REPLACE INTO `ShipmentItem` (`ShipmentItemId`,`ShipmentId`,`Id`,`Status`,`StartTime`,`StopTime`,`Title`,`Description`,`PointId`,`Latitude`,`Longitude`,`Index`,`StartOdometer`,`StopOdometer`,`TypeMask`,`UserId`,`CompanyId`,`Range`,`CanBeSetAsCurrentShipmentItem`,`Recipient`,`OptimalRouteDistance`,`OptimalRouteTime`,`OptimalRoutePoints`,`ExternalShipmentItemId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, ShipmentItem value) {
                statement.bindLong(1, value.ShipmentItemId);
                statement.bindLong(2, value.ShipmentId);
                if (value.Id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.Id);
                }
                statement.bindLong(4, value.Status);
                // Dates become strings through formatDateTime(); a null result is stored as NULL,
                // and the read side parses the same text back with parseDateTime().
                String startTime = app.serialization.DateTimeJson.formatDateTime(value.StartTime);
                if (startTime == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, startTime);
                }
                String stopTime = app.serialization.DateTimeJson.formatDateTime(value.StopTime);
                if (stopTime == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, stopTime);
                }
                if (value.Title == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.Title);
                }
                if (value.Description == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.Description);
                }
                statement.bindLong(9, value.PointId);
                // Latitude and Longitude are bound as whole numbers with bindLong and read back
                // with getInt, so they stay integers in the table.
                statement.bindLong(10, value.Latitude);
                statement.bindLong(11, value.Longitude);
                statement.bindLong(12, value.Index);
                // Odometer readings, like the route distance and time further down, are bound as
                // doubles and read back with getDouble.
                statement.bindDouble(13, value.StartOdometer);
                statement.bindDouble(14, value.StopOdometer);
                statement.bindLong(15, value.TypeMask);
                statement.bindLong(16, value.UserId);
                statement.bindLong(17, value.CompanyId);
                statement.bindLong(18, value.Range);
                // SQLite has no boolean type, so the flag is written as 1 for true and 0 for
                // false.
                statement.bindLong(19, value.CanBeSetAsCurrentShipmentItem ? 1 : 0);
                // The recipient object is flattened to JSON text; a null from toJson() goes in as
                // NULL.
                String recipientJson = app.serialization.ShipmentRecipientJson.toJson(value.Recipient);
                if (recipientJson == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, recipientJson);
                }
                statement.bindDouble(21, value.OptimalRouteDistance);
                statement.bindDouble(22, value.OptimalRouteTime);
                if (value.OptimalRoutePoints == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.OptimalRoutePoints);
                }
                if (value.ExternalShipmentItemId == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.ExternalShipmentItemId);
                }
            }
        };
        // Shared delete-all statement; delete() acquires and releases it around each use so the
        // compiled form can be reused.
        this.deleteAdapter = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ShipmentItem";
            }
        };
    }

    @Override
    public LiveData<List<ShipmentItem>> observeAll() {
        // Acquired once and reused by every run of the callable below, so it is not released after
        // each query; it is released in finalize().
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ShipmentItem", 0);

        // Room's invalidation tracker reruns call() after writes that touch ShipmentItem while the
        // LiveData is active; false means the read is not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"ShipmentItem"}, false, new Callable<List<ShipmentItem>>() {
            @Override
            public List<ShipmentItem> call() {
                // Each run opens its own cursor and closes it in finally, while the shared query
                // object stays alive for later runs.
                Cursor cursor = androidx.room.util.DBUtil.query(database, query, false, null);
                try {
                    // Looking up every column before reading rows throws at once if the schema
                    // lacks one, instead of failing partway through the rows.
                    int shipmentItemIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ShipmentItemId");
                    int shipmentIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ShipmentId");
                    int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "Id");
                    int statusIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "Status");
                    int startTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "StartTime");
                    int stopTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "StopTime");
                    int titleIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "Title");
                    int descriptionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "Description");
                    int pointIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "PointId");
                    int latitudeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "Latitude");
                    int longitudeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "Longitude");
                    int indexIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "Index");
                    int startOdometerIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "StartOdometer");
                    int stopOdometerIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "StopOdometer");
                    int typeMaskIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "TypeMask");
                    int userIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "UserId");
                    int companyIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "CompanyId");
                    int rangeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "Range");
                    int canBeSetAsCurrentIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "CanBeSetAsCurrentShipmentItem");
                    int recipientIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "Recipient");
                    int optimalRouteDistanceIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "OptimalRouteDistance");
                    int optimalRouteTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "OptimalRouteTime");
                    int optimalRoutePointsIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "OptimalRoutePoints");
                    int externalShipmentItemIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "ExternalShipmentItemId");
                    // Capacity is preset to the row count; an empty table yields an empty list,
                    // never null. Rows come in whatever order SQLite returns, since the query has
                    // no ORDER BY.
                    List<ShipmentItem> items = new ArrayList<>(cursor.getCount());
                    // Starting from the position before the first row, moveToNext() visits every
                    // row once and returns false after the last.
                    while (cursor.moveToNext()) {
                        ShipmentItem item = new ShipmentItem();
                        item.ShipmentItemId = cursor.getInt(shipmentItemIdIndex);
                        item.ShipmentId = cursor.getInt(shipmentIdIndex);
                        item.Id = cursor.getString(idIndex);
                        item.Status = cursor.getInt(statusIndex);
                        // Inverse of formatDateTime() in bind(); a NULL column arrives here as a
                        // null string.
                        item.StartTime = app.serialization.DateTimeJson.parseDateTime(cursor.getString(startTimeIndex));
                        item.StopTime = app.serialization.DateTimeJson.parseDateTime(cursor.getString(stopTimeIndex));
                        item.Title = cursor.getString(titleIndex);
                        item.Description = cursor.getString(descriptionIndex);
                        item.PointId = cursor.getInt(pointIdIndex);
                        item.Latitude = cursor.getInt(latitudeIndex);
                        item.Longitude = cursor.getInt(longitudeIndex);
                        item.Index = cursor.getInt(indexIndex);
                        item.StartOdometer = cursor.getDouble(startOdometerIndex);
                        item.StopOdometer = cursor.getDouble(stopOdometerIndex);
                        item.TypeMask = cursor.getInt(typeMaskIndex);
                        item.UserId = cursor.getInt(userIdIndex);
                        item.CompanyId = cursor.getInt(companyIdIndex);
                        item.Range = cursor.getInt(rangeIndex);
                        // Example: a stored 1 gives true and 0 gives false; any other non-zero
                        // value also gives true.
                        item.CanBeSetAsCurrentShipmentItem = cursor.getInt(canBeSetAsCurrentIndex) != 0;
                        // Rebuilds the recipient from the JSON text written by bind(); a NULL
                        // column reaches fromJson() as a null string.
                        item.Recipient = app.serialization.ShipmentRecipientJson.fromJson(cursor.getString(recipientIndex));
                        item.OptimalRouteDistance = cursor.getDouble(optimalRouteDistanceIndex);
                        item.OptimalRouteTime = cursor.getDouble(optimalRouteTimeIndex);
                        item.OptimalRoutePoints = cursor.getString(optimalRoutePointsIndex);
                        item.ExternalShipmentItemId = cursor.getString(externalShipmentItemIdIndex);
                        items.add(item);
                    }
                    return items;
                } finally {
                    cursor.close();
                }
            }

            // Runs only when the callable is garbage-collected and returns the query object that
            // every call() shares, so when it happens is up to the garbage collector.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public void insertAll(List<? extends ShipmentItem> items) {
        // All items are written between beginTransaction() and setTransactionSuccessful(). If insert() throws, the latter is skipped while endTransaction() still
        // runs from finally.
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // Inserts the items in list order through the shared adapter; two items sharing a key
            // leave only the later one stored, and an empty list commits an empty transaction.
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete() {
        // Removes every row. The statement is taken before beginTransaction() and handed back through release() after
        // endTransaction() in finally, so it is returned even when executeUpdateDelete() throws.
        this.database.assertNotMainThread();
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
}
