/*
 * Stores and reads event records in SQLite through Room, using two tables, ClientSimpleEventData
 * and DbEventData, that share one RoomDatabase. Writes go through two insertion adapters whose
 * INSERT OR REPLACE statements bind every field to a fixed column position. Along the way DateTime
 * values become text, booleans become 1 or 0, and character-coded fields become their numeric
 * code; the nested record and feature-list fields become JSON text. Reads reverse each conversion
 * row by row. Every write runs inside a transaction on the shared database that commits only after
 * setTransactionSuccessful. Several methods hand their work to EventDao.EventDaoUtils inside such
 * a transaction, and two observe methods return LiveData that requeries whenever its table is
 * invalidated.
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

import org.joda.time.DateTime;
import app.serialization.CalcRecStateFeaturesListJson;
import app.serialization.ClientRecDataJson;
import app.serialization.DateTimeJson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

/**
 * Holds only the database handle and four prepared helpers built once in the constructor. The
 * helpers keep compiled SQL between calls instead of recompiling it each time, so one instance can
 * be reused for repeated calls.
 */
public final class EventDaoImpl implements EventDao {
  /**
   * Every query, statement and transaction in this class runs against this database. Passing the
   * same instance to each helper ties their statements to the same transaction state, so a helper
   * used inside one of the transactions below takes part in it.
   */
  private final RoomDatabase __db;

  /**
   * Writes ClientSimpleEventData rows. Its insert call reuses one compiled INSERT OR REPLACE
   * statement and rebinds it for each element of the list it is given.
   */
  private final EntityInsertionAdapter<ClientSimpleEventData> __insertionAdapterOfClientSimpleEventData;

  /**
   * Writes DbEventData rows across 61 columns, with the same reuse of a single compiled statement
   * per insert call as the adapter above.
   */
  private final EntityInsertionAdapter<DbEventData> __insertionAdapterOfDbEventData;

  /**
   * Shared statement that empties the ClientSimpleEventData table, used by deleteEvents. Because
   * it is shared, each use must acquire it first and release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * The DbEventData counterpart of the statement above, used by deleteRules; the _1 suffix only
   * tells the two fields apart.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  /**
   * Builds all four helpers up front. No SQL is compiled here: each helper asks for its
   * createQuery text only when its statement is first acquired.
   */
  public EventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass supplies the SQL text and the per-field binding. Room calls
    // createQuery when it compiles the statement and calls bind before each row is executed.
    this.__insertionAdapterOfClientSimpleEventData = new EntityInsertionAdapter<ClientSimpleEventData>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that collides with an existing one on a primary or unique
        // key replaces it instead of failing, so inserting the same event again overwrites it. The
        // 35 column names are listed in the order of the bind indexes below. Adding, removing or
        // reordering a column means changing the name list, the bind index and both readers
        // together.
        return "INSERT OR REPLACE INTO `ClientSimpleEventData` (`ObjId`,`StartTime`,`StopTime`,`EventName`,`DisplayedEventName`,`Action`,`HasRuleAreas`,`IsChecked`,`StartRecId`,`StopRecId`,`RuleId`,`Lon`,`Lat`,`ChangeId`,`NewEventRecId`,`EventExternalName`,`LastChange`,`LastCheckTime`,`LastCheckUserName`,`RuleType`,`AnalogConditionValueRelation`,`RoadSpeedLimit`,`EventSpeed`,`GpsSpeed`,`IsArchived`,`IsCorridorInside`,`Owner`,`UserId`,`ObjName`,`IsSelected`,`StartRec`,`StopRec`,`PosName`,`EventTypes`,`StartSensorRota`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are numbered from 1, so the field bound at index n fills the n-th column
      // named in createQuery.
      @Override
      public void bind(SupportSQLiteStatement stmt, ClientSimpleEventData value) {
        // ObjId is widened to long for binding. Both readers take it back with getInt, so only
        // values that fit in an int round-trip.
        stmt.bindLong(1, value.ObjId);
        // DateTime values are stored as the text that DateTimeJson.formatDateTime produces, and a
        // null result is stored as SQL NULL. Both readers pass that text back through
        // DateTimeJson.parseDateTime, so the two helpers must agree on the format.
        final String _tmp = DateTimeJson.formatDateTime(value.StartTime);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1 = DateTimeJson.formatDateTime(value.StopTime);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        // Plain strings are bound as they are, with null mapped to bindNull, because the
        // platform's bindString rejects a null argument.
        if (value.EventName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.EventName);
        }
        if (value.DisplayedEventName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.DisplayedEventName);
        }
        // Action is stored as its numeric value, and both readers take it back with getInt.
        stmt.bindLong(6, (long)value.Action);
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false. The
        // readers turn any nonzero integer back into true.
        final int _tmp_2 = value.HasRuleAreas ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3 = value.IsChecked ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        stmt.bindLong(9, value.StartRecId);
        stmt.bindLong(10, value.StopRecId);
        stmt.bindLong(11, value.RuleId);
        stmt.bindLong(12, value.Lon);
        stmt.bindLong(13, value.Lat);
        stmt.bindLong(14, value.ChangeId);
        stmt.bindLong(15, value.NewEventRecId);
        if (value.EventExternalName == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.EventExternalName);
        }
        final String _tmp_4 = DateTimeJson.formatDateTime(value.LastChange);
        if (_tmp_4 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_4);
        }
        final String _tmp_5 = DateTimeJson.formatDateTime(value.LastCheckTime);
        if (_tmp_5 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_5);
        }
        if (value.LastCheckUserName == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.LastCheckUserName);
        }
        // RuleType and AnalogConditionValueRelation are read back with a (char) cast, so each is
        // stored as a character code. For example, 'A' is written as 65 and cast back to 'A' on
        // read.
        stmt.bindLong(20, (long)value.RuleType);
        stmt.bindLong(21, (long)value.AnalogConditionValueRelation);
        // The three speed values are bound through a long cast and come back through getInt, so
        // only values within int range round-trip.
        stmt.bindLong(22, (long)value.RoadSpeedLimit);
        stmt.bindLong(23, (long)value.EventSpeed);
        stmt.bindLong(24, (long)value.GpsSpeed);
        final int _tmp_6 = value.IsArchived ? 1 : 0;
        stmt.bindLong(25, _tmp_6);
        final int _tmp_7 = value.IsCorridorInside ? 1 : 0;
        stmt.bindLong(26, _tmp_7);
        stmt.bindLong(27, value.Owner);
        stmt.bindLong(28, value.UserId);
        if (value.ObjName == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.ObjName);
        }
        final int _tmp_8 = value.IsSelected ? 1 : 0;
        stmt.bindLong(30, _tmp_8);
        // StartRec and StopRec are nested objects, each kept in a single text column as the JSON
        // string from ClientRecDataJson.toJson; a null string is stored as NULL. They are rebuilt
        // with ClientRecDataJson.fromJson on read, so SQL can only compare them as whole strings.
        final String _tmp_9 = ClientRecDataJson.toJson(value.StartRec);
        if (_tmp_9 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp_9);
        }
        final String _tmp_10 = ClientRecDataJson.toJson(value.StopRec);
        if (_tmp_10 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_10);
        }
        if (value.PosName == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.PosName);
        }
        // The EventTypes list is likewise stored as a single JSON text value from
        // CalcRecStateFeaturesListJson and parsed back by the same class.
        final String _tmp_11 = CalcRecStateFeaturesListJson.toJson(value.EventTypes);
        if (_tmp_11 == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, _tmp_11);
        }
        // Last of the 35 placeholders. An index beyond the number of question marks in createQuery
        // fails when it is bound, so the two must stay in step.
        stmt.bindLong(35, value.StartSensorRota);
      }
    };
    this.__insertionAdapterOfDbEventData = new EntityInsertionAdapter<DbEventData>(__db) {
      @Override
      public String createQuery() {
        // Uses the same INSERT OR REPLACE rule as the other adapter, across 61 columns. Their
        // order must match bind indexes 1 to 61 here and the column reads in observeRules.
        return "INSERT OR REPLACE INTO `DbEventData` (`EventId`,`EventObjId`,`EventGroupId`,`EventCompanyId`,`EventObjHardware`,`EventType`,`EventAction`,`EventName`,`ComplementaryEventName`,`EventNote`,`EventLongitude`,`EventLatitude`,`EventIdent`,`EventSpeed`,`EventSpeedRelation`,`EventDist`,`EventSensorBin`,`EventState`,`EventValidityFromDate`,`EventValidityToDate`,`EventValidityInDaysOfWeek`,`EventValidityInGeoArea`,`EventValidityFromTime`,`EventValidityToTime`,`EventValidityTimeMode`,`EventInsertTime`,`EventComboPointId`,`EventComboPointGroupId`,`EventUserId`,`EventInterval`,`EventOwner`,`EventExecutionPriority`,`EventIdlePeriod`,`SignalTypeId`,`EventPriority`,`EventUpDownContinue`,`MessageText`,`CreatedBy`,`SmsMessageText`,`ComplSmsMessageText`,`EmailMessageText`,`ComplEMailMessageText`,`EventAnalysisHistoryPeriod`,`EventValiditySensors`,`EventCreationSource`,`EventIdlePeriodEventRecMode`,`EventAutoEndPeriod`,`EventAnalogStopTolerance`,`EventSensorBinOperator`,`EventAnalysisHistoryPeriodType`,`EventSensorBinInputMaskOperationMode`,`EventGenerationModeMask`,`EventValidityScript`,`IsEventValidityScriptValid`,`EventExternalName`,`PreventTypeMessageProcessing`,`SuccessorEventId`,`PredecessorEventId`,`EventRecPriority`,`EventValidityScriptExecutionMode`,`EventNavServerType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbEventData value) {
        // The integral id and count fields are bound through bindLong, widened from their own
        // type, and restored with getInt in observeRules.
        stmt.bindLong(1, value.EventId);
        stmt.bindLong(2, value.EventObjId);
        stmt.bindLong(3, value.EventGroupId);
        stmt.bindLong(4, value.EventCompanyId);
        stmt.bindLong(5, value.EventObjHardware);
        // EventType and EventAction are stored as character codes and rebuilt with (char)getInt,
        // the same scheme as RuleType in the other adapter.
        stmt.bindLong(6, (long)value.EventType);
        stmt.bindLong(7, (long)value.EventAction);
        if (value.EventName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.EventName);
        }
        if (value.ComplementaryEventName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.ComplementaryEventName);
        }
        if (value.EventNote == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.EventNote);
        }
        stmt.bindLong(11, value.EventLongitude);
        stmt.bindLong(12, value.EventLatitude);
        if (value.EventIdent == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.EventIdent);
        }
        // EventSpeed is bound without a cast here, unlike the speed fields of
        // ClientSimpleEventData, but it is read back with getInt all the same.
        stmt.bindLong(14, value.EventSpeed);
        stmt.bindLong(15, (long)value.EventSpeedRelation);
        // EventDist is the only column in either table bound with bindDouble and read with
        // getDouble, so it is the only one that keeps a fractional part.
        stmt.bindDouble(16, value.EventDist);
        if (value.EventSensorBin == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.EventSensorBin);
        }
        stmt.bindLong(18, (long)value.EventState);
        // Validity dates, validity times and the insert time all go through
        // DateTimeJson.formatDateTime. The time-of-day fields therefore share the date fields'
        // text form, and a null value is stored as NULL.
        final String _tmp = DateTimeJson.formatDateTime(value.EventValidityFromDate);
        if (_tmp == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp);
        }
        final String _tmp_1 = DateTimeJson.formatDateTime(value.EventValidityToDate);
        if (_tmp_1 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_1);
        }
        if (value.EventValidityInDaysOfWeek == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.EventValidityInDaysOfWeek);
        }
        if (value.EventValidityInGeoArea == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.EventValidityInGeoArea);
        }
        final String _tmp_2 = DateTimeJson.formatDateTime(value.EventValidityFromTime);
        if (_tmp_2 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_2);
        }
        final String _tmp_3 = DateTimeJson.formatDateTime(value.EventValidityToTime);
        if (_tmp_3 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmp_3);
        }
        // EventValidityTimeMode follows the same character-code scheme as EventType; observeRules
        // casts it back with (char)getInt.
        stmt.bindLong(25, (long)value.EventValidityTimeMode);
        final String _tmp_4 = DateTimeJson.formatDateTime(value.EventInsertTime);
        if (_tmp_4 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_4);
        }
        stmt.bindLong(27, value.EventComboPointId);
        stmt.bindLong(28, value.EventComboPointGroupId);
        stmt.bindLong(29, value.EventUserId);
        stmt.bindLong(30, value.EventInterval);
        stmt.bindLong(31, value.EventOwner);
        stmt.bindLong(32, value.EventExecutionPriority);
        stmt.bindLong(33, value.EventIdlePeriod);
        stmt.bindLong(34, value.SignalTypeId);
        // EventPriority is stored as a plain integer, but observeRules narrows it on read; see the
        // worked example there.
        stmt.bindLong(35, (long)value.EventPriority);
        stmt.bindLong(36, (long)value.EventUpDownContinue);
        if (value.MessageText == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.MessageText);
        }
        if (value.CreatedBy == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.CreatedBy);
        }
        if (value.SmsMessageText == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.SmsMessageText);
        }
        if (value.ComplSmsMessageText == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.ComplSmsMessageText);
        }
        if (value.EmailMessageText == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.EmailMessageText);
        }
        if (value.ComplEMailMessageText == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.ComplEMailMessageText);
        }
        stmt.bindLong(43, value.EventAnalysisHistoryPeriod);
        if (value.EventValiditySensors == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.EventValiditySensors);
        }
        stmt.bindLong(45, value.EventCreationSource);
        stmt.bindLong(46, value.EventIdlePeriodEventRecMode);
        stmt.bindLong(47, value.EventAutoEndPeriod);
        stmt.bindLong(48, value.EventAnalogStopTolerance);
        stmt.bindLong(49, (long)value.EventSensorBinOperator);
        stmt.bindLong(50, (long)value.EventAnalysisHistoryPeriodType);
        stmt.bindLong(51, (long)value.EventSensorBinInputMaskOperationMode);
        stmt.bindLong(52, value.EventGenerationModeMask);
        if (value.EventValidityScript == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.EventValidityScript);
        }
        // This table has two flags, IsEventValidityScriptValid and PreventTypeMessageProcessing.
        // Both follow the 1/0 scheme and read back as true for any nonzero value.
        final int _tmp_5 = value.IsEventValidityScriptValid ? 1 : 0;
        stmt.bindLong(54, _tmp_5);
        if (value.EventExternalName == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.EventExternalName);
        }
        final int _tmp_6 = value.PreventTypeMessageProcessing ? 1 : 0;
        stmt.bindLong(56, _tmp_6);
        stmt.bindLong(57, value.SuccessorEventId);
        stmt.bindLong(58, value.PredecessorEventId);
        stmt.bindLong(59, value.EventRecPriority);
        stmt.bindLong(60, value.EventValidityScriptExecutionMode);
        // Last of the 61 placeholders, matching the final column EventNavServerType in
        // createQuery.
        stmt.bindLong(61, value.EventNavServerType);
      }
    };
    // A DELETE with no WHERE clause removes every ClientSimpleEventData row. createQuery runs when
    // the shared statement is compiled, not on every use.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ClientSimpleEventData";
        return _query;
      }
    };
    // Clears every DbEventData row in the same way as the statement above.
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbEventData";
        return _query;
      }
    };
  }

  /**
   * Returns LiveData over the whole ClientSimpleEventData table. There is no thread check here,
   * because the query runs inside the Callable, which the LiveData invokes on a background
   * executor when it becomes active and again after each change to the table.
   */
  @Override
  public LiveData<List<ClientSimpleEventData>> observeAll() {
    final String _sql = "SELECT * FROM ClientSimpleEventData";
    // The query has no parameters, hence an argument count of 0. The pooled query object must
    // outlive this method because the Callable reruns it on every refresh, so it is released in
    // finalize rather than after the first run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells the invalidation tracker which table's changes trigger a rerun, and
    // false means the query need not run inside a transaction. Any write to ClientSimpleEventData
    // through this database, including every write in this class, therefore pushes a fresh list to
    // active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ClientSimpleEventData"}, false, new Callable<List<ClientSimpleEventData>>() {
      @Override
      public List<ClientSimpleEventData> call() throws Exception {
        // A new cursor is opened on each refresh. Only the cursor is closed afterwards; the
        // statement stays usable for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, before the row loop, so the
          // column order of SELECT * does not matter. A missing column throws
          // IllegalArgumentException instead of silently reading the wrong field.
          final int _cursorIndexOfObjId = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjId");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "StartTime");
          final int _cursorIndexOfStopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "StopTime");
          final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "EventName");
          final int _cursorIndexOfDisplayedEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "DisplayedEventName");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "Action");
          final int _cursorIndexOfHasRuleAreas = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRuleAreas");
          final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChecked");
          final int _cursorIndexOfStartRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "StartRecId");
          final int _cursorIndexOfStopRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "StopRecId");
          final int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "RuleId");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "Lon");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "Lat");
          final int _cursorIndexOfChangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ChangeId");
          final int _cursorIndexOfNewEventRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "NewEventRecId");
          final int _cursorIndexOfEventExternalName = CursorUtil.getColumnIndexOrThrow(_cursor, "EventExternalName");
          final int _cursorIndexOfLastChange = CursorUtil.getColumnIndexOrThrow(_cursor, "LastChange");
          final int _cursorIndexOfLastCheckTime = CursorUtil.getColumnIndexOrThrow(_cursor, "LastCheckTime");
          final int _cursorIndexOfLastCheckUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "LastCheckUserName");
          final int _cursorIndexOfRuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "RuleType");
          final int _cursorIndexOfAnalogConditionValueRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "AnalogConditionValueRelation");
          final int _cursorIndexOfRoadSpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "RoadSpeedLimit");
          final int _cursorIndexOfEventSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "EventSpeed");
          final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "GpsSpeed");
          final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "IsArchived");
          final int _cursorIndexOfIsCorridorInside = CursorUtil.getColumnIndexOrThrow(_cursor, "IsCorridorInside");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "Owner");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
          final int _cursorIndexOfObjName = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjName");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "IsSelected");
          final int _cursorIndexOfStartRec = CursorUtil.getColumnIndexOrThrow(_cursor, "StartRec");
          final int _cursorIndexOfStopRec = CursorUtil.getColumnIndexOrThrow(_cursor, "StopRec");
          final int _cursorIndexOfPosName = CursorUtil.getColumnIndexOrThrow(_cursor, "PosName");
          final int _cursorIndexOfEventTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "EventTypes");
          final int _cursorIndexOfStartSensorRota = CursorUtil.getColumnIndexOrThrow(_cursor, "StartSensorRota");
          // The list is presized from the row count. An empty table gives an empty list, never
          // null.
          final List<ClientSimpleEventData> _result = new ArrayList<ClientSimpleEventData>(_cursor.getCount());
          // Each row becomes a new object, filled field by field with the inverse of the
          // conversions in the first adapter's bind.
          while(_cursor.moveToNext()) {
            final ClientSimpleEventData _item;
            _item = new ClientSimpleEventData();
            _item.ObjId = _cursor.getInt(_cursorIndexOfObjId);
            // A NULL column comes back from getString as null and is passed to parseDateTime
            // unchanged, so the resulting field depends on how DateTimeJson handles null.
            _item.StartTime = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfStartTime));
            _item.StopTime = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfStopTime));
            _item.EventName = _cursor.getString(_cursorIndexOfEventName);
            _item.DisplayedEventName = _cursor.getString(_cursorIndexOfDisplayedEventName);
            _item.Action = _cursor.getInt(_cursorIndexOfAction);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasRuleAreas);
            // Any nonzero stored integer reads as true, not only 1.
            _item.HasRuleAreas = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsChecked);
            _item.IsChecked = _tmp_1 != 0;
            // The record ids and ChangeId are read with getLong, while the other numeric fields
            // use getInt.
            _item.StartRecId = _cursor.getLong(_cursorIndexOfStartRecId);
            _item.StopRecId = _cursor.getLong(_cursorIndexOfStopRecId);
            _item.RuleId = _cursor.getInt(_cursorIndexOfRuleId);
            _item.Lon = _cursor.getInt(_cursorIndexOfLon);
            _item.Lat = _cursor.getInt(_cursorIndexOfLat);
            _item.ChangeId = _cursor.getLong(_cursorIndexOfChangeId);
            _item.NewEventRecId = _cursor.getLong(_cursorIndexOfNewEventRecId);
            _item.EventExternalName = _cursor.getString(_cursorIndexOfEventExternalName);
            _item.LastChange = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfLastChange));
            _item.LastCheckTime = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfLastCheckTime));
            _item.LastCheckUserName = _cursor.getString(_cursorIndexOfLastCheckUserName);
            // The stored code is cast back to char, keeping its low 16 bits: 65 becomes 'A'.
            _item.RuleType = (char)_cursor.getInt(_cursorIndexOfRuleType);
            _item.AnalogConditionValueRelation = (char)_cursor.getInt(_cursorIndexOfAnalogConditionValueRelation);
            _item.RoadSpeedLimit = _cursor.getInt(_cursorIndexOfRoadSpeedLimit);
            _item.EventSpeed = _cursor.getInt(_cursorIndexOfEventSpeed);
            _item.GpsSpeed = _cursor.getInt(_cursorIndexOfGpsSpeed);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsArchived);
            _item.IsArchived = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsCorridorInside);
            _item.IsCorridorInside = _tmp_3 != 0;
            _item.Owner = _cursor.getInt(_cursorIndexOfOwner);
            _item.UserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.ObjName = _cursor.getString(_cursorIndexOfObjName);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSelected);
            _item.IsSelected = _tmp_4 != 0;
            // The nested records and the feature list are rebuilt from their JSON text by the same
            // helper classes that wrote them.
            _item.StartRec = ClientRecDataJson.fromJson(_cursor.getString(_cursorIndexOfStartRec));
            _item.StopRec = ClientRecDataJson.fromJson(_cursor.getString(_cursorIndexOfStopRec));
            _item.PosName = _cursor.getString(_cursorIndexOfPosName);
            _item.EventTypes = CalcRecStateFeaturesListJson.fromJson(_cursor.getString(_cursorIndexOfEventTypes));
            _item.StartSensorRota = _cursor.getInt(_cursorIndexOfStartSensorRota);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a JSON conversion
          // throws partway through the rows.
          _cursor.close();
        }
      }

      // The pooled query goes back to RoomSQLiteQuery's pool only when the garbage collector
      // finalizes this Callable, at an unspecified time after the LiveData holding it is no longer
      // referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs the EventDaoUtils helper inside one transaction. Whatever the helper does through this
   * DAO commits together, or is rolled back if it throws, because endTransaction then runs without
   * setTransactionSuccessful having been called.
   */
  @Override
  public void purgeByObjIds(HashSet<Integer> ids) {
    __db.beginTransaction();
    try {
      // EventDaoImpl.this passes this DAO itself to the helper. Any calls the helper makes on it
      // run inside the transaction opened above, and nested beginTransaction calls in those
      // methods join this transaction instead of committing on their own.
      EventDao.EventDaoUtils.purgeByObjIds(EventDaoImpl.this,ids);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The same transactional wrapper around EventDaoUtils.purgeExpired, passing the caller's today
   * value through unchanged.
   */
  @Override
  public void purgeExpired(DateTime today) {
    __db.beginTransaction();
    try {
      EventDao.EventDaoUtils.purgeExpired(EventDaoImpl.this,today);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Unlike its neighbours, this delegation opens no transaction and makes no main-thread check of
   * its own before calling the helper.
   */
  @Override
  public DateTime getLastChangeTime() {
    return EventDao.EventDaoUtils.getLastChangeTime(EventDaoImpl.this);
  }

  /**
   * Clears data through EventDaoUtils.clearAll within a single transaction, so a failure partway
   * through restores whatever the helper had already removed.
   */
  @Override
  public void delete() {
    __db.beginTransaction();
    try {
      EventDao.EventDaoUtils.clearAll(EventDaoImpl.this);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Both lists go to the helper within one transaction, so the events and the rules are stored
   * together or not at all. The wildcard types let callers pass lists of subclasses.
   */
  @Override
  public void insertEventsAndRules(List<? extends ClientSimpleEventData> clientSimpleEvents,
      List<? extends DbEventData> dbEvents) {
    __db.beginTransaction();
    try {
      EventDao.EventDaoUtils.insertEventsAndRules(EventDaoImpl.this,clientSimpleEvents,dbEvents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties ClientSimpleEventData. assertNotMainThread throws IllegalStateException on the main
   * thread unless the database was built to allow main-thread queries.
   */
  @Override
  public void deleteEvents() {
    __db.assertNotMainThread();
    // acquire hands out the one cached compiled statement if it is free, or compiles a fresh one
    // if another caller holds it. The release in finally gives it back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed; this method discards that count.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction inside finally, so the statement goes back whether the
      // delete committed or threw.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Deletes the ClientSimpleEventData rows whose NewEventRecId matches any of the given ids. The
   * SQL is built on each call because the number of placeholders depends on the list size, so a
   * shared statement cannot be used here.
   */
  @Override
  public void deleteByRecIds(List<Long> recIds) {
    __db.assertNotMainThread();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ClientSimpleEventData where NewEventRecId in (");
    final int _inputSize = recIds.size();
    // Appends one question mark per id, separated by commas. For three ids the SQL becomes DELETE
    // FROM ClientSimpleEventData where NewEventRecId in (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled for this call only and closed in the finally block below.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound in list order to placeholders 1, 2, 3 and so on. A null element binds NULL,
    // which under SQL's IN rules matches no NewEventRecId, and duplicate ids just repeat a match.
    for (Long _item : recIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // All binding happens before the transaction begins; only the execution runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // SupportSQLiteStatement is Closeable, so close declares IOException. It is caught here so
      // that closing cannot replace the delete's own result or exception.
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * Runs the same query as observeAll once, on the calling thread, and maps the rows with a
   * separate copy of the same code. A column change therefore has to be made in both copies.
   */
  @Override
  public List<ClientSimpleEventData> get() {
    final String _sql = "SELECT * FROM ClientSimpleEventData";
    // The query is taken from RoomSQLiteQuery's pool and returned to it in the finally block once
    // the rows are read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfObjId = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "StartTime");
      final int _cursorIndexOfStopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "StopTime");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "EventName");
      final int _cursorIndexOfDisplayedEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "DisplayedEventName");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "Action");
      final int _cursorIndexOfHasRuleAreas = CursorUtil.getColumnIndexOrThrow(_cursor, "HasRuleAreas");
      final int _cursorIndexOfIsChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "IsChecked");
      final int _cursorIndexOfStartRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "StartRecId");
      final int _cursorIndexOfStopRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "StopRecId");
      final int _cursorIndexOfRuleId = CursorUtil.getColumnIndexOrThrow(_cursor, "RuleId");
      final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "Lon");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "Lat");
      final int _cursorIndexOfChangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ChangeId");
      final int _cursorIndexOfNewEventRecId = CursorUtil.getColumnIndexOrThrow(_cursor, "NewEventRecId");
      final int _cursorIndexOfEventExternalName = CursorUtil.getColumnIndexOrThrow(_cursor, "EventExternalName");
      final int _cursorIndexOfLastChange = CursorUtil.getColumnIndexOrThrow(_cursor, "LastChange");
      final int _cursorIndexOfLastCheckTime = CursorUtil.getColumnIndexOrThrow(_cursor, "LastCheckTime");
      final int _cursorIndexOfLastCheckUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "LastCheckUserName");
      final int _cursorIndexOfRuleType = CursorUtil.getColumnIndexOrThrow(_cursor, "RuleType");
      final int _cursorIndexOfAnalogConditionValueRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "AnalogConditionValueRelation");
      final int _cursorIndexOfRoadSpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "RoadSpeedLimit");
      final int _cursorIndexOfEventSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "EventSpeed");
      final int _cursorIndexOfGpsSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "GpsSpeed");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "IsArchived");
      final int _cursorIndexOfIsCorridorInside = CursorUtil.getColumnIndexOrThrow(_cursor, "IsCorridorInside");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "Owner");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      final int _cursorIndexOfObjName = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjName");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "IsSelected");
      final int _cursorIndexOfStartRec = CursorUtil.getColumnIndexOrThrow(_cursor, "StartRec");
      final int _cursorIndexOfStopRec = CursorUtil.getColumnIndexOrThrow(_cursor, "StopRec");
      final int _cursorIndexOfPosName = CursorUtil.getColumnIndexOrThrow(_cursor, "PosName");
      final int _cursorIndexOfEventTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "EventTypes");
      final int _cursorIndexOfStartSensorRota = CursorUtil.getColumnIndexOrThrow(_cursor, "StartSensorRota");
      final List<ClientSimpleEventData> _result = new ArrayList<ClientSimpleEventData>(_cursor.getCount());
      // The SELECT has no ORDER BY, so rows arrive in whatever order SQLite returns them, and
      // callers cannot rely on insertion order.
      while(_cursor.moveToNext()) {
        final ClientSimpleEventData _item;
        _item = new ClientSimpleEventData();
        _item.ObjId = _cursor.getInt(_cursorIndexOfObjId);
        _item.StartTime = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfStartTime));
        _item.StopTime = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfStopTime));
        _item.EventName = _cursor.getString(_cursorIndexOfEventName);
        _item.DisplayedEventName = _cursor.getString(_cursorIndexOfDisplayedEventName);
        _item.Action = _cursor.getInt(_cursorIndexOfAction);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasRuleAreas);
        _item.HasRuleAreas = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsChecked);
        _item.IsChecked = _tmp_1 != 0;
        _item.StartRecId = _cursor.getLong(_cursorIndexOfStartRecId);
        _item.StopRecId = _cursor.getLong(_cursorIndexOfStopRecId);
        _item.RuleId = _cursor.getInt(_cursorIndexOfRuleId);
        _item.Lon = _cursor.getInt(_cursorIndexOfLon);
        _item.Lat = _cursor.getInt(_cursorIndexOfLat);
        _item.ChangeId = _cursor.getLong(_cursorIndexOfChangeId);
        _item.NewEventRecId = _cursor.getLong(_cursorIndexOfNewEventRecId);
        _item.EventExternalName = _cursor.getString(_cursorIndexOfEventExternalName);
        _item.LastChange = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfLastChange));
        _item.LastCheckTime = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfLastCheckTime));
        _item.LastCheckUserName = _cursor.getString(_cursorIndexOfLastCheckUserName);
        _item.RuleType = (char)_cursor.getInt(_cursorIndexOfRuleType);
        _item.AnalogConditionValueRelation = (char)_cursor.getInt(_cursorIndexOfAnalogConditionValueRelation);
        _item.RoadSpeedLimit = _cursor.getInt(_cursorIndexOfRoadSpeedLimit);
        _item.EventSpeed = _cursor.getInt(_cursorIndexOfEventSpeed);
        _item.GpsSpeed = _cursor.getInt(_cursorIndexOfGpsSpeed);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsArchived);
        _item.IsArchived = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCorridorInside);
        _item.IsCorridorInside = _tmp_3 != 0;
        _item.Owner = _cursor.getInt(_cursorIndexOfOwner);
        _item.UserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.ObjName = _cursor.getString(_cursorIndexOfObjName);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSelected);
        _item.IsSelected = _tmp_4 != 0;
        // As in observeAll, the nested records and feature list are parsed from their JSON
        // columns.
        _item.StartRec = ClientRecDataJson.fromJson(_cursor.getString(_cursorIndexOfStartRec));
        _item.StopRec = ClientRecDataJson.fromJson(_cursor.getString(_cursorIndexOfStopRec));
        _item.PosName = _cursor.getString(_cursorIndexOfPosName);
        _item.EventTypes = CalcRecStateFeaturesListJson.fromJson(_cursor.getString(_cursorIndexOfEventTypes));
        _item.StartSensorRota = _cursor.getInt(_cursorIndexOfStartSensorRota);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both happen even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empties DbEventData through the second shared statement, with the same thread check,
   * transaction and release order as deleteEvents.
   */
  @Override
  public void deleteRules() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  /**
   * Returns the highest ChangeId in ClientSimpleEventData. An aggregate without GROUP BY yields
   * exactly one row even for an empty table, holding NULL in that case, so the else branch only
   * covers a cursor that returns no row at all.
   */
  @Override
  public long getMaxChangeId() {
    final String _sql = "SELECT Max(ChangeId) FROM ClientSimpleEventData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column, the MAX expression, so no name lookup is needed.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every DbEventData row whose EventId is not among ids, keeping only the listed rules.
   * For example, with rules 1, 2 and 3 stored and ids [1, 3], only rule 2 is removed.
   */
  @Override
  public void deleteRulesByIds(List<Integer> ids) {
    __db.assertNotMainThread();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The clause is NOT IN, so the given ids are the rows that survive, not the rows that are
    // removed.
    _stringBuilder.append("DELETE FROM DbEventData where EventId not in (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null element binds NULL. Under SQL's NOT IN rules, a NULL in the list makes the test
      // unknown for every row whose EventId is not otherwise listed, so no row is deleted at all.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // As in deleteByRecIds, the values are bound first and only the execution runs inside the
    // transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      try {
        _stmt.close();
      } catch (IOException ignored) {
      }
    }
  }

  /**
   * Inserts or replaces each rule within one transaction, so a failure on any element also undoes
   * the elements already written by this call.
   */
  @Override
  public void insertRules(List<? extends DbEventData> dbEvents) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // insert walks the list, binds each element through the DbEventData adapter, and executes
      // the shared statement once per element. An empty list writes nothing but still commits.
      __insertionAdapterOfDbEventData.insert(dbEvents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces each ClientSimpleEventData row within one transaction, with the same
   * all-or-nothing result as insertRules.
   */
  @Override
  public void insertEvents(List<? extends ClientSimpleEventData> clientSimpleEvents) {
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      // Each element goes through the first adapter's bind, so every conversion described there
      // applies to every row.
      __insertionAdapterOfClientSimpleEventData.insert(clientSimpleEvents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Mirrors observeAll for DbEventData. The LiveData reruns whenever that table changes and maps
   * all 61 columns back with the inverse of the conversions in the DbEventData adapter.
   */
  @Override
  public LiveData<List<DbEventData>> observeRules() {
    final String _sql = "SELECT * FROM DbEventData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"DbEventData"}, false, new Callable<List<DbEventData>>() {
      @Override
      public List<DbEventData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by column name once per refresh, and a missing column throws
          // instead of misreading fields.
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "EventId");
          final int _cursorIndexOfEventObjId = CursorUtil.getColumnIndexOrThrow(_cursor, "EventObjId");
          final int _cursorIndexOfEventGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "EventGroupId");
          final int _cursorIndexOfEventCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "EventCompanyId");
          final int _cursorIndexOfEventObjHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "EventObjHardware");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "EventType");
          final int _cursorIndexOfEventAction = CursorUtil.getColumnIndexOrThrow(_cursor, "EventAction");
          final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "EventName");
          final int _cursorIndexOfComplementaryEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "ComplementaryEventName");
          final int _cursorIndexOfEventNote = CursorUtil.getColumnIndexOrThrow(_cursor, "EventNote");
          final int _cursorIndexOfEventLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "EventLongitude");
          final int _cursorIndexOfEventLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "EventLatitude");
          final int _cursorIndexOfEventIdent = CursorUtil.getColumnIndexOrThrow(_cursor, "EventIdent");
          final int _cursorIndexOfEventSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "EventSpeed");
          final int _cursorIndexOfEventSpeedRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "EventSpeedRelation");
          final int _cursorIndexOfEventDist = CursorUtil.getColumnIndexOrThrow(_cursor, "EventDist");
          final int _cursorIndexOfEventSensorBin = CursorUtil.getColumnIndexOrThrow(_cursor, "EventSensorBin");
          final int _cursorIndexOfEventState = CursorUtil.getColumnIndexOrThrow(_cursor, "EventState");
          final int _cursorIndexOfEventValidityFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EventValidityFromDate");
          final int _cursorIndexOfEventValidityToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "EventValidityToDate");
          final int _cursorIndexOfEventValidityInDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "EventValidityInDaysOfWeek");
          final int _cursorIndexOfEventValidityInGeoArea = CursorUtil.getColumnIndexOrThrow(_cursor, "EventValidityInGeoArea");
          final int _cursorIndexOfEventValidityFromTime = CursorUtil.getColumnIndexOrThrow(_cursor, "EventValidityFromTime");
          final int _cursorIndexOfEventValidityToTime = CursorUtil.getColumnIndexOrThrow(_cursor, "EventValidityToTime");
          final int _cursorIndexOfEventValidityTimeMode = CursorUtil.getColumnIndexOrThrow(_cursor, "EventValidityTimeMode");
          final int _cursorIndexOfEventInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "EventInsertTime");
          final int _cursorIndexOfEventComboPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "EventComboPointId");
          final int _cursorIndexOfEventComboPointGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "EventComboPointGroupId");
          final int _cursorIndexOfEventUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "EventUserId");
          final int _cursorIndexOfEventInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "EventInterval");
          final int _cursorIndexOfEventOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "EventOwner");
          final int _cursorIndexOfEventExecutionPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "EventExecutionPriority");
          final int _cursorIndexOfEventIdlePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "EventIdlePeriod");
          final int _cursorIndexOfSignalTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "SignalTypeId");
          final int _cursorIndexOfEventPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "EventPriority");
          final int _cursorIndexOfEventUpDownContinue = CursorUtil.getColumnIndexOrThrow(_cursor, "EventUpDownContinue");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "MessageText");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedBy");
          final int _cursorIndexOfSmsMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "SmsMessageText");
          final int _cursorIndexOfComplSmsMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "ComplSmsMessageText");
          final int _cursorIndexOfEmailMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "EmailMessageText");
          final int _cursorIndexOfComplEMailMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "ComplEMailMessageText");
          final int _cursorIndexOfEventAnalysisHistoryPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "EventAnalysisHistoryPeriod");
          final int _cursorIndexOfEventValiditySensors = CursorUtil.getColumnIndexOrThrow(_cursor, "EventValiditySensors");
          final int _cursorIndexOfEventCreationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "EventCreationSource");
          final int _cursorIndexOfEventIdlePeriodEventRecMode = CursorUtil.getColumnIndexOrThrow(_cursor, "EventIdlePeriodEventRecMode");
          final int _cursorIndexOfEventAutoEndPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "EventAutoEndPeriod");
          final int _cursorIndexOfEventAnalogStopTolerance = CursorUtil.getColumnIndexOrThrow(_cursor, "EventAnalogStopTolerance");
          final int _cursorIndexOfEventSensorBinOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "EventSensorBinOperator");
          final int _cursorIndexOfEventAnalysisHistoryPeriodType = CursorUtil.getColumnIndexOrThrow(_cursor, "EventAnalysisHistoryPeriodType");
          final int _cursorIndexOfEventSensorBinInputMaskOperationMode = CursorUtil.getColumnIndexOrThrow(_cursor, "EventSensorBinInputMaskOperationMode");
          final int _cursorIndexOfEventGenerationModeMask = CursorUtil.getColumnIndexOrThrow(_cursor, "EventGenerationModeMask");
          final int _cursorIndexOfEventValidityScript = CursorUtil.getColumnIndexOrThrow(_cursor, "EventValidityScript");
          final int _cursorIndexOfIsEventValidityScriptValid = CursorUtil.getColumnIndexOrThrow(_cursor, "IsEventValidityScriptValid");
          final int _cursorIndexOfEventExternalName = CursorUtil.getColumnIndexOrThrow(_cursor, "EventExternalName");
          final int _cursorIndexOfPreventTypeMessageProcessing = CursorUtil.getColumnIndexOrThrow(_cursor, "PreventTypeMessageProcessing");
          final int _cursorIndexOfSuccessorEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "SuccessorEventId");
          final int _cursorIndexOfPredecessorEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "PredecessorEventId");
          final int _cursorIndexOfEventRecPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "EventRecPriority");
          final int _cursorIndexOfEventValidityScriptExecutionMode = CursorUtil.getColumnIndexOrThrow(_cursor, "EventValidityScriptExecutionMode");
          final int _cursorIndexOfEventNavServerType = CursorUtil.getColumnIndexOrThrow(_cursor, "EventNavServerType");
          final List<DbEventData> _result = new ArrayList<DbEventData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbEventData _item;
            _item = new DbEventData();
            _item.EventId = _cursor.getInt(_cursorIndexOfEventId);
            _item.EventObjId = _cursor.getInt(_cursorIndexOfEventObjId);
            _item.EventGroupId = _cursor.getInt(_cursorIndexOfEventGroupId);
            _item.EventCompanyId = _cursor.getInt(_cursorIndexOfEventCompanyId);
            _item.EventObjHardware = _cursor.getInt(_cursorIndexOfEventObjHardware);
            // Character-coded fields are restored with a (char) cast of the stored integer,
            // keeping its low 16 bits.
            _item.EventType = (char)_cursor.getInt(_cursorIndexOfEventType);
            _item.EventAction = (char)_cursor.getInt(_cursorIndexOfEventAction);
            _item.EventName = _cursor.getString(_cursorIndexOfEventName);
            _item.ComplementaryEventName = _cursor.getString(_cursorIndexOfComplementaryEventName);
            _item.EventNote = _cursor.getString(_cursorIndexOfEventNote);
            _item.EventLongitude = _cursor.getInt(_cursorIndexOfEventLongitude);
            _item.EventLatitude = _cursor.getInt(_cursorIndexOfEventLatitude);
            _item.EventIdent = _cursor.getString(_cursorIndexOfEventIdent);
            _item.EventSpeed = _cursor.getInt(_cursorIndexOfEventSpeed);
            _item.EventSpeedRelation = (char)_cursor.getInt(_cursorIndexOfEventSpeedRelation);
            // The only floating-point read in the class, matching the adapter's bindDouble.
            _item.EventDist = _cursor.getDouble(_cursorIndexOfEventDist);
            _item.EventSensorBin = _cursor.getString(_cursorIndexOfEventSensorBin);
            _item.EventState = _cursor.getInt(_cursorIndexOfEventState);
            // The validity dates and times are parsed back from their text form by DateTimeJson,
            // and a NULL column is passed on as null.
            _item.EventValidityFromDate = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfEventValidityFromDate));
            _item.EventValidityToDate = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfEventValidityToDate));
            _item.EventValidityInDaysOfWeek = _cursor.getString(_cursorIndexOfEventValidityInDaysOfWeek);
            _item.EventValidityInGeoArea = _cursor.getString(_cursorIndexOfEventValidityInGeoArea);
            _item.EventValidityFromTime = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfEventValidityFromTime));
            _item.EventValidityToTime = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfEventValidityToTime));
            _item.EventValidityTimeMode = (char)_cursor.getInt(_cursorIndexOfEventValidityTimeMode);
            _item.EventInsertTime = DateTimeJson.parseDateTime(_cursor.getString(_cursorIndexOfEventInsertTime));
            _item.EventComboPointId = _cursor.getInt(_cursorIndexOfEventComboPointId);
            _item.EventComboPointGroupId = _cursor.getInt(_cursorIndexOfEventComboPointGroupId);
            _item.EventUserId = _cursor.getInt(_cursorIndexOfEventUserId);
            _item.EventInterval = _cursor.getInt(_cursorIndexOfEventInterval);
            _item.EventOwner = _cursor.getInt(_cursorIndexOfEventOwner);
            _item.EventExecutionPriority = _cursor.getInt(_cursorIndexOfEventExecutionPriority);
            _item.EventIdlePeriod = _cursor.getInt(_cursorIndexOfEventIdlePeriod);
            _item.SignalTypeId = _cursor.getInt(_cursorIndexOfSignalTypeId);
            // getShort narrows the stored integer to 16 bits, and the byte cast then keeps 8. A
            // stored 300 reads as 300 and then 44 (300 − 256), while a stored −5 reads back as −5.
            _item.EventPriority = (byte)_cursor.getShort(_cursorIndexOfEventPriority);
            _item.EventUpDownContinue = (char)_cursor.getInt(_cursorIndexOfEventUpDownContinue);
            _item.MessageText = _cursor.getString(_cursorIndexOfMessageText);
            _item.CreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
            _item.SmsMessageText = _cursor.getString(_cursorIndexOfSmsMessageText);
            _item.ComplSmsMessageText = _cursor.getString(_cursorIndexOfComplSmsMessageText);
            _item.EmailMessageText = _cursor.getString(_cursorIndexOfEmailMessageText);
            _item.ComplEMailMessageText = _cursor.getString(_cursorIndexOfComplEMailMessageText);
            _item.EventAnalysisHistoryPeriod = _cursor.getInt(_cursorIndexOfEventAnalysisHistoryPeriod);
            _item.EventValiditySensors = _cursor.getString(_cursorIndexOfEventValiditySensors);
            _item.EventCreationSource = _cursor.getInt(_cursorIndexOfEventCreationSource);
            _item.EventIdlePeriodEventRecMode = _cursor.getInt(_cursorIndexOfEventIdlePeriodEventRecMode);
            _item.EventAutoEndPeriod = _cursor.getInt(_cursorIndexOfEventAutoEndPeriod);
            _item.EventAnalogStopTolerance = _cursor.getInt(_cursorIndexOfEventAnalogStopTolerance);
            _item.EventSensorBinOperator = (char)_cursor.getInt(_cursorIndexOfEventSensorBinOperator);
            _item.EventAnalysisHistoryPeriodType = (char)_cursor.getInt(_cursorIndexOfEventAnalysisHistoryPeriodType);
            _item.EventSensorBinInputMaskOperationMode = (char)_cursor.getInt(_cursorIndexOfEventSensorBinInputMaskOperationMode);
            _item.EventGenerationModeMask = _cursor.getInt(_cursorIndexOfEventGenerationModeMask);
            _item.EventValidityScript = _cursor.getString(_cursorIndexOfEventValidityScript);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsEventValidityScriptValid);
            // Same rule as the other reader: any nonzero stored value becomes true.
            _item.IsEventValidityScriptValid = _tmp != 0;
            _item.EventExternalName = _cursor.getString(_cursorIndexOfEventExternalName);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPreventTypeMessageProcessing);
            _item.PreventTypeMessageProcessing = _tmp_1 != 0;
            _item.SuccessorEventId = _cursor.getInt(_cursorIndexOfSuccessorEventId);
            _item.PredecessorEventId = _cursor.getInt(_cursorIndexOfPredecessorEventId);
            _item.EventRecPriority = _cursor.getInt(_cursorIndexOfEventRecPriority);
            _item.EventValidityScriptExecutionMode = _cursor.getInt(_cursorIndexOfEventValidityScriptExecutionMode);
            _item.EventNavServerType = _cursor.getInt(_cursorIndexOfEventNavServerType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each refresh. The statement stays alive for the next
          // refresh and is released only in finalize below.
          _cursor.close();
        }
      }

      // Same deferred release as in observeAll: the pooled query returns to its pool when the
      // garbage collector finalizes this Callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
