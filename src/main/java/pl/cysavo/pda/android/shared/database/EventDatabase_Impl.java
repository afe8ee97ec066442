/*
 * Room database implementation backing two event tables, `ClientSimpleEventData` and
 * `DbEventData`. `createOpenHelper` wires a `RoomOpenHelper` delegate that creates, drops and
 * validates those tables and forwards lifecycle events to any registered callbacks.
 * `createInvalidationTracker` tells Room which tables to watch for change notifications. The
 * single `EventDao` is built lazily on first request and shared afterwards. `clearAllTables`
 * empties both tables in one transaction, then checkpoints the write-ahead log and compacts the
 * file when no outer transaction is open.
 */
package pl.cysavo.pda.android.shared.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.data.dao.EventDao;
import app.data.dao.EventDaoImpl;

@SuppressWarnings("unchecked")
public final class EventDatabase_Impl extends EventDatabase {
  /**
   * Cached DAO instance; volatile so the unlocked null check in getEventDao sees the instance
   * written by another thread inside the synchronized block.
   */
  private volatile EventDao eventDao;

  /**
   * Builds the SQLite open helper whose callback decides, on each open, whether to create, migrate
   * or validate the schema before any DAO query runs.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is constructed with schema version 3, and the two strings after it are the
    // identity hash and legacy hash that RoomOpenHelper compares with the value stored in
    // room_master_table; the first must match the string inserted in createAllTables or opening
    // fails validation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // NewEventRecId is the primary key, so inserting a row with an existing NewEventRecId
        // conflicts with the stored row; the column list here must agree with the TableInfo built
        // in onValidateSchema or validation fails on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ClientSimpleEventData` (`ObjId` INTEGER NOT NULL, `StartTime` TEXT, `StopTime` TEXT, `EventName` TEXT, `DisplayedEventName` TEXT, `Action` INTEGER NOT NULL, `HasRuleAreas` INTEGER NOT NULL, `IsChecked` INTEGER NOT NULL, `StartRecId` INTEGER NOT NULL, `StopRecId` INTEGER NOT NULL, `RuleId` INTEGER NOT NULL, `Lon` INTEGER NOT NULL, `Lat` INTEGER NOT NULL, `ChangeId` INTEGER NOT NULL, `NewEventRecId` INTEGER NOT NULL, `EventExternalName` TEXT, `LastChange` TEXT, `LastCheckTime` TEXT, `LastCheckUserName` TEXT, `RuleType` INTEGER NOT NULL, `AnalogConditionValueRelation` INTEGER NOT NULL, `RoadSpeedLimit` INTEGER NOT NULL, `EventSpeed` INTEGER NOT NULL, `GpsSpeed` INTEGER NOT NULL, `IsArchived` INTEGER NOT NULL, `IsCorridorInside` INTEGER NOT NULL, `Owner` INTEGER NOT NULL, `UserId` INTEGER NOT NULL, `ObjName` TEXT, `IsSelected` INTEGER NOT NULL, `StartRec` TEXT, `StopRec` TEXT, `PosName` TEXT, `EventTypes` TEXT, `StartSensorRota` INTEGER NOT NULL, PRIMARY KEY(`NewEventRecId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbEventData` (`EventId` INTEGER NOT NULL, `EventObjId` INTEGER NOT NULL, `EventGroupId` INTEGER NOT NULL, `EventCompanyId` INTEGER NOT NULL, `EventObjHardware` INTEGER NOT NULL, `EventType` INTEGER NOT NULL, `EventAction` INTEGER NOT NULL, `EventName` TEXT, `ComplementaryEventName` TEXT, `EventNote` TEXT, `EventLongitude` INTEGER NOT NULL, `EventLatitude` INTEGER NOT NULL, `EventIdent` TEXT, `EventSpeed` INTEGER NOT NULL, `EventSpeedRelation` INTEGER NOT NULL, `EventDist` REAL NOT NULL, `EventSensorBin` TEXT, `EventState` INTEGER NOT NULL, `EventValidityFromDate` TEXT, `EventValidityToDate` TEXT, `EventValidityInDaysOfWeek` TEXT, `EventValidityInGeoArea` TEXT, `EventValidityFromTime` TEXT, `EventValidityToTime` TEXT, `EventValidityTimeMode` INTEGER NOT NULL, `EventInsertTime` TEXT, `EventComboPointId` INTEGER NOT NULL, `EventComboPointGroupId` INTEGER NOT NULL, `EventUserId` INTEGER NOT NULL, `EventInterval` INTEGER NOT NULL, `EventOwner` INTEGER NOT NULL, `EventExecutionPriority` INTEGER NOT NULL, `EventIdlePeriod` INTEGER NOT NULL, `SignalTypeId` INTEGER NOT NULL, `EventPriority` INTEGER NOT NULL, `EventUpDownContinue` INTEGER NOT NULL, `MessageText` TEXT, `CreatedBy` TEXT, `SmsMessageText` TEXT, `ComplSmsMessageText` TEXT, `EmailMessageText` TEXT, `ComplEMailMessageText` TEXT, `EventAnalysisHistoryPeriod` INTEGER NOT NULL, `EventValiditySensors` TEXT, `EventCreationSource` INTEGER NOT NULL, `EventIdlePeriodEventRecMode` INTEGER NOT NULL, `EventAutoEndPeriod` INTEGER NOT NULL, `EventAnalogStopTolerance` INTEGER NOT NULL, `EventSensorBinOperator` INTEGER NOT NULL, `EventAnalysisHistoryPeriodType` INTEGER NOT NULL, `EventSensorBinInputMaskOperationMode` INTEGER NOT NULL, `EventGenerationModeMask` INTEGER NOT NULL, `EventValidityScript` TEXT, `IsEventValidityScriptValid` INTEGER NOT NULL, `EventExternalName` TEXT, `PreventTypeMessageProcessing` INTEGER NOT NULL, `SuccessorEventId` INTEGER NOT NULL, `PredecessorEventId` INTEGER NOT NULL, `EventRecPriority` INTEGER NOT NULL, `EventValidityScriptExecutionMode` INTEGER NOT NULL, `EventNavServerType` INTEGER NOT NULL, PRIMARY KEY(`EventId`))");
        // room_master_table holds the schema identity hash so later opens can detect whether the
        // on-disk schema matches this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so re-running table creation
        // overwrites the hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '67280040b23a01706e7b32cb07639325')");
      }

      // Used for destructive migration: both tables are dropped, and only afterwards are callbacks
      // told, so they observe the emptied schema.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets the drop run even when a table was never created, for example on a
        // partially initialised file.
        _db.execSQL("DROP TABLE IF EXISTS `ClientSimpleEventData`");
        _db.execSQL("DROP TABLE IF EXISTS `DbEventData`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after the tables are first created; only forwards the event to registered callbacks,
      // in registration order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Order matters here: mDatabase must be set and the invalidation tracker initialised on this
      // connection before user callbacks run, so any query a callback issues goes through a ready
      // tracker.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes Room's FTS sync triggers before a migration so they cannot fire against tables the
      // migration is altering.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the schema Room expects with what is actually on disk; each table gets an
      // expected TableInfo built by hand and an existing TableInfo read from SQLite, and the first
      // unequal pair returns a failure carrying both descriptions, so a mismatch in the first
      // table means the second is never checked.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 35 equals the number of columns put below. Each Column takes name, SQL type,
        // NOT NULL flag, primary-key position (0 means not part of the key), default value and a
        // source marker.
        final HashMap<String, TableInfo.Column> _columnsClientSimpleEventData = new HashMap<String, TableInfo.Column>(35);
        _columnsClientSimpleEventData.put("ObjId", new TableInfo.Column("ObjId", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("StartTime", new TableInfo.Column("StartTime", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("StopTime", new TableInfo.Column("StopTime", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("EventName", new TableInfo.Column("EventName", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("DisplayedEventName", new TableInfo.Column("DisplayedEventName", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("Action", new TableInfo.Column("Action", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("HasRuleAreas", new TableInfo.Column("HasRuleAreas", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("IsChecked", new TableInfo.Column("IsChecked", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("StartRecId", new TableInfo.Column("StartRecId", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("StopRecId", new TableInfo.Column("StopRecId", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("RuleId", new TableInfo.Column("RuleId", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("Lon", new TableInfo.Column("Lon", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("Lat", new TableInfo.Column("Lat", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("ChangeId", new TableInfo.Column("ChangeId", "INTEGER", true, 0, null, 1));
        // Primary-key position 1 marks NewEventRecId as the only key column, matching PRIMARY
        // KEY(`NewEventRecId`) in the CREATE statement.
        _columnsClientSimpleEventData.put("NewEventRecId", new TableInfo.Column("NewEventRecId", "INTEGER", true, 1, null, 1));
        _columnsClientSimpleEventData.put("EventExternalName", new TableInfo.Column("EventExternalName", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("LastChange", new TableInfo.Column("LastChange", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("LastCheckTime", new TableInfo.Column("LastCheckTime", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("LastCheckUserName", new TableInfo.Column("LastCheckUserName", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("RuleType", new TableInfo.Column("RuleType", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("AnalogConditionValueRelation", new TableInfo.Column("AnalogConditionValueRelation", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("RoadSpeedLimit", new TableInfo.Column("RoadSpeedLimit", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("EventSpeed", new TableInfo.Column("EventSpeed", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("GpsSpeed", new TableInfo.Column("GpsSpeed", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("IsArchived", new TableInfo.Column("IsArchived", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("IsCorridorInside", new TableInfo.Column("IsCorridorInside", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("Owner", new TableInfo.Column("Owner", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("UserId", new TableInfo.Column("UserId", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("ObjName", new TableInfo.Column("ObjName", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("IsSelected", new TableInfo.Column("IsSelected", "INTEGER", true, 0, null, 1));
        _columnsClientSimpleEventData.put("StartRec", new TableInfo.Column("StartRec", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("StopRec", new TableInfo.Column("StopRec", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("PosName", new TableInfo.Column("PosName", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("EventTypes", new TableInfo.Column("EventTypes", "TEXT", false, 0, null, 1));
        _columnsClientSimpleEventData.put("StartSensorRota", new TableInfo.Column("StartSensorRota", "INTEGER", true, 0, null, 1));
        // Both sets are empty, so the table is expected to have no foreign keys and no indices;
        // adding an index on disk without adding it here would make equals fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysClientSimpleEventData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClientSimpleEventData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClientSimpleEventData = new TableInfo("ClientSimpleEventData", _columnsClientSimpleEventData, _foreignKeysClientSimpleEventData, _indicesClientSimpleEventData);
        final TableInfo _existingClientSimpleEventData = TableInfo.read(_db, "ClientSimpleEventData");
        if (! _infoClientSimpleEventData.equals(_existingClientSimpleEventData)) {
          // The message names the table and its entity class and prints expected versus found so
          // the differing column can be spotted in the resulting error.
          return new RoomOpenHelper.ValidationResult(false, "ClientSimpleEventData(pl.garbevio.m.comboclientmobile.model.ClientSimpleEventData).\n"
                  + " Expected:\n" + _infoClientSimpleEventData + "\n"
                  + " Found:\n" + _existingClientSimpleEventData);
        }
        // Capacity 61 equals the number of DbEventData columns put below.
        final HashMap<String, TableInfo.Column> _columnsDbEventData = new HashMap<String, TableInfo.Column>(61);
        // EventId is the sole primary-key column, at position 1.
        _columnsDbEventData.put("EventId", new TableInfo.Column("EventId", "INTEGER", true, 1, null, 1));
        _columnsDbEventData.put("EventObjId", new TableInfo.Column("EventObjId", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventGroupId", new TableInfo.Column("EventGroupId", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventCompanyId", new TableInfo.Column("EventCompanyId", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventObjHardware", new TableInfo.Column("EventObjHardware", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventType", new TableInfo.Column("EventType", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventAction", new TableInfo.Column("EventAction", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventName", new TableInfo.Column("EventName", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("ComplementaryEventName", new TableInfo.Column("ComplementaryEventName", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventNote", new TableInfo.Column("EventNote", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventLongitude", new TableInfo.Column("EventLongitude", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventLatitude", new TableInfo.Column("EventLatitude", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventIdent", new TableInfo.Column("EventIdent", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventSpeed", new TableInfo.Column("EventSpeed", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventSpeedRelation", new TableInfo.Column("EventSpeedRelation", "INTEGER", true, 0, null, 1));
        // EventDist is the only REAL column in either table; changing its type in the CREATE
        // statement without changing it here breaks validation.
        _columnsDbEventData.put("EventDist", new TableInfo.Column("EventDist", "REAL", true, 0, null, 1));
        _columnsDbEventData.put("EventSensorBin", new TableInfo.Column("EventSensorBin", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventState", new TableInfo.Column("EventState", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventValidityFromDate", new TableInfo.Column("EventValidityFromDate", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventValidityToDate", new TableInfo.Column("EventValidityToDate", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventValidityInDaysOfWeek", new TableInfo.Column("EventValidityInDaysOfWeek", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventValidityInGeoArea", new TableInfo.Column("EventValidityInGeoArea", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventValidityFromTime", new TableInfo.Column("EventValidityFromTime", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventValidityToTime", new TableInfo.Column("EventValidityToTime", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventValidityTimeMode", new TableInfo.Column("EventValidityTimeMode", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventInsertTime", new TableInfo.Column("EventInsertTime", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventComboPointId", new TableInfo.Column("EventComboPointId", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventComboPointGroupId", new TableInfo.Column("EventComboPointGroupId", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventUserId", new TableInfo.Column("EventUserId", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventInterval", new TableInfo.Column("EventInterval", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventOwner", new TableInfo.Column("EventOwner", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventExecutionPriority", new TableInfo.Column("EventExecutionPriority", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventIdlePeriod", new TableInfo.Column("EventIdlePeriod", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("SignalTypeId", new TableInfo.Column("SignalTypeId", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventPriority", new TableInfo.Column("EventPriority", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventUpDownContinue", new TableInfo.Column("EventUpDownContinue", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("MessageText", new TableInfo.Column("MessageText", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("CreatedBy", new TableInfo.Column("CreatedBy", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("SmsMessageText", new TableInfo.Column("SmsMessageText", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("ComplSmsMessageText", new TableInfo.Column("ComplSmsMessageText", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EmailMessageText", new TableInfo.Column("EmailMessageText", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("ComplEMailMessageText", new TableInfo.Column("ComplEMailMessageText", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventAnalysisHistoryPeriod", new TableInfo.Column("EventAnalysisHistoryPeriod", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventValiditySensors", new TableInfo.Column("EventValiditySensors", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("EventCreationSource", new TableInfo.Column("EventCreationSource", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventIdlePeriodEventRecMode", new TableInfo.Column("EventIdlePeriodEventRecMode", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventAutoEndPeriod", new TableInfo.Column("EventAutoEndPeriod", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventAnalogStopTolerance", new TableInfo.Column("EventAnalogStopTolerance", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventSensorBinOperator", new TableInfo.Column("EventSensorBinOperator", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventAnalysisHistoryPeriodType", new TableInfo.Column("EventAnalysisHistoryPeriodType", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventSensorBinInputMaskOperationMode", new TableInfo.Column("EventSensorBinInputMaskOperationMode", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventGenerationModeMask", new TableInfo.Column("EventGenerationModeMask", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventValidityScript", new TableInfo.Column("EventValidityScript", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("IsEventValidityScriptValid", new TableInfo.Column("IsEventValidityScriptValid", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventExternalName", new TableInfo.Column("EventExternalName", "TEXT", false, 0, null, 1));
        _columnsDbEventData.put("PreventTypeMessageProcessing", new TableInfo.Column("PreventTypeMessageProcessing", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("SuccessorEventId", new TableInfo.Column("SuccessorEventId", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("PredecessorEventId", new TableInfo.Column("PredecessorEventId", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventRecPriority", new TableInfo.Column("EventRecPriority", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventValidityScriptExecutionMode", new TableInfo.Column("EventValidityScriptExecutionMode", "INTEGER", true, 0, null, 1));
        _columnsDbEventData.put("EventNavServerType", new TableInfo.Column("EventNavServerType", "INTEGER", true, 0, null, 1));
        // As for the first table, no foreign keys or indices are expected.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbEventData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbEventData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbEventData = new TableInfo("DbEventData", _columnsDbEventData, _foreignKeysDbEventData, _indicesDbEventData);
        final TableInfo _existingDbEventData = TableInfo.read(_db, "DbEventData");
        if (! _infoDbEventData.equals(_existingDbEventData)) {
          return new RoomOpenHelper.ValidationResult(false, "DbEventData(pl.garbevio.m.comboclientmobile.model.DbEventData).\n"
                  + " Expected:\n" + _infoDbEventData + "\n"
                  + " Found:\n" + _existingDbEventData);
        }
        // Reached only when both tables match; a null message is passed because there is nothing
        // to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs restoring after a migration, so this hook is left empty.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "67280040b23a01706e7b32cb07639325", "94d60db83d678d5d621c63a62c3521e4");
    // The helper configuration takes the context, database name and the callback above; the name
    // decides which file is opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in the Room configuration builds the concrete helper, so the SQLite
    // implementation can be swapped without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No shadow tables or views are mapped, so change tracking covers only the two listed tables;
   * any new table must be added to this list or queries on it will not receive invalidation
   * notifications.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ClientSimpleEventData","DbEventData");
  }

  /**
   * Double-checked lazy creation: the first check avoids locking once the DAO exists, and the
   * second check inside the lock stops two threads that both saw null from building two
   * EventDaoImpl instances. Every caller then gets the same DAO.
   */
  @Override
  public EventDao getEventDao() {
    if (eventDao != null) {
      return eventDao;
    } else {
      synchronized(this) {
        if(eventDao == null) {
          eventDao = new EventDaoImpl(this);
        }
        return eventDao;
      }
    }
  }

  /**
   * Deletes every row from both tables without dropping them. assertNotMainThread rejects calls
   * from the UI thread, because the deletes and VACUUM can take a long time on a large file.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETE statements run in one transaction so a failure leaves neither table half
      // cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ClientSimpleEventData`");
      _db.execSQL("DELETE FROM `DbEventData`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if a delete throws, and without setTransactionSuccessful it rolls
      // back.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main file so VACUUM can reclaim
      // the freed pages; the cursor is closed immediately because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller had already
      // opened an outer one; in that case endTransaction above did not commit and inTransaction
      // stays true.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
