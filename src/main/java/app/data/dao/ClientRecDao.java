/*
 * Stores and loads ClientRecData rows in a Room database through the RecDao operations: batch
 * insert-or-replace, full reads either once or as LiveData, listing ObjId values, deleting all
 * rows, deleting by ObjId and deleting all but a given set. On write, each entity is bound
 * positionally into a 60-column INSERT. Timestamps, integer lists, the sensor input list and ATRec
 * become text through the DateTimeJson, IntegerListJson, ClientSensorInputDataListJson and
 * AltTaxiRecordJson helpers, and booleans become 1 or 0. The two readers, get and observeAll, use
 * the same column-by-column mapping back to ClientRecData, parsing the text columns with the
 * matching helpers. Any column added, removed or reordered must be changed in the INSERT column
 * list, the bind indices and both readers together.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.serialization.AltTaxiRecordJson;
import app.serialization.ClientSensorInputDataListJson;
import app.serialization.DateTimeJson;
import app.serialization.IntegerListJson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pl.garbevio.m.comboclientmobile.model.ClientRecData;

/**
 * Holds one database handle plus two reusable statement holders: the insertion adapter used by
 * insertAll and the shared DELETE used by delete. Every query or write in the class runs through
 * the same RoomDatabase instance.
 */
public final class ClientRecDao implements RecDao {
    /**
     * The single database every method queries and opens transactions on; observeAll also takes
     * its invalidation tracker from it.
     */
    private final RoomDatabase database;

    /**
     * Binds one ClientRecData into the INSERT OR REPLACE text below; insertAll hands it the whole
     * list so the compiled statement is reused for each row.
     */
    private final EntityInsertionAdapter<ClientRecData> insertionAdapter;

    /**
     * Holds the parameterless DELETE used by delete(); it is acquired and released around each
     * use, so the statement can be shared across calls instead of compiled each time.
     */
    private final SharedSQLiteStatement clearStatement;

    /**
     * Only builds the two statement holders; no SQL runs and nothing is read from the database
     * while constructing.
     */
    public ClientRecDao(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ClientRecData>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ClientRecData value) {
                // Bind positions are 1-based and must line up with the column order in
                // createQuery: position 1 is RoadType, 2 is RoadTypeName, and so on up to 60 for
                // ATRec. Shifting one side without the other stores values under the wrong column
                // names without any error.
                statement.bindLong(1, value.RoadType);
                // Each nullable string gets an explicit bindNull branch, so a null field is stored
                // as SQL NULL and comes back as null through Cursor.getString in the readers.
                if (value.RoadTypeName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.RoadTypeName);
                }
                // RecId and ChangeId are bound as 64-bit values and read back with getLong, so
                // they round-trip at full width.
                statement.bindLong(3, value.RecId);
                statement.bindLong(4, value.ChangeId);
                statement.bindLong(5, value.ObjId);
                // The timestamp is turned into text by DateTimeJson.formatDateTime and read back
                // with DateTimeJson.parseDateTime, so the stored form is whatever those two agree
                // on; a null text result is stored as NULL.
                String _tmp_innerRecTime = DateTimeJson.formatDateTime(value.RecTime);
                if (_tmp_innerRecTime == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp_innerRecTime);
                }
                String _tmp_innerLastValidGpsTime = DateTimeJson.formatDateTime(value.LastValidGpsTime);
                if (_tmp_innerLastValidGpsTime == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_innerLastValidGpsTime);
                }
                // Lat and Lon are stored as integers and read back with getInt, so whatever
                // integer encoding the entity uses is kept as is; no conversion to degrees happens
                // here.
                statement.bindLong(8, value.Lat);
                statement.bindLong(9, value.Lon);
                statement.bindLong(10, value.Dir);
                statement.bindLong(11, value.Speed);
                statement.bindLong(12, value.MaxSpeed);
                statement.bindLong(13, value.GpsSatNum);
                statement.bindLong(14, value.GpsStatus);
                // Booleans are stored as 1 for true and 0 for false; the readers treat any nonzero
                // value as true, so a stored 2 would also read as true.
                final int _tmp_1 = value.IsConnected ? 1 : 0;
                statement.bindLong(15, _tmp_1);
                // The integer list is stored as a single JSON text column produced by
                // IntegerListJson; if the helper returns null, the column is NULL and
                // IntegerListJson.fromJson receives null on the way back.
                String _tmp_innerActiveInputs = IntegerListJson.toJson(value.ActiveInputs);
                if (_tmp_innerActiveInputs == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, _tmp_innerActiveInputs);
                }
                if (value.Location == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.Location);
                }
                if (value.City == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.City);
                }
                if (value.Street == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.Street);
                }
                if (value.ZipCode == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.ZipCode);
                }
                if (value.DriverName == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.DriverName);
                }
                // DriverId is stored as a plain integer even when DriverName is null; the two
                // columns are bound independently.
                statement.bindLong(22, value.DriverId);
                if (value.GsmSignalLevel == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, value.GsmSignalLevel);
                }
                if (value.BatteryLevel == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, value.BatteryLevel);
                }
                // The sensor input list is flattened to JSON text by
                // ClientSensorInputDataListJson; a null text result takes the NULL branch like the
                // other serialized columns.
                String _tmp_innerSensorDataInputList = ClientSensorInputDataListJson.toJson(value.SensorDataInputList);
                if (_tmp_innerSensorDataInputList == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, _tmp_innerSensorDataInputList);
                }
                // Floating-point columns go through bindDouble; the readers use getDouble for some
                // and getFloat for others such as SensorAcc and the temperatures, so those come
                // back at float precision.
                statement.bindDouble(26, value.CalcDist);
                final int _tmp_2 = value.IsAlarm ? 1 : 0;
                statement.bindLong(27, _tmp_2);
                if (value.GroupName == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, value.GroupName);
                }
                // RoadSpeedLimit is written as a 64-bit integer but both readers fetch it with
                // getShort, so only values within the short range come back unchanged.
                statement.bindLong(29, value.RoadSpeedLimit);
                statement.bindLong(30, value.Speeding);
                statement.bindLong(31, value.GpsAccuracy);
                statement.bindDouble(32, value.SensorFuel);
                statement.bindLong(33, value.SensorRota);
                statement.bindDouble(34, value.CalcOdometer);
                statement.bindDouble(35, value.SensorAcc);
                statement.bindDouble(36, value.InternalTemp);
                statement.bindDouble(37, value.SensorTemp1);
                statement.bindDouble(38, value.SensorTemp2);
                statement.bindDouble(39, value.SensorTemp3);
                statement.bindDouble(40, value.SensorTemp4);
                statement.bindLong(41, value.CalcDeleted);
                // CalcRecState is written with bindLong but read through getShort and a (byte)
                // cast, so only its low 8 bits survive: a stored 300 would read back as 44.
                statement.bindLong(42, value.CalcRecState);
                statement.bindLong(43, value.GoogleRoadSpeedLimit);
                statement.bindDouble(44, value.XForceMaxInG);
                statement.bindDouble(45, value.XForceMinInG);
                statement.bindDouble(46, value.YForceMaxInG);
                statement.bindDouble(47, value.YForceMinInG);
                statement.bindDouble(48, value.ZForceMaxInG);
                statement.bindDouble(49, value.ZForceMinInG);
                statement.bindLong(50, value.ShipmentId);
                statement.bindLong(51, value.ShipmentItemId);
                statement.bindLong(52, value.LastShipmentItemChangedRecId);
                statement.bindLong(53, value.LastChangeInCurrentShipmentItemRecId);
                statement.bindLong(54, value.LastCurrentShipmentItemStatus);
                statement.bindLong(55, value.LastRecChangedCounter);
                // IsVirtual, IsSelected and IsAvailable follow the same 1 or 0 encoding as
                // IsConnected and IsAlarm.
                final int _tmp_3 = value.IsVirtual ? 1 : 0;
                statement.bindLong(56, _tmp_3);
                final int _tmp_4 = value.IsSelected ? 1 : 0;
                statement.bindLong(57, _tmp_4);
                final int _tmp_5 = value.IsAvailable ? 1 : 0;
                statement.bindLong(58, _tmp_5);
                // Range is a plain integer column read back with getInt.
                statement.bindLong(59, value.Range);
                // ATRec is stored as JSON text from AltTaxiRecordJson and rebuilt with
                // AltTaxiRecordJson.fromJson in both readers; a null text result becomes NULL.
                String _tmp_innerATRec = AltTaxiRecordJson.toJson(value.ATRec);
                if (_tmp_innerATRec == null) {
                    statement.bindNull(60);
                } else {
                    statement.bindString(60, _tmp_innerATRec);
                }
            }

            // INSERT OR REPLACE makes a row that conflicts on a key or unique constraint replace
            // the stored row instead of aborting the batch. The 60 placeholders correspond
            // one-to-one with bind positions 1 to 60 above.
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ClientRecData` (`RoadType`,`RoadTypeName`,`RecId`,`ChangeId`,`ObjId`,`RecTime`,`LastValidGpsTime`,`Lat`,`Lon`,`Dir`,`Speed`,`MaxSpeed`,`GpsSatNum`,`GpsStatus`,`IsConnected`,`ActiveInputs`,`Location`,`City`,`Street`,`ZipCode`,`DriverName`,`DriverId`,`GsmSignalLevel`,`BatteryLevel`,`SensorDataInputList`,`CalcDist`,`IsAlarm`,`GroupName`,`RoadSpeedLimit`,`Speeding`,`GpsAccuracy`,`SensorFuel`,`SensorRota`,`CalcOdometer`,`SensorAcc`,`InternalTemp`,`SensorTemp1`,`SensorTemp2`,`SensorTemp3`,`SensorTemp4`,`CalcDeleted`,`CalcRecState`,`GoogleRoadSpeedLimit`,`XForceMaxInG`,`XForceMinInG`,`YForceMaxInG`,`YForceMinInG`,`ZForceMaxInG`,`ZForceMinInG`,`ShipmentId`,`ShipmentItemId`,`LastShipmentItemChangedRecId`,`LastChangeInCurrentShipmentItemRecId`,`LastCurrentShipmentItemStatus`,`LastRecChangedCounter`,`IsVirtual`,`IsSelected`,`IsAvailable`,`Range`,`ATRec`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Removes every row of ClientRecData with no WHERE clause; delete() is its only user here.
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM ClientRecData";
                return query;
            }
        };
    }

    /**
     * Returns LiveData that re-runs the full SELECT each time the ClientRecData table is
     * invalidated while the LiveData is observed, for example after insertAll or any delete here.
     * The query object is acquired once, outside the callable, and reused for every re-run rather
     * than being released after each query.
     */
    @Override
    public LiveData<List<ClientRecData>> observeAll() {
        final String _sql = "SELECT * FROM ClientRecData";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array tells the invalidation tracker which writes should refresh this
        // LiveData; a table the query reads but that is left out of the array would not trigger
        // refreshes. The false flag means the callable is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[] {"ClientRecData"}, false, new Callable<List<ClientRecData>>() {
            @Override
            public List<ClientRecData> call() {
                // Each refresh opens a new cursor over all rows; no cancellation signal is passed,
                // so a running refresh finishes even if nobody observes it any more.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once per query rather than per row;
                    // getColumnIndexOrThrow fails the whole refresh if any mapped column is
                    // missing from the table.
                    final int _cursorIndexOfRoadType = CursorUtil.getColumnIndexOrThrow(_cursor, "RoadType");
                    final int _cursorIndexOfRoadTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "RoadTypeName");
                    final int _cursorIndexOfRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "RecId");
                    final int _cursorIndexOfChangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ChangeId");
                    final int _cursorIndexOfObjId = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjId");
                    final int _cursorIndexOfRecTime = CursorUtil.getColumnIndexOrThrow(_cursor, "RecTime");
                    final int _cursorIndexOfLastValidGpsTime = CursorUtil.getColumnIndexOrThrow(_cursor, "LastValidGpsTime");
                    final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "Lat");
                    final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "Lon");
                    final int _cursorIndexOfDir = CursorUtil.getColumnIndexOrThrow(_cursor, "Dir");
                    final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "Speed");
                    final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "MaxSpeed");
                    final int _cursorIndexOfGpsSatNum = CursorUtil.getColumnIndexOrThrow(_cursor, "GpsSatNum");
                    final int _cursorIndexOfGpsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "GpsStatus");
                    final int _cursorIndexOfIsConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConnected");
                    final int _cursorIndexOfActiveInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "ActiveInputs");
                    final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "Location");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "City");
                    final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "Street");
                    final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ZipCode");
                    final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "DriverName");
                    final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "DriverId");
                    final int _cursorIndexOfGsmSignalLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "GsmSignalLevel");
                    final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "BatteryLevel");
                    final int _cursorIndexOfSensorDataInputList = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorDataInputList");
                    final int _cursorIndexOfCalcDist = CursorUtil.getColumnIndexOrThrow(_cursor, "CalcDist");
                    final int _cursorIndexOfIsAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "IsAlarm");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupName");
                    final int _cursorIndexOfRoadSpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "RoadSpeedLimit");
                    final int _cursorIndexOfSpeeding = CursorUtil.getColumnIndexOrThrow(_cursor, "Speeding");
                    final int _cursorIndexOfGpsAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "GpsAccuracy");
                    final int _cursorIndexOfSensorFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorFuel");
                    final int _cursorIndexOfSensorRota = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorRota");
                    final int _cursorIndexOfCalcOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "CalcOdometer");
                    final int _cursorIndexOfSensorAcc = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorAcc");
                    final int _cursorIndexOfInternalTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "InternalTemp");
                    final int _cursorIndexOfSensorTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorTemp1");
                    final int _cursorIndexOfSensorTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorTemp2");
                    final int _cursorIndexOfSensorTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorTemp3");
                    final int _cursorIndexOfSensorTemp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorTemp4");
                    final int _cursorIndexOfCalcDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "CalcDeleted");
                    final int _cursorIndexOfCalcRecState = CursorUtil.getColumnIndexOrThrow(_cursor, "CalcRecState");
                    final int _cursorIndexOfGoogleRoadSpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "GoogleRoadSpeedLimit");
                    final int _cursorIndexOfXForceMaxInG = CursorUtil.getColumnIndexOrThrow(_cursor, "XForceMaxInG");
                    final int _cursorIndexOfXForceMinInG = CursorUtil.getColumnIndexOrThrow(_cursor, "XForceMinInG");
                    final int _cursorIndexOfYForceMaxInG = CursorUtil.getColumnIndexOrThrow(_cursor, "YForceMaxInG");
                    final int _cursorIndexOfYForceMinInG = CursorUtil.getColumnIndexOrThrow(_cursor, "YForceMinInG");
                    final int _cursorIndexOfZForceMaxInG = CursorUtil.getColumnIndexOrThrow(_cursor, "ZForceMaxInG");
                    final int _cursorIndexOfZForceMinInG = CursorUtil.getColumnIndexOrThrow(_cursor, "ZForceMinInG");
                    final int _cursorIndexOfShipmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "ShipmentId");
                    final int _cursorIndexOfShipmentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "ShipmentItemId");
                    final int _cursorIndexOfLastShipmentItemChangedRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "LastShipmentItemChangedRecId");
                    final int _cursorIndexOfLastChangeInCurrentShipmentItemRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "LastChangeInCurrentShipmentItemRecId");
                    final int _cursorIndexOfLastCurrentShipmentItemStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "LastCurrentShipmentItemStatus");
                    final int _cursorIndexOfLastRecChangedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "LastRecChangedCounter");
                    final int _cursorIndexOfIsVirtual = CursorUtil.getColumnIndexOrThrow(_cursor, "IsVirtual");
                    final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "IsSelected");
                    final int _cursorIndexOfIsAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "IsAvailable");
                    final int _cursorIndexOfRange = CursorUtil.getColumnIndexOrThrow(_cursor, "Range");
                    final int _cursorIndexOfATRec = CursorUtil.getColumnIndexOrThrow(_cursor, "ATRec");
                    // The row count only presizes the list; an empty table gives an empty list,
                    // never null.
                    final List<ClientRecData> _result = new ArrayList<ClientRecData>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ClientRecData _item;
                        // A fresh ClientRecData is built for every row, so callers never share
                        // instances between refreshes.
                        _item = new ClientRecData();
                        _item.RoadType = _cursor.getInt(_cursorIndexOfRoadType);
                        // getString yields null for SQL NULL, so nullable text columns round-trip
                        // as null.
                        _item.RoadTypeName = _cursor.getString(_cursorIndexOfRoadTypeName);
                        _item.RecId = _cursor.getLong(_cursorIndexOfRecId);
                        _item.ChangeId = _cursor.getLong(_cursorIndexOfChangeId);
                        _item.ObjId = _cursor.getInt(_cursorIndexOfObjId);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfRecTime);
                        // The stored text goes back through DateTimeJson.parseDateTime, which also
                        // receives null when the column is NULL.
                        _item.RecTime = DateTimeJson.parseDateTime(_tmp);
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfLastValidGpsTime);
                        _item.LastValidGpsTime = DateTimeJson.parseDateTime(_tmp_1);
                        _item.Lat = _cursor.getInt(_cursorIndexOfLat);
                        _item.Lon = _cursor.getInt(_cursorIndexOfLon);
                        _item.Dir = _cursor.getInt(_cursorIndexOfDir);
                        _item.Speed = _cursor.getInt(_cursorIndexOfSpeed);
                        _item.MaxSpeed = _cursor.getInt(_cursorIndexOfMaxSpeed);
                        _item.GpsSatNum = _cursor.getInt(_cursorIndexOfGpsSatNum);
                        _item.GpsStatus = _cursor.getInt(_cursorIndexOfGpsStatus);
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsConnected);
                        // Any nonzero stored value maps to true; only 0 maps to false.
                        _item.IsConnected = _tmp_2 != 0;
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfActiveInputs);
                        // Rebuilds the integer list from its JSON text; the same call is made in
                        // get, so both readers return equal objects for the same row.
                        _item.ActiveInputs = IntegerListJson.fromJson(_tmp_3);
                        _item.Location = _cursor.getString(_cursorIndexOfLocation);
                        _item.City = _cursor.getString(_cursorIndexOfCity);
                        _item.Street = _cursor.getString(_cursorIndexOfStreet);
                        _item.ZipCode = _cursor.getString(_cursorIndexOfZipCode);
                        _item.DriverName = _cursor.getString(_cursorIndexOfDriverName);
                        _item.DriverId = _cursor.getInt(_cursorIndexOfDriverId);
                        _item.GsmSignalLevel = _cursor.getString(_cursorIndexOfGsmSignalLevel);
                        _item.BatteryLevel = _cursor.getString(_cursorIndexOfBatteryLevel);
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfSensorDataInputList);
                        _item.SensorDataInputList = ClientSensorInputDataListJson.fromJson(_tmp_4);
                        _item.CalcDist = _cursor.getDouble(_cursorIndexOfCalcDist);
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfIsAlarm);
                        _item.IsAlarm = _tmp_5 != 0;
                        _item.GroupName = _cursor.getString(_cursorIndexOfGroupName);
                        // Read as a short even though it was written with bindLong.
                        _item.RoadSpeedLimit = _cursor.getShort(_cursorIndexOfRoadSpeedLimit);
                        _item.Speeding = _cursor.getInt(_cursorIndexOfSpeeding);
                        _item.GpsAccuracy = _cursor.getInt(_cursorIndexOfGpsAccuracy);
                        _item.SensorFuel = _cursor.getDouble(_cursorIndexOfSensorFuel);
                        _item.SensorRota = _cursor.getInt(_cursorIndexOfSensorRota);
                        _item.CalcOdometer = _cursor.getDouble(_cursorIndexOfCalcOdometer);
                        _item.SensorAcc = _cursor.getFloat(_cursorIndexOfSensorAcc);
                        _item.InternalTemp = _cursor.getFloat(_cursorIndexOfInternalTemp);
                        _item.SensorTemp1 = _cursor.getFloat(_cursorIndexOfSensorTemp1);
                        _item.SensorTemp2 = _cursor.getFloat(_cursorIndexOfSensorTemp2);
                        _item.SensorTemp3 = _cursor.getFloat(_cursorIndexOfSensorTemp3);
                        _item.SensorTemp4 = _cursor.getFloat(_cursorIndexOfSensorTemp4);
                        _item.CalcDeleted = _cursor.getInt(_cursorIndexOfCalcDeleted);
                        final short _tmp_6;
                        // Fetched as a short and then narrowed by the cast, keeping only the low 8
                        // bits.
                        _tmp_6 = _cursor.getShort(_cursorIndexOfCalcRecState);
                        _item.CalcRecState = (byte) _tmp_6;
                        _item.GoogleRoadSpeedLimit = _cursor.getInt(_cursorIndexOfGoogleRoadSpeedLimit);
                        _item.XForceMaxInG = _cursor.getDouble(_cursorIndexOfXForceMaxInG);
                        _item.XForceMinInG = _cursor.getDouble(_cursorIndexOfXForceMinInG);
                        _item.YForceMaxInG = _cursor.getDouble(_cursorIndexOfYForceMaxInG);
                        _item.YForceMinInG = _cursor.getDouble(_cursorIndexOfYForceMinInG);
                        _item.ZForceMaxInG = _cursor.getDouble(_cursorIndexOfZForceMaxInG);
                        _item.ZForceMinInG = _cursor.getDouble(_cursorIndexOfZForceMinInG);
                        _item.ShipmentId = _cursor.getInt(_cursorIndexOfShipmentId);
                        _item.ShipmentItemId = _cursor.getInt(_cursorIndexOfShipmentItemId);
                        _item.LastShipmentItemChangedRecId = _cursor.getLong(_cursorIndexOfLastShipmentItemChangedRecId);
                        _item.LastChangeInCurrentShipmentItemRecId = _cursor.getLong(_cursorIndexOfLastChangeInCurrentShipmentItemRecId);
                        _item.LastCurrentShipmentItemStatus = _cursor.getInt(_cursorIndexOfLastCurrentShipmentItemStatus);
                        _item.LastRecChangedCounter = _cursor.getInt(_cursorIndexOfLastRecChangedCounter);
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfIsVirtual);
                        _item.IsVirtual = _tmp_7 != 0;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfIsSelected);
                        _item.IsSelected = _tmp_8 != 0;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfIsAvailable);
                        _item.IsAvailable = _tmp_9 != 0;
                        _item.Range = _cursor.getInt(_cursorIndexOfRange);
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfATRec);
                        // Rebuilds ATRec from JSON text with the helper paired to the one used in
                        // bind.
                        _item.ATRec = AltTaxiRecordJson.fromJson(_tmp_10);
                        _result.add(_item);
                    }
                    // The finally closes the cursor even if a JSON or date helper throws midway,
                    // but the query object is kept because later refreshes reuse it.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the shared query only when this callable is finalized, since every refresh
            // of the LiveData uses the same acquired query object.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Writes the whole list inside one transaction, so a failure on any row rolls back the rows
     * already inserted in that call. An empty list opens and commits an empty transaction.
     */
    @Override
    public void insertAll(List<? extends ClientRecData> recs) {
        // Refuses to run when called from inside a suspending Room transaction, where this
        // blocking call is not allowed.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter binds and executes each element in list order; with REPLACE semantics, a
            // later element that conflicts with an earlier one in the same list overwrites it.
            this.insertionAdapter.insert(recs);
            // Only reached when every insert returned; if one throws, this is skipped and
            // endTransaction rolls the batch back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes rows whose ObjId is in the given list, inside its own transaction. The SQL is built
     * per call with one placeholder per id: three ids give "DELETE FROM ClientRecData where ObjId
     * in (?,?,?)".
     */
    @Override
    public void deleteByIds(List<Integer> ids) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM ClientRecData where ObjId in (");
        final int _inputSize = ids.size();
        // Appends as many comma-separated placeholders as there are ids; with an empty list
        // nothing is appended between the parentheses.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call because the placeholder count changes with the list size,
        // and closed in the finally.
        final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null id is bound as SQL NULL, and since ObjId IN (NULL) is never true in SQL, it
            // deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The transaction begins only after every argument is bound, so a failure while binding
        // never leaves a transaction open.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // close is declared with IOException through Closeable; it is swallowed here so it
            // cannot mask an exception from the delete itself.
            try {
                _stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns ObjId of every row in no guaranteed order, since the query has no ORDER BY.
     */
    @Override
    public List<Integer> getIds() {
        final String _sql = "SELECT ObjId FROM ClientRecData";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                // Column 0 is the only selected column; a NULL ObjId becomes a null entry in the
                // result rather than 0.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            // The finally both closes the cursor and releases the query, because unlike observeAll
            // this query is not reused.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Clears the table in one transaction using the shared DELETE statement.
     */
    @Override
    public void delete() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and handed back in the finally, so the shared
        // statement is returned even when the delete fails.
        final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(_stmt);
        }
    }

    /**
     * Delegates to RecDao.RecDaoUtils.deleteExcept with this DAO and the list; the selection of
     * which rows to remove lives in that helper.
     */
    @Override
    public void deleteExcept(List<Integer> notIds) {
        RecDao.RecDaoUtils.deleteExcept(this, notIds);
    }

    /**
     * Runs the same full read as observeAll once, on the calling thread, and returns a snapshot
     * list. The column mapping below must stay identical to the one in observeAll, otherwise the
     * two readers would return different objects for the same row.
     */
    @Override
    public List<ClientRecData> get() {
        final String _sql = "SELECT * FROM ClientRecData";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Refuses to run when called from inside a suspending Room transaction, where this
        // blocking call is not allowed.
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfRoadType = CursorUtil.getColumnIndexOrThrow(_cursor, "RoadType");
            final int _cursorIndexOfRoadTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "RoadTypeName");
            final int _cursorIndexOfRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "RecId");
            final int _cursorIndexOfChangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ChangeId");
            final int _cursorIndexOfObjId = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjId");
            final int _cursorIndexOfRecTime = CursorUtil.getColumnIndexOrThrow(_cursor, "RecTime");
            final int _cursorIndexOfLastValidGpsTime = CursorUtil.getColumnIndexOrThrow(_cursor, "LastValidGpsTime");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "Lat");
            final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "Lon");
            final int _cursorIndexOfDir = CursorUtil.getColumnIndexOrThrow(_cursor, "Dir");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "Speed");
            final int _cursorIndexOfMaxSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "MaxSpeed");
            final int _cursorIndexOfGpsSatNum = CursorUtil.getColumnIndexOrThrow(_cursor, "GpsSatNum");
            final int _cursorIndexOfGpsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "GpsStatus");
            final int _cursorIndexOfIsConnected = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConnected");
            final int _cursorIndexOfActiveInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "ActiveInputs");
            final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "Location");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "City");
            final int _cursorIndexOfStreet = CursorUtil.getColumnIndexOrThrow(_cursor, "Street");
            final int _cursorIndexOfZipCode = CursorUtil.getColumnIndexOrThrow(_cursor, "ZipCode");
            final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "DriverName");
            final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "DriverId");
            final int _cursorIndexOfGsmSignalLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "GsmSignalLevel");
            final int _cursorIndexOfBatteryLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "BatteryLevel");
            final int _cursorIndexOfSensorDataInputList = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorDataInputList");
            final int _cursorIndexOfCalcDist = CursorUtil.getColumnIndexOrThrow(_cursor, "CalcDist");
            final int _cursorIndexOfIsAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "IsAlarm");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupName");
            final int _cursorIndexOfRoadSpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "RoadSpeedLimit");
            final int _cursorIndexOfSpeeding = CursorUtil.getColumnIndexOrThrow(_cursor, "Speeding");
            final int _cursorIndexOfGpsAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "GpsAccuracy");
            final int _cursorIndexOfSensorFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorFuel");
            final int _cursorIndexOfSensorRota = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorRota");
            final int _cursorIndexOfCalcOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "CalcOdometer");
            final int _cursorIndexOfSensorAcc = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorAcc");
            final int _cursorIndexOfInternalTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "InternalTemp");
            final int _cursorIndexOfSensorTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorTemp1");
            final int _cursorIndexOfSensorTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorTemp2");
            final int _cursorIndexOfSensorTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorTemp3");
            final int _cursorIndexOfSensorTemp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorTemp4");
            final int _cursorIndexOfCalcDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "CalcDeleted");
            final int _cursorIndexOfCalcRecState = CursorUtil.getColumnIndexOrThrow(_cursor, "CalcRecState");
            final int _cursorIndexOfGoogleRoadSpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "GoogleRoadSpeedLimit");
            final int _cursorIndexOfXForceMaxInG = CursorUtil.getColumnIndexOrThrow(_cursor, "XForceMaxInG");
            final int _cursorIndexOfXForceMinInG = CursorUtil.getColumnIndexOrThrow(_cursor, "XForceMinInG");
            final int _cursorIndexOfYForceMaxInG = CursorUtil.getColumnIndexOrThrow(_cursor, "YForceMaxInG");
            final int _cursorIndexOfYForceMinInG = CursorUtil.getColumnIndexOrThrow(_cursor, "YForceMinInG");
            final int _cursorIndexOfZForceMaxInG = CursorUtil.getColumnIndexOrThrow(_cursor, "ZForceMaxInG");
            final int _cursorIndexOfZForceMinInG = CursorUtil.getColumnIndexOrThrow(_cursor, "ZForceMinInG");
            final int _cursorIndexOfShipmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "ShipmentId");
            final int _cursorIndexOfShipmentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "ShipmentItemId");
            final int _cursorIndexOfLastShipmentItemChangedRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "LastShipmentItemChangedRecId");
            final int _cursorIndexOfLastChangeInCurrentShipmentItemRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "LastChangeInCurrentShipmentItemRecId");
            final int _cursorIndexOfLastCurrentShipmentItemStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "LastCurrentShipmentItemStatus");
            final int _cursorIndexOfLastRecChangedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "LastRecChangedCounter");
            final int _cursorIndexOfIsVirtual = CursorUtil.getColumnIndexOrThrow(_cursor, "IsVirtual");
            final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "IsSelected");
            final int _cursorIndexOfIsAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "IsAvailable");
            final int _cursorIndexOfRange = CursorUtil.getColumnIndexOrThrow(_cursor, "Range");
            final int _cursorIndexOfATRec = CursorUtil.getColumnIndexOrThrow(_cursor, "ATRec");
            // An empty table yields an empty list, never null.
            final List<ClientRecData> _result = new ArrayList<ClientRecData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ClientRecData _item;
                _item = new ClientRecData();
                _item.RoadType = _cursor.getInt(_cursorIndexOfRoadType);
                _item.RoadTypeName = _cursor.getString(_cursorIndexOfRoadTypeName);
                _item.RecId = _cursor.getLong(_cursorIndexOfRecId);
                _item.ChangeId = _cursor.getLong(_cursorIndexOfChangeId);
                _item.ObjId = _cursor.getInt(_cursorIndexOfObjId);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfRecTime);
                _item.RecTime = DateTimeJson.parseDateTime(_tmp);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfLastValidGpsTime);
                _item.LastValidGpsTime = DateTimeJson.parseDateTime(_tmp_1);
                _item.Lat = _cursor.getInt(_cursorIndexOfLat);
                _item.Lon = _cursor.getInt(_cursorIndexOfLon);
                _item.Dir = _cursor.getInt(_cursorIndexOfDir);
                _item.Speed = _cursor.getInt(_cursorIndexOfSpeed);
                _item.MaxSpeed = _cursor.getInt(_cursorIndexOfMaxSpeed);
                _item.GpsSatNum = _cursor.getInt(_cursorIndexOfGpsSatNum);
                _item.GpsStatus = _cursor.getInt(_cursorIndexOfGpsStatus);
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsConnected);
                _item.IsConnected = _tmp_2 != 0;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfActiveInputs);
                _item.ActiveInputs = IntegerListJson.fromJson(_tmp_3);
                _item.Location = _cursor.getString(_cursorIndexOfLocation);
                _item.City = _cursor.getString(_cursorIndexOfCity);
                _item.Street = _cursor.getString(_cursorIndexOfStreet);
                _item.ZipCode = _cursor.getString(_cursorIndexOfZipCode);
                _item.DriverName = _cursor.getString(_cursorIndexOfDriverName);
                _item.DriverId = _cursor.getInt(_cursorIndexOfDriverId);
                _item.GsmSignalLevel = _cursor.getString(_cursorIndexOfGsmSignalLevel);
                _item.BatteryLevel = _cursor.getString(_cursorIndexOfBatteryLevel);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfSensorDataInputList);
                _item.SensorDataInputList = ClientSensorInputDataListJson.fromJson(_tmp_4);
                _item.CalcDist = _cursor.getDouble(_cursorIndexOfCalcDist);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsAlarm);
                _item.IsAlarm = _tmp_5 != 0;
                _item.GroupName = _cursor.getString(_cursorIndexOfGroupName);
                _item.RoadSpeedLimit = _cursor.getShort(_cursorIndexOfRoadSpeedLimit);
                _item.Speeding = _cursor.getInt(_cursorIndexOfSpeeding);
                _item.GpsAccuracy = _cursor.getInt(_cursorIndexOfGpsAccuracy);
                _item.SensorFuel = _cursor.getDouble(_cursorIndexOfSensorFuel);
                _item.SensorRota = _cursor.getInt(_cursorIndexOfSensorRota);
                _item.CalcOdometer = _cursor.getDouble(_cursorIndexOfCalcOdometer);
                _item.SensorAcc = _cursor.getFloat(_cursorIndexOfSensorAcc);
                _item.InternalTemp = _cursor.getFloat(_cursorIndexOfInternalTemp);
                _item.SensorTemp1 = _cursor.getFloat(_cursorIndexOfSensorTemp1);
                _item.SensorTemp2 = _cursor.getFloat(_cursorIndexOfSensorTemp2);
                _item.SensorTemp3 = _cursor.getFloat(_cursorIndexOfSensorTemp3);
                _item.SensorTemp4 = _cursor.getFloat(_cursorIndexOfSensorTemp4);
                _item.CalcDeleted = _cursor.getInt(_cursorIndexOfCalcDeleted);
                final short _tmp_6;
                _tmp_6 = _cursor.getShort(_cursorIndexOfCalcRecState);
                // The cast keeps only the low 8 bits of the short, matching observeAll.
                _item.CalcRecState = (byte) _tmp_6;
                _item.GoogleRoadSpeedLimit = _cursor.getInt(_cursorIndexOfGoogleRoadSpeedLimit);
                _item.XForceMaxInG = _cursor.getDouble(_cursorIndexOfXForceMaxInG);
                _item.XForceMinInG = _cursor.getDouble(_cursorIndexOfXForceMinInG);
                _item.YForceMaxInG = _cursor.getDouble(_cursorIndexOfYForceMaxInG);
                _item.YForceMinInG = _cursor.getDouble(_cursorIndexOfYForceMinInG);
                _item.ZForceMaxInG = _cursor.getDouble(_cursorIndexOfZForceMaxInG);
                _item.ZForceMinInG = _cursor.getDouble(_cursorIndexOfZForceMinInG);
                _item.ShipmentId = _cursor.getInt(_cursorIndexOfShipmentId);
                _item.ShipmentItemId = _cursor.getInt(_cursorIndexOfShipmentItemId);
                _item.LastShipmentItemChangedRecId = _cursor.getLong(_cursorIndexOfLastShipmentItemChangedRecId);
                _item.LastChangeInCurrentShipmentItemRecId = _cursor.getLong(_cursorIndexOfLastChangeInCurrentShipmentItemRecId);
                _item.LastCurrentShipmentItemStatus = _cursor.getInt(_cursorIndexOfLastCurrentShipmentItemStatus);
                _item.LastRecChangedCounter = _cursor.getInt(_cursorIndexOfLastRecChangedCounter);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsVirtual);
                _item.IsVirtual = _tmp_7 != 0;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsSelected);
                _item.IsSelected = _tmp_8 != 0;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsAvailable);
                _item.IsAvailable = _tmp_9 != 0;
                _item.Range = _cursor.getInt(_cursorIndexOfRange);
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfATRec);
                _item.ATRec = AltTaxiRecordJson.fromJson(_tmp_10);
                _result.add(_item);
            }
            // Returned after the loop, once every row has been mapped.
            return _result;
        } finally {
            // The cursor is closed and the query released even when a helper throws while mapping
            // a row.
            _cursor.close();
            _statement.release();
        }
    }
}
