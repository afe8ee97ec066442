package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.serialization.ClientInfoCollectionDataJson;
import pl.garbevio.m.comboclientmobile.model.ComboStartupParams;

/**
 * Access to the ComboStartupParams table, which is read back as a single row.
 */
public final class ComboStartupParamsDaoImpl implements ComboStartupParamsDao {
    private final RoomDatabase database;
    private final androidx.room.b<ComboStartupParams> insertionAdapter;
    private final androidx.room.p deleteAdapter;

    public ComboStartupParamsDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.b<ComboStartupParams>(database) {
            @Override
            public String d() {
                // The same replace-on-conflict insert. Bind positions 1 to 6 must follow this
                // column order.
                return "INSERT OR REPLACE INTO `ComboStartupParams` (`RoomId`,`MaxWarningVersion`,`MinAllowedVersion`,`ClientInfoCollection`,`AdditionalData`,`ExtendedData`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void g(e.s.a.f_2 statement, ComboStartupParams value) {
                statement.N(1, value.RoomId);
                if (value.MaxWarningVersion == null) {
                    statement.m0(2);
                } else {
                    statement.t(2, value.MaxWarningVersion);
                }
                if (value.MinAllowedVersion == null) {
                    statement.m0(3);
                } else {
                    statement.t(3, value.MinAllowedVersion);
                }
                // ClientInfoCollection is kept as JSON text and read back with fromJson in get.
                String clientInfoJson = ClientInfoCollectionDataJson.toJson(value.ClientInfoCollection);
                if (clientInfoJson == null) {
                    statement.m0(4);
                } else {
                    statement.t(4, clientInfoJson);
                }
                if (value.AdditionalData == null) {
                    statement.m0(5);
                } else {
                    statement.t(5, value.AdditionalData);
                }
                if (value.ExtendedData == null) {
                    statement.m0(6);
                } else {
                    statement.t(6, value.ExtendedData);
                }
            }
        };
        this.deleteAdapter = new androidx.room.p(database) {
            @Override
            public String d() {
                return "DELETE FROM ComboStartupParams";
            }
        };
    }

    @Override
    public void insert(ComboStartupParams params) {
        // If i() throws, t() is skipped and g() still runs from finally.
        this.database.b();
        this.database.c();
        try {
            this.insertionAdapter.i(params);
            this.database.t();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void delete() {
        this.database.b();
        // The statement is taken before c() and given back through f() in finally, even if w()
        // throws.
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

    @Override
    public ComboStartupParams get() {
        // Released in finally below, because this query runs once per call, unlike the observed
        // query in ShipmentItemDaoImpl.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ComboStartupParams", 0);
        this.database.b();
        Cursor cursor = androidx.room.s.c.b(this.database, query, false, null);
        try {
            int roomIdIndex = androidx.room.s.b.b(cursor, "RoomId");
            int maxWarningVersionIndex = androidx.room.s.b.b(cursor, "MaxWarningVersion");
            int minAllowedVersionIndex = androidx.room.s.b.b(cursor, "MinAllowedVersion");
            int clientInfoCollectionIndex = androidx.room.s.b.b(cursor, "ClientInfoCollection");
            int additionalDataIndex = androidx.room.s.b.b(cursor, "AdditionalData");
            int extendedDataIndex = androidx.room.s.b.b(cursor, "ExtendedData");
            ComboStartupParams result = null;
            // Only the first row is read and any further rows are ignored. An empty table returns
            // null.
            if (cursor.moveToFirst()) {
                result = new ComboStartupParams();
                result.RoomId = cursor.getInt(roomIdIndex);
                result.MaxWarningVersion = cursor.getString(maxWarningVersionIndex);
                result.MinAllowedVersion = cursor.getString(minAllowedVersionIndex);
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
