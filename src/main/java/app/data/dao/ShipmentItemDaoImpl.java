package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pl.garbevio.m.comboclientmobile.model.ShipmentItem;

/**
 * Access to the ShipmentItem table: bulk insert with replace, deletion of every row, and an
 * observed read of the whole table.
 */
public final class ShipmentItemDaoImpl implements ShipmentDao {
    private final RoomDatabase database;
    private final androidx.room.b<ShipmentItem> insertionAdapter;
    private final androidx.room.p deleteAdapter;

    public ShipmentItemDaoImpl(RoomDatabase database) {
        this.database = database;
        // Bind positions 1 to 24 follow the column list in the INSERT text, so adding, removing or
        // reordering a column means changing both together.
        this.insertionAdapter = new androidx.room.b<ShipmentItem>(database) {
            @Override
            public String d() {
                // INSERT OR REPLACE makes a row that collides on a unique or primary key overwrite
                // the stored row instead of failing.
                return "INSERT OR REPLACE INTO `ShipmentItem` (`ShipmentItemId`,`ShipmentId`,`Id`,`Status`,`StartTime`,`StopTime`,`Title`,`Description`,`PointId`,`Latitude`,`Longitude`,`Index`,`StartOdometer`,`StopOdometer`,`TypeMask`,`UserId`,`CompanyId`,`Range`,`CanBeSetAsCurrentShipmentItem`,`Recipient`,`OptimalRouteDistance`,`OptimalRouteTime`,`OptimalRoutePoints`,`ExternalShipmentItemId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(e.s.a.f_2 statement, ShipmentItem value) {
                statement.N(1, value.ShipmentItemId);
                statement.N(2, value.ShipmentId);
                if (value.Id == null) {
                    statement.m0(3);
                } else {
                    statement.t(3, value.Id);
                }
                statement.N(4, value.Status);
                // The time is stored as the formatter's string, and whenever the formatter returns
                // null the null branch is taken instead.
                String startTime = app.serialization.DateTimeJson.formatDateTime(value.StartTime);
                if (startTime == null) {
                    statement.m0(5);
                } else {
                    statement.t(5, startTime);
                }
                String stopTime = app.serialization.DateTimeJson.formatDateTime(value.StopTime);
                if (stopTime == null) {
                    statement.m0(6);
                } else {
                    statement.t(6, stopTime);
                }
                if (value.Title == null) {
                    statement.m0(7);
                } else {
                    statement.t(7, value.Title);
                }
                if (value.Description == null) {
                    statement.m0(8);
                } else {
                    statement.t(8, value.Description);
                }
                statement.N(9, value.PointId);
                statement.N(10, value.Latitude);
                statement.N(11, value.Longitude);
                statement.N(12, value.Index);
                statement.C(13, value.StartOdometer);
                statement.C(14, value.StopOdometer);
                statement.N(15, value.TypeMask);
                statement.N(16, value.UserId);
                statement.N(17, value.CompanyId);
                statement.N(18, value.Range);
                // Stored as 1 or 0, while the read side treats any non-zero value as true.
                statement.N(19, value.CanBeSetAsCurrentShipmentItem ? 1 : 0);
                // Recipient is kept as JSON text and must round-trip through fromJson in
                // observeAll.
                String recipientJson = app.serialization.ShipmentRecipientJson.toJson(value.Recipient);
                if (recipientJson == null) {
                    statement.m0(20);
                } else {
                    statement.t(20, recipientJson);
                }
                statement.C(21, value.OptimalRouteDistance);
                statement.C(22, value.OptimalRouteTime);
                if (value.OptimalRoutePoints == null) {
                    statement.m0(23);
                } else {
                    statement.t(23, value.OptimalRoutePoints);
                }
                if (value.ExternalShipmentItemId == null) {
                    statement.m0(24);
                } else {
                    statement.t(24, value.ExternalShipmentItemId);
                }
            }
        };
        this.deleteAdapter = new androidx.room.p(database) {
            @Override
            public String d() {
                return "DELETE FROM ShipmentItem";
            }
        };
    }

    @Override
    public LiveData<List<ShipmentItem>> observeAll() {
        // Acquired once and reused every time the observed query re-runs. It is released only from
        // finalize below, never after a single run.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ShipmentItem", 0);

        return database.i().d(new String[]{"ShipmentItem"}, false, new Callable<List<ShipmentItem>>() {
            @Override
            public List<ShipmentItem> call() {
                // Column positions are looked up by name once per run, so the loop below does not
                // depend on the column order of SELECT *.
                Cursor cursor = androidx.room.s.c.b(database, query, false, null);
                try {
                    int shipmentItemIdIndex = androidx.room.s.b.b(cursor, "ShipmentItemId");
                    int shipmentIdIndex = androidx.room.s.b.b(cursor, "ShipmentId");
                    int idIndex = androidx.room.s.b.b(cursor, "Id");
                    int statusIndex = androidx.room.s.b.b(cursor, "Status");
                    int startTimeIndex = androidx.room.s.b.b(cursor, "StartTime");
                    int stopTimeIndex = androidx.room.s.b.b(cursor, "StopTime");
                    int titleIndex = androidx.room.s.b.b(cursor, "Title");
                    int descriptionIndex = androidx.room.s.b.b(cursor, "Description");
                    int pointIdIndex = androidx.room.s.b.b(cursor, "PointId");
                    int latitudeIndex = androidx.room.s.b.b(cursor, "Latitude");
                    int longitudeIndex = androidx.room.s.b.b(cursor, "Longitude");
                    int indexIndex = androidx.room.s.b.b(cursor, "Index");
                    int startOdometerIndex = androidx.room.s.b.b(cursor, "StartOdometer");
                    int stopOdometerIndex = androidx.room.s.b.b(cursor, "StopOdometer");
                    int typeMaskIndex = androidx.room.s.b.b(cursor, "TypeMask");
                    int userIdIndex = androidx.room.s.b.b(cursor, "UserId");
                    int companyIdIndex = androidx.room.s.b.b(cursor, "CompanyId");
                    int rangeIndex = androidx.room.s.b.b(cursor, "Range");
                    int canBeSetAsCurrentIndex = androidx.room.s.b.b(cursor, "CanBeSetAsCurrentShipmentItem");
                    int recipientIndex = androidx.room.s.b.b(cursor, "Recipient");
                    int optimalRouteDistanceIndex = androidx.room.s.b.b(cursor, "OptimalRouteDistance");
                    int optimalRouteTimeIndex = androidx.room.s.b.b(cursor, "OptimalRouteTime");
                    int optimalRoutePointsIndex = androidx.room.s.b.b(cursor, "OptimalRoutePoints");
                    int externalShipmentItemIdIndex = androidx.room.s.b.b(cursor, "ExternalShipmentItemId");
                    // An empty table yields an empty list, not null.
                    List<ShipmentItem> items = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        ShipmentItem item = new ShipmentItem();
                        item.ShipmentItemId = cursor.getInt(shipmentItemIdIndex);
                        item.ShipmentId = cursor.getInt(shipmentIdIndex);
                        item.Id = cursor.getString(idIndex);
                        item.Status = cursor.getInt(statusIndex);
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
                        item.CanBeSetAsCurrentShipmentItem = cursor.getInt(canBeSetAsCurrentIndex) != 0;
                        item.Recipient = app.serialization.ShipmentRecipientJson.fromJson(cursor.getString(recipientIndex));
                        item.OptimalRouteDistance = cursor.getDouble(optimalRouteDistanceIndex);
                        item.OptimalRouteTime = cursor.getDouble(optimalRouteTimeIndex);
                        item.OptimalRoutePoints = cursor.getString(optimalRoutePointsIndex);
                        item.ExternalShipmentItemId = cursor.getString(externalShipmentItemIdIndex);
                        items.add(item);
                    }
                    return items;
                } finally {
                    // Closing in finally frees the cursor even when a row fails to convert.
                    cursor.close();
                }
            }

            // Releasing here ties the query's lifetime to this Callable rather than to one run of
            // it.
            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public void insertAll(List<? extends ShipmentItem> items) {
        // All items are written between c() and t(). If h() throws, t() is skipped while g() still
        // runs from finally.
        this.database.b();
        this.database.c();
        try {
            this.insertionAdapter.h(items);
            this.database.t();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void delete() {
        // Removes every row. The statement is taken before c() and handed back through f() after
        // g() in finally, so it is returned even when w() throws.
        this.database.b();
        e.s.a.f_2 statement = this.deleteAdapter.a();
        this.database.c();
        try {
            statement.w();
            this.database.t();
        } finally {
            this.database.g();
            this.deleteAdapter.f(statement);
        }
    }
}
