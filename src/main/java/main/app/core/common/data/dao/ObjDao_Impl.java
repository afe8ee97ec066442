/*
 * Stores ClientObjDataExtended objects as rows through Room and reads them back. insertAll writes
 * whole objects with INSERT OR REPLACE, readAll rebuilds objects from a cursor, and the other
 * methods delete rows, update the unconfirmed-events count or list the ids. insertAll,
 * deleteIdsBatch, updateUnconfirmedCount and delete each assert that they are off the main thread
 * and run inside a transaction on __db. deleteByIds and updateUnconfirmedCounts only open the
 * transaction and hand the work to ObjDao.ObjDaoUtils. The two observe methods return LiveData
 * that runs its query again whenever the table changes.
 */
package main.app.core.common.data.dao;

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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import app.data.dao.ObjDao;
import app.serialization.ClientCostDataJson;
import app.serialization.ClientInputDataListJson;
import app.serialization.ClientSensorDataListJson;
import app.serialization.DateTimeJson;
import app.serialization.ObjLimitDataJson;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;

/**
 * DAO for the ClientObjDataExtended table of ObjDatabase. The column list, the bindings and the
 * read loop follow the table created in ObjDatabase_Impl, in the same order.
 */
public final class ObjDao_Impl implements ObjDao {
  /**
   * This is the database that every statement runs on and whose transactions the methods open and
   * close. Its invalidation tracker drives both LiveData queries.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert SQL and binds each entity of a list into it. It is built in the constructor
   * because it needs __db.
   */
  private final EntityInsertionAdapter<ClientObjDataExtended> __insertionAdapterOfClientObjDataExtended;

  /**
   * A shared statement is lent out by acquire() and taken back by release(). Each method that
   * acquires one releases it in its finally block, so the statement is returned even when the
   * update throws.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUnconfirmedCount;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Only creates the statement holders; each createQuery supplies SQL that the holder compiles
   * when a statement is needed.
   */
  public ObjDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClientObjDataExtended = new EntityInsertionAdapter<ClientObjDataExtended>(__db) {
      @Override
      public String createQuery() {
        // The statement lists 104 columns and 104 placeholders, and the n-th column takes the
        // value bound at position n in bind(). A new column must appear in this list, in bind()
        // and in readAll, all at the same place. REPLACE deletes any row that clashes on a unique
        // key and writes the new row whole.
        return "INSERT OR REPLACE INTO `ClientObjDataExtended` (`ObjId`,`ObjName`,`GroupId`,`GroupName`,`ObjType`,`ObjInputData`,`IsConfigEditable`,`Sensors`,`SN`,`IsTagEnabled`,`ObjHardware`,`ObjPhone`,`Version`,`IsTagOrSensorEnabled`,`IsGsmCommand`,`IsGpsAccuracyCircleEnabled`,`IsFuelVehicle`,`IsSensorRota`,`IsSIMCard`,`HasCanTotalOdometer`,`HasMaxAcceleration`,`HasSensorAcc`,`HasCanTotalFuel`,`IsInternalTemperature`,`IsTempFirstSensor`,`IsTempSecondSensor`,`IsTempThirdSensor`,`IsTempFourthSensor`,`InternalTempInputName`,`InternalTempUnit`,`Temp1InputName`,`Temp1Unit`,`Temp2InputName`,`Temp2Unit`,`Temp3InputName`,`Temp3Unit`,`Temp4InputName`,`Temp4Unit`,`FuelTank`,`HasBattery`,`ObjExtName`,`ObjFuelUseCity`,`ObjFuelUseHighway`,`ObjFuelUseMixed`,`MonthlyAvgFuelPerDistance`,`ObjLimitData`,`HighRotaValue`,`AdminDesc`,`UsageCostPerHour`,`UsageCostPerKilometer`,`UsageCostPerUse`,`GroupUsageCostPerHour`,`GroupUsageCostPerKilometer`,`GroupMinCostOfUsage`,`GroupParkingCostPerHour`,`GroupMaxDailyTimeCost`,`GroupUsageCostPerHourWithFuel`,`GroupMaxDailyTimeCostWithFuel`,`GroupParkingCostPerHourWithFuel`,`VehicleClass`,`ObjBasePointId`,`ObjBasePointName`,`ObjSharingType`,`NFC1`,`NFC2`,`NFC1Label`,`NFC2Label`,`UUID`,`OwnerContactPhone`,`IntercomCode`,`ObjNote`,`ObjRegistrationNumber`,`ObjMake`,`ObjModel`,`CompanyId`,`BrandCompanyName`,`ObjLockingModeMask`,`MinPersons`,`MaxPersons`,`ClientCostData`,`CustomIconBase64Hash`,`CustomMapIconBase64Hash`,`ParkingNMSOrUUIDS`,`FuelCardPIN`,`ObjSharingAttributeMask`,`OpeningHoursFrom`,`OpeningHoursTo`,`ObjAttributeMask`,`Priority`,`CatalogPrice`,`AskingPrice`,`Damages`,`ObjProductionYear`,`Odometer`,`ChangeId`,`forcedActiveMapIcon`,`UnconfirmedEventsCount`,`isSelected`,`isSelectable`,`isMyObj`,`isDistanceValid`,`distance`,`timeInMinutes`,`IsNotAvailableForUser`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ClientObjDataExtended entity) {
        // Positions start at 1 and follow the column list. Every nullable String is checked
        // because bindString does not accept null: an entity with ObjName null binds NULL at
        // position 2.
        statement.bindLong(1, entity.ObjId);
        if (entity.ObjName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.ObjName);
        }
        statement.bindLong(3, entity.GroupId);
        if (entity.GroupName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.GroupName);
        }
        statement.bindLong(5, entity.ObjType);
        // List fields are stored as JSON text. The converter's result, not the field itself, is
        // checked, so a null result becomes NULL, and readAll hands that null back to fromJson.
        final String _tmp0 = ClientInputDataListJson.toJson(entity.ObjInputData);
        if (_tmp0 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp0);
        }
        // Booleans are stored as 1 or 0, and readAll reads any non-zero value back as true.
        statement.bindLong(7, entity.IsConfigEditable ? 1 : 0);
        final String _tmp1 = ClientSensorDataListJson.toJson(entity.Sensors);
        if (_tmp1 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp1);
        }
        statement.bindLong(9, entity.SN);
        statement.bindLong(10, entity.IsTagEnabled ? 1 : 0);
        statement.bindLong(11, entity.ObjHardware);
        if (entity.ObjPhone == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.ObjPhone);
        }
        if (entity.Version == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.Version);
        }
        statement.bindLong(14, entity.IsTagOrSensorEnabled ? 1 : 0);
        statement.bindLong(15, entity.IsGsmCommand ? 1 : 0);
        statement.bindLong(16, entity.IsGpsAccuracyCircleEnabled ? 1 : 0);
        statement.bindLong(17, entity.IsFuelVehicle ? 1 : 0);
        statement.bindLong(18, entity.IsSensorRota ? 1 : 0);
        statement.bindLong(19, entity.IsSIMCard ? 1 : 0);
        statement.bindLong(20, entity.HasCanTotalOdometer ? 1 : 0);
        statement.bindLong(21, entity.HasMaxAcceleration ? 1 : 0);
        statement.bindLong(22, entity.HasSensorAcc ? 1 : 0);
        statement.bindLong(23, entity.HasCanTotalFuel ? 1 : 0);
        statement.bindLong(24, entity.IsInternalTemperature ? 1 : 0);
        statement.bindLong(25, entity.IsTempFirstSensor ? 1 : 0);
        statement.bindLong(26, entity.IsTempSecondSensor ? 1 : 0);
        statement.bindLong(27, entity.IsTempThirdSensor ? 1 : 0);
        statement.bindLong(28, entity.IsTempFourthSensor ? 1 : 0);
        if (entity.InternalTempInputName == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.InternalTempInputName);
        }
        if (entity.InternalTempUnit == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.InternalTempUnit);
        }
        if (entity.Temp1InputName == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.Temp1InputName);
        }
        if (entity.Temp1Unit == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.Temp1Unit);
        }
        if (entity.Temp2InputName == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.Temp2InputName);
        }
        if (entity.Temp2Unit == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.Temp2Unit);
        }
        if (entity.Temp3InputName == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.Temp3InputName);
        }
        if (entity.Temp3Unit == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.Temp3Unit);
        }
        if (entity.Temp4InputName == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.Temp4InputName);
        }
        if (entity.Temp4Unit == null) {
          statement.bindNull(38);
        } else {
          statement.bindString(38, entity.Temp4Unit);
        }
        // Double fields go through bindDouble and come back through getDouble in readAll.
        statement.bindDouble(39, entity.FuelTank);
        statement.bindLong(40, entity.HasBattery ? 1 : 0);
        if (entity.ObjExtName == null) {
          statement.bindNull(41);
        } else {
          statement.bindString(41, entity.ObjExtName);
        }
        statement.bindDouble(42, entity.ObjFuelUseCity);
        statement.bindDouble(43, entity.ObjFuelUseHighway);
        statement.bindDouble(44, entity.ObjFuelUseMixed);
        statement.bindDouble(45, entity.MonthlyAvgFuelPerDistance);
        // The limit data is stored as JSON text in the same way as the list fields above.
        final String _tmp2 = ObjLimitDataJson.toJson(entity.ObjLimitData);
        if (_tmp2 == null) {
          statement.bindNull(46);
        } else {
          statement.bindString(46, _tmp2);
        }
        statement.bindLong(47, entity.HighRotaValue);
        if (entity.AdminDesc == null) {
          statement.bindNull(48);
        } else {
          statement.bindString(48, entity.AdminDesc);
        }
        statement.bindDouble(49, entity.UsageCostPerHour);
        statement.bindDouble(50, entity.UsageCostPerKilometer);
        statement.bindDouble(51, entity.UsageCostPerUse);
        statement.bindDouble(52, entity.GroupUsageCostPerHour);
        statement.bindDouble(53, entity.GroupUsageCostPerKilometer);
        statement.bindDouble(54, entity.GroupMinCostOfUsage);
        statement.bindDouble(55, entity.GroupParkingCostPerHour);
        statement.bindDouble(56, entity.GroupMaxDailyTimeCost);
        statement.bindDouble(57, entity.GroupUsageCostPerHourWithFuel);
        statement.bindDouble(58, entity.GroupMaxDailyTimeCostWithFuel);
        statement.bindDouble(59, entity.GroupParkingCostPerHourWithFuel);
        if (entity.VehicleClass == null) {
          statement.bindNull(60);
        } else {
          statement.bindString(60, entity.VehicleClass);
        }
        statement.bindLong(61, entity.ObjBasePointId);
        if (entity.ObjBasePointName == null) {
          statement.bindNull(62);
        } else {
          statement.bindString(62, entity.ObjBasePointName);
        }
        // The field ObjSharingType_2 fills the column ObjSharingType, and readAll reads that
        // column back into the same field. ObjLockingModeMask_2 at 77 and
        // ObjSharingAttributeMask_2 at 85 follow the same pattern.
        statement.bindLong(63, entity.ObjSharingType_2);
        if (entity.NFC1 == null) {
          statement.bindNull(64);
        } else {
          statement.bindString(64, entity.NFC1);
        }
        if (entity.NFC2 == null) {
          statement.bindNull(65);
        } else {
          statement.bindString(65, entity.NFC2);
        }
        if (entity.NFC1Label == null) {
          statement.bindNull(66);
        } else {
          statement.bindString(66, entity.NFC1Label);
        }
        if (entity.NFC2Label == null) {
          statement.bindNull(67);
        } else {
          statement.bindString(67, entity.NFC2Label);
        }
        if (entity.UUID == null) {
          statement.bindNull(68);
        } else {
          statement.bindString(68, entity.UUID);
        }
        if (entity.OwnerContactPhone == null) {
          statement.bindNull(69);
        } else {
          statement.bindString(69, entity.OwnerContactPhone);
        }
        if (entity.IntercomCode == null) {
          statement.bindNull(70);
        } else {
          statement.bindString(70, entity.IntercomCode);
        }
        if (entity.ObjNote == null) {
          statement.bindNull(71);
        } else {
          statement.bindString(71, entity.ObjNote);
        }
        if (entity.ObjRegistrationNumber == null) {
          statement.bindNull(72);
        } else {
          statement.bindString(72, entity.ObjRegistrationNumber);
        }
        if (entity.ObjMake == null) {
          statement.bindNull(73);
        } else {
          statement.bindString(73, entity.ObjMake);
        }
        if (entity.ObjModel == null) {
          statement.bindNull(74);
        } else {
          statement.bindString(74, entity.ObjModel);
        }
        statement.bindLong(75, entity.CompanyId);
        if (entity.BrandCompanyName == null) {
          statement.bindNull(76);
        } else {
          statement.bindString(76, entity.BrandCompanyName);
        }
        statement.bindLong(77, entity.ObjLockingModeMask_2);
        statement.bindLong(78, entity.MinPersons);
        statement.bindLong(79, entity.MaxPersons);
        // The cost data is stored as JSON text; a null from toJson binds NULL.
        final String _tmp3 = ClientCostDataJson.toJson(entity.ClientCostData);
        if (_tmp3 == null) {
          statement.bindNull(80);
        } else {
          statement.bindString(80, _tmp3);
        }
        if (entity.CustomIconBase64Hash == null) {
          statement.bindNull(81);
        } else {
          statement.bindString(81, entity.CustomIconBase64Hash);
        }
        if (entity.CustomMapIconBase64Hash == null) {
          statement.bindNull(82);
        } else {
          statement.bindString(82, entity.CustomMapIconBase64Hash);
        }
        if (entity.ParkingNMSOrUUIDS == null) {
          statement.bindNull(83);
        } else {
          statement.bindString(83, entity.ParkingNMSOrUUIDS);
        }
        if (entity.FuelCardPIN == null) {
          statement.bindNull(84);
        } else {
          statement.bindString(84, entity.FuelCardPIN);
        }
        statement.bindLong(85, entity.ObjSharingAttributeMask_2);
        // Dates become text through DateTimeJson.formatDateTime and are turned back into dates by
        // parseDateTime in readAll. The formatted string, not the field, decides whether NULL is
        // bound.
        final String _tmp4 = DateTimeJson.formatDateTime(entity.OpeningHoursFrom);
        if (_tmp4 == null) {
          statement.bindNull(86);
        } else {
          statement.bindString(86, _tmp4);
        }
        final String _tmp5 = DateTimeJson.formatDateTime(entity.OpeningHoursTo);
        if (_tmp5 == null) {
          statement.bindNull(87);
        } else {
          statement.bindString(87, _tmp5);
        }
        statement.bindLong(88, entity.ObjAttributeMask);
        statement.bindLong(89, entity.Priority);
        // CatalogPrice and AskingPrice are nullable boxes, so NULL keeps "no price" apart from
        // 0.0. The value is unboxed only in the non-null branch.
        if (entity.CatalogPrice == null) {
          statement.bindNull(90);
        } else {
          statement.bindDouble(90, entity.CatalogPrice);
        }
        if (entity.AskingPrice == null) {
          statement.bindNull(91);
        } else {
          statement.bindDouble(91, entity.AskingPrice);
        }
        if (entity.Damages == null) {
          statement.bindNull(92);
        } else {
          statement.bindString(92, entity.Damages);
        }
        statement.bindLong(93, entity.ObjProductionYear);
        statement.bindDouble(94, entity.Odometer);
        statement.bindLong(95, entity.ChangeId);
        // forcedActiveMapIcon has three states: null binds NULL, true binds 1 and false binds 0.
        // readAll restores the same three states.
        final Integer _tmp6 = entity.forcedActiveMapIcon == null ? null : (entity.forcedActiveMapIcon ? 1 : 0);
        if (_tmp6 == null) {
          statement.bindNull(96);
        } else {
          statement.bindLong(96, _tmp6);
        }
        // updateUnconfirmedCount later overwrites this column by ObjId without touching the rest
        // of the row.
        statement.bindLong(97, entity.UnconfirmedEventsCount);
        // These three values go through the entity's getters, and readAll uses the matching
        // setters.
        statement.bindLong(98, entity.isSelected() ? 1 : 0);
        statement.bindLong(99, entity.isSelectable() ? 1 : 0);
        statement.bindLong(100, entity.isMyObj() ? 1 : 0);
        // The distance values are stored with the row, so a reload keeps the last values together
        // with their validity flag.
        statement.bindLong(101, entity.isDistanceValid ? 1 : 0);
        statement.bindDouble(102, entity.distance);
        statement.bindDouble(103, entity.timeInMinutes);
        // Position 104 is the last placeholder of the insert; the highest position bound here must
        // equal the number of columns listed in createQuery.
        statement.bindLong(104, entity.IsNotAvailableForUser ? 1 : 0);
      }
    };
    this.__preparedStmtOfUpdateUnconfirmedCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // ?1 is the new count and ?2 is the object id, in that order, and updateUnconfirmedCount
        // binds them the same way.
        final String _query = "UPDATE ClientObjDataExtended SET UnconfirmedEventsCount = ? WHERE ObjId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM ClientObjDataExtended";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<ClientObjDataExtended>> observeAll() {
    // Same query as get(). Here the statement is acquired once and reused by every run of the
    // callable.
    final String _sql = "SELECT * FROM ClientObjDataExtended";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room calls call() again whenever the ClientObjDataExtended table is reported changed and
    // posts the new list. The false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ClientObjDataExtended"}, false, new Callable<List<ClientObjDataExtended>>() {
      @Override
      public List<ClientObjDataExtended> call() throws Exception {
        // The cursor is closed after each run, but the statement stays alive for later runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAll(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when the callable is collected, because the LiveData may
        // query again at any time until then.
        _statement.release();
      }
    });
  }

  @Override
  public void insertAll(final List<? extends ClientObjDataExtended> list) {
    // Throws on the main thread before any transaction is opened, so nothing is written.
    __db.assertNotMainThread();
    // The whole list commits together. If any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back every row of this call. An empty list commits an empty
    // transaction.
    __db.beginTransaction();
    try {
      // Binds and executes the one compiled insert once per entity of the list.
      __insertionAdapterOfClientObjDataExtended.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteIdsBatch(final List<Integer> ids) {
    __db.assertNotMainThread();
    // Builds "DELETE ... WHERE ObjId in (?,?,?)" with one placeholder per id, so a list of three
    // ids gives three placeholders. SQLite caps the number of bound parameters per statement,
    // which limits how long ids can be.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ClientObjDataExtended WHERE ObjId in (");
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh on each call rather than shared, because the placeholder
    // count depends on ids.size().
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Placeholders count from 1, so the first id goes to position 1, the second to 2, and so on.
    int _argIndex = 1;
    for (Integer _item : ids) {
      // A null id binds NULL, and ObjId IN (NULL) matches no row, so ids [4, null, 9] delete only
      // 4 and 9.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The statement is compiled before the transaction and closed after it ends, and an
    // IOException from close is not passed on.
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

  @Override
  public void deleteByIds(final List<Integer> objIds) {
    // Split into batches of at most 999 ids, all in one transaction.
    __db.beginTransaction();
    try {
      ObjDao.ObjDaoUtils.deleteByIdsChunked(ObjDao_Impl.this, objIds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ClientObjDataExtended> get() {
    // Synchronous form of observeAll. The statement is used for one query only and is released in
    // finally together with the cursor.
    final String _sql = "SELECT * FROM ClientObjDataExtended";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty table gives an empty list, not null.
      return readAll(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int updateUnconfirmedCount(final int objId, final int count) {
    __db.assertNotMainThread();
    // The statement is borrowed from the shared holder and bound before the transaction opens;
    // finally returns it even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnconfirmedCount.acquire();
    _stmt.bindLong(1, count);
    _stmt.bindLong(2, objId);
    __db.beginTransaction();
    try {
      // Gives the number of rows changed. For example, updateUnconfirmedCount(7, 3) sets the count
      // to 3 on every row whose ObjId is 7 and returns how many there were, 0 if none.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnconfirmedCount.release(_stmt);
    }
  }

  @Override
  public void updateUnconfirmedCounts(final HashMap<Integer, Integer> objId2UnconfirmedEventsCount) {
    // All of ObjDaoUtils' per-object updates run in one transaction, so the counts from the map
    // commit together or not at all.
    __db.beginTransaction();
    try {
      ObjDao.ObjDaoUtils.updateUnconfirmedCounts(ObjDao_Impl.this, objId2UnconfirmedEventsCount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    __db.assertNotMainThread();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Integer> getObjIds() {
    // Only ObjId is selected, so each value is read from column 0.
    final String _sql = "SELECT ObjId FROM ClientObjDataExtended";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized to the row count. An empty table gives an empty list.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.getInt(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The sum of the objects' unconfirmed event counts; an empty table gives 0.
   */
  @Override
  public LiveData<Integer> observeUnconfirmedCount() {
    // TOTAL, unlike SUM, yields 0.0 instead of NULL when there are no rows, and its result is
    // always a floating value. getInt turns counts 2 and 5 (TOTAL 7.0) into 7.
    final String _sql = "SELECT TOTAL(UnconfirmedEventsCount) FROM ClientObjDataExtended";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"ClientObjDataExtended"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // An aggregate without GROUP BY returns one row, so the else branch only guards a cursor
          // that has no rows.
          if(_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released when the callable is collected, for the same reason as in observeAll.
        _statement.release();
      }
    });
  }

  /** Reads every row of the cursor; shared by observeAll() and get(), which run the same query. */
  private static List<ClientObjDataExtended> readAll(final Cursor _cursor) {
    // Each column position is looked up by name once per cursor, before the loop, so the column
    // order of SELECT * does not matter. A column missing from the cursor throws before any object
    // is built.
    final int _cursorIndexOfObjId = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjId");
    final int _cursorIndexOfObjName = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjName");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupId");
    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupName");
    final int _cursorIndexOfObjType = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjType");
    final int _cursorIndexOfObjInputData = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjInputData");
    final int _cursorIndexOfIsConfigEditable = CursorUtil.getColumnIndexOrThrow(_cursor, "IsConfigEditable");
    final int _cursorIndexOfSensors = CursorUtil.getColumnIndexOrThrow(_cursor, "Sensors");
    final int _cursorIndexOfSN = CursorUtil.getColumnIndexOrThrow(_cursor, "SN");
    final int _cursorIndexOfIsTagEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "IsTagEnabled");
    final int _cursorIndexOfObjHardware = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjHardware");
    final int _cursorIndexOfObjPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjPhone");
    final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "Version");
    final int _cursorIndexOfIsTagOrSensorEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "IsTagOrSensorEnabled");
    final int _cursorIndexOfIsGsmCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "IsGsmCommand");
    final int _cursorIndexOfIsGpsAccuracyCircleEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "IsGpsAccuracyCircleEnabled");
    final int _cursorIndexOfIsFuelVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "IsFuelVehicle");
    final int _cursorIndexOfIsSensorRota = CursorUtil.getColumnIndexOrThrow(_cursor, "IsSensorRota");
    final int _cursorIndexOfIsSIMCard = CursorUtil.getColumnIndexOrThrow(_cursor, "IsSIMCard");
    final int _cursorIndexOfHasCanTotalOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "HasCanTotalOdometer");
    final int _cursorIndexOfHasMaxAcceleration = CursorUtil.getColumnIndexOrThrow(_cursor, "HasMaxAcceleration");
    final int _cursorIndexOfHasSensorAcc = CursorUtil.getColumnIndexOrThrow(_cursor, "HasSensorAcc");
    final int _cursorIndexOfHasCanTotalFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "HasCanTotalFuel");
    final int _cursorIndexOfIsInternalTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "IsInternalTemperature");
    final int _cursorIndexOfIsTempFirstSensor = CursorUtil.getColumnIndexOrThrow(_cursor, "IsTempFirstSensor");
    final int _cursorIndexOfIsTempSecondSensor = CursorUtil.getColumnIndexOrThrow(_cursor, "IsTempSecondSensor");
    final int _cursorIndexOfIsTempThirdSensor = CursorUtil.getColumnIndexOrThrow(_cursor, "IsTempThirdSensor");
    final int _cursorIndexOfIsTempFourthSensor = CursorUtil.getColumnIndexOrThrow(_cursor, "IsTempFourthSensor");
    final int _cursorIndexOfInternalTempInputName = CursorUtil.getColumnIndexOrThrow(_cursor, "InternalTempInputName");
    final int _cursorIndexOfInternalTempUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "InternalTempUnit");
    final int _cursorIndexOfTemp1InputName = CursorUtil.getColumnIndexOrThrow(_cursor, "Temp1InputName");
    final int _cursorIndexOfTemp1Unit = CursorUtil.getColumnIndexOrThrow(_cursor, "Temp1Unit");
    final int _cursorIndexOfTemp2InputName = CursorUtil.getColumnIndexOrThrow(_cursor, "Temp2InputName");
    final int _cursorIndexOfTemp2Unit = CursorUtil.getColumnIndexOrThrow(_cursor, "Temp2Unit");
    final int _cursorIndexOfTemp3InputName = CursorUtil.getColumnIndexOrThrow(_cursor, "Temp3InputName");
    final int _cursorIndexOfTemp3Unit = CursorUtil.getColumnIndexOrThrow(_cursor, "Temp3Unit");
    final int _cursorIndexOfTemp4InputName = CursorUtil.getColumnIndexOrThrow(_cursor, "Temp4InputName");
    final int _cursorIndexOfTemp4Unit = CursorUtil.getColumnIndexOrThrow(_cursor, "Temp4Unit");
    final int _cursorIndexOfFuelTank = CursorUtil.getColumnIndexOrThrow(_cursor, "FuelTank");
    final int _cursorIndexOfHasBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "HasBattery");
    final int _cursorIndexOfObjExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjExtName");
    final int _cursorIndexOfObjFuelUseCity = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjFuelUseCity");
    final int _cursorIndexOfObjFuelUseHighway = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjFuelUseHighway");
    final int _cursorIndexOfObjFuelUseMixed = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjFuelUseMixed");
    final int _cursorIndexOfMonthlyAvgFuelPerDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthlyAvgFuelPerDistance");
    final int _cursorIndexOfObjLimitData = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjLimitData");
    final int _cursorIndexOfHighRotaValue = CursorUtil.getColumnIndexOrThrow(_cursor, "HighRotaValue");
    final int _cursorIndexOfAdminDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "AdminDesc");
    final int _cursorIndexOfUsageCostPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "UsageCostPerHour");
    final int _cursorIndexOfUsageCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "UsageCostPerKilometer");
    final int _cursorIndexOfUsageCostPerUse = CursorUtil.getColumnIndexOrThrow(_cursor, "UsageCostPerUse");
    final int _cursorIndexOfGroupUsageCostPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupUsageCostPerHour");
    final int _cursorIndexOfGroupUsageCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupUsageCostPerKilometer");
    final int _cursorIndexOfGroupMinCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinCostOfUsage");
    final int _cursorIndexOfGroupParkingCostPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupParkingCostPerHour");
    final int _cursorIndexOfGroupMaxDailyTimeCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMaxDailyTimeCost");
    final int _cursorIndexOfGroupUsageCostPerHourWithFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupUsageCostPerHourWithFuel");
    final int _cursorIndexOfGroupMaxDailyTimeCostWithFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMaxDailyTimeCostWithFuel");
    final int _cursorIndexOfGroupParkingCostPerHourWithFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupParkingCostPerHourWithFuel");
    final int _cursorIndexOfVehicleClass = CursorUtil.getColumnIndexOrThrow(_cursor, "VehicleClass");
    final int _cursorIndexOfObjBasePointId = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjBasePointId");
    final int _cursorIndexOfObjBasePointName = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjBasePointName");
    // Looked up under the column name ObjSharingType but stored into ObjSharingType_2 below.
    // ObjLockingModeMask and ObjSharingAttributeMask work the same way.
    final int _cursorIndexOfObjSharingType = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjSharingType");
    final int _cursorIndexOfNFC1 = CursorUtil.getColumnIndexOrThrow(_cursor, "NFC1");
    final int _cursorIndexOfNFC2 = CursorUtil.getColumnIndexOrThrow(_cursor, "NFC2");
    final int _cursorIndexOfNFC1Label = CursorUtil.getColumnIndexOrThrow(_cursor, "NFC1Label");
    final int _cursorIndexOfNFC2Label = CursorUtil.getColumnIndexOrThrow(_cursor, "NFC2Label");
    final int _cursorIndexOfUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "UUID");
    final int _cursorIndexOfOwnerContactPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "OwnerContactPhone");
    final int _cursorIndexOfIntercomCode = CursorUtil.getColumnIndexOrThrow(_cursor, "IntercomCode");
    final int _cursorIndexOfObjNote = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjNote");
    final int _cursorIndexOfObjRegistrationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjRegistrationNumber");
    final int _cursorIndexOfObjMake = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjMake");
    final int _cursorIndexOfObjModel = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjModel");
    final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyId");
    final int _cursorIndexOfBrandCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "BrandCompanyName");
    final int _cursorIndexOfObjLockingModeMask = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjLockingModeMask");
    final int _cursorIndexOfMinPersons = CursorUtil.getColumnIndexOrThrow(_cursor, "MinPersons");
    final int _cursorIndexOfMaxPersons = CursorUtil.getColumnIndexOrThrow(_cursor, "MaxPersons");
    final int _cursorIndexOfClientCostData = CursorUtil.getColumnIndexOrThrow(_cursor, "ClientCostData");
    final int _cursorIndexOfCustomIconBase64Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "CustomIconBase64Hash");
    final int _cursorIndexOfCustomMapIconBase64Hash = CursorUtil.getColumnIndexOrThrow(_cursor, "CustomMapIconBase64Hash");
    final int _cursorIndexOfParkingNMSOrUUIDS = CursorUtil.getColumnIndexOrThrow(_cursor, "ParkingNMSOrUUIDS");
    final int _cursorIndexOfFuelCardPIN = CursorUtil.getColumnIndexOrThrow(_cursor, "FuelCardPIN");
    final int _cursorIndexOfObjSharingAttributeMask = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjSharingAttributeMask");
    final int _cursorIndexOfOpeningHoursFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "OpeningHoursFrom");
    final int _cursorIndexOfOpeningHoursTo = CursorUtil.getColumnIndexOrThrow(_cursor, "OpeningHoursTo");
    final int _cursorIndexOfObjAttributeMask = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjAttributeMask");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "Priority");
    final int _cursorIndexOfCatalogPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "CatalogPrice");
    final int _cursorIndexOfAskingPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "AskingPrice");
    final int _cursorIndexOfDamages = CursorUtil.getColumnIndexOrThrow(_cursor, "Damages");
    final int _cursorIndexOfObjProductionYear = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjProductionYear");
    final int _cursorIndexOfOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "Odometer");
    final int _cursorIndexOfChangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ChangeId");
    final int _cursorIndexOfforcedActiveMapIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "forcedActiveMapIcon");
    final int _cursorIndexOfUnconfirmedEventsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "UnconfirmedEventsCount");
    final int _cursorIndexOfisSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
    final int _cursorIndexOfisSelectable = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelectable");
    final int _cursorIndexOfisMyObj = CursorUtil.getColumnIndexOrThrow(_cursor, "isMyObj");
    final int _cursorIndexOfisDistanceValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isDistanceValid");
    final int _cursorIndexOfdistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
    final int _cursorIndexOftimeInMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "timeInMinutes");
    final int _cursorIndexOfIsNotAvailableForUser = CursorUtil.getColumnIndexOrThrow(_cursor, "IsNotAvailableForUser");
    // Presized to the row count. Each row gets a fresh entity, so no object is shared between
    // rows.
    final List<ClientObjDataExtended> _result = new ArrayList<ClientObjDataExtended>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final ClientObjDataExtended _item = new ClientObjDataExtended();
      _item.ObjId = _cursor.getInt(_cursorIndexOfObjId);
      // For a String column, NULL becomes null and anything else becomes the stored text; the same
      // check repeats for every nullable String field.
      if (_cursor.isNull(_cursorIndexOfObjName)) {
        _item.ObjName = null;
      } else {
        _item.ObjName = _cursor.getString(_cursorIndexOfObjName);
      }
      _item.GroupId = _cursor.getInt(_cursorIndexOfGroupId);
      if (_cursor.isNull(_cursorIndexOfGroupName)) {
        _item.GroupName = null;
      } else {
        _item.GroupName = _cursor.getString(_cursorIndexOfGroupName);
      }
      _item.ObjType = _cursor.getInt(_cursorIndexOfObjType);
      // A NULL JSON column passes null to fromJson, so the converter decides what an absent list
      // becomes.
      _item.ObjInputData = ClientInputDataListJson.fromJson(_cursor.isNull(_cursorIndexOfObjInputData) ? null : _cursor.getString(_cursorIndexOfObjInputData));
      // Any non-zero integer reads as true, which matches the 1 or 0 that bind() writes.
      _item.IsConfigEditable = _cursor.getInt(_cursorIndexOfIsConfigEditable) != 0;
      _item.Sensors = ClientSensorDataListJson.fromJson(_cursor.isNull(_cursorIndexOfSensors) ? null : _cursor.getString(_cursorIndexOfSensors));
      _item.SN = _cursor.getInt(_cursorIndexOfSN);
      _item.IsTagEnabled = _cursor.getInt(_cursorIndexOfIsTagEnabled) != 0;
      _item.ObjHardware = _cursor.getInt(_cursorIndexOfObjHardware);
      if (_cursor.isNull(_cursorIndexOfObjPhone)) {
        _item.ObjPhone = null;
      } else {
        _item.ObjPhone = _cursor.getString(_cursorIndexOfObjPhone);
      }
      if (_cursor.isNull(_cursorIndexOfVersion)) {
        _item.Version = null;
      } else {
        _item.Version = _cursor.getString(_cursorIndexOfVersion);
      }
      _item.IsTagOrSensorEnabled = _cursor.getInt(_cursorIndexOfIsTagOrSensorEnabled) != 0;
      _item.IsGsmCommand = _cursor.getInt(_cursorIndexOfIsGsmCommand) != 0;
      _item.IsGpsAccuracyCircleEnabled = _cursor.getInt(_cursorIndexOfIsGpsAccuracyCircleEnabled) != 0;
      _item.IsFuelVehicle = _cursor.getInt(_cursorIndexOfIsFuelVehicle) != 0;
      _item.IsSensorRota = _cursor.getInt(_cursorIndexOfIsSensorRota) != 0;
      _item.IsSIMCard = _cursor.getInt(_cursorIndexOfIsSIMCard) != 0;
      _item.HasCanTotalOdometer = _cursor.getInt(_cursorIndexOfHasCanTotalOdometer) != 0;
      _item.HasMaxAcceleration = _cursor.getInt(_cursorIndexOfHasMaxAcceleration) != 0;
      _item.HasSensorAcc = _cursor.getInt(_cursorIndexOfHasSensorAcc) != 0;
      _item.HasCanTotalFuel = _cursor.getInt(_cursorIndexOfHasCanTotalFuel) != 0;
      _item.IsInternalTemperature = _cursor.getInt(_cursorIndexOfIsInternalTemperature) != 0;
      _item.IsTempFirstSensor = _cursor.getInt(_cursorIndexOfIsTempFirstSensor) != 0;
      _item.IsTempSecondSensor = _cursor.getInt(_cursorIndexOfIsTempSecondSensor) != 0;
      _item.IsTempThirdSensor = _cursor.getInt(_cursorIndexOfIsTempThirdSensor) != 0;
      _item.IsTempFourthSensor = _cursor.getInt(_cursorIndexOfIsTempFourthSensor) != 0;
      if (_cursor.isNull(_cursorIndexOfInternalTempInputName)) {
        _item.InternalTempInputName = null;
      } else {
        _item.InternalTempInputName = _cursor.getString(_cursorIndexOfInternalTempInputName);
      }
      if (_cursor.isNull(_cursorIndexOfInternalTempUnit)) {
        _item.InternalTempUnit = null;
      } else {
        _item.InternalTempUnit = _cursor.getString(_cursorIndexOfInternalTempUnit);
      }
      if (_cursor.isNull(_cursorIndexOfTemp1InputName)) {
        _item.Temp1InputName = null;
      } else {
        _item.Temp1InputName = _cursor.getString(_cursorIndexOfTemp1InputName);
      }
      if (_cursor.isNull(_cursorIndexOfTemp1Unit)) {
        _item.Temp1Unit = null;
      } else {
        _item.Temp1Unit = _cursor.getString(_cursorIndexOfTemp1Unit);
      }
      if (_cursor.isNull(_cursorIndexOfTemp2InputName)) {
        _item.Temp2InputName = null;
      } else {
        _item.Temp2InputName = _cursor.getString(_cursorIndexOfTemp2InputName);
      }
      if (_cursor.isNull(_cursorIndexOfTemp2Unit)) {
        _item.Temp2Unit = null;
      } else {
        _item.Temp2Unit = _cursor.getString(_cursorIndexOfTemp2Unit);
      }
      if (_cursor.isNull(_cursorIndexOfTemp3InputName)) {
        _item.Temp3InputName = null;
      } else {
        _item.Temp3InputName = _cursor.getString(_cursorIndexOfTemp3InputName);
      }
      if (_cursor.isNull(_cursorIndexOfTemp3Unit)) {
        _item.Temp3Unit = null;
      } else {
        _item.Temp3Unit = _cursor.getString(_cursorIndexOfTemp3Unit);
      }
      if (_cursor.isNull(_cursorIndexOfTemp4InputName)) {
        _item.Temp4InputName = null;
      } else {
        _item.Temp4InputName = _cursor.getString(_cursorIndexOfTemp4InputName);
      }
      if (_cursor.isNull(_cursorIndexOfTemp4Unit)) {
        _item.Temp4Unit = null;
      } else {
        _item.Temp4Unit = _cursor.getString(_cursorIndexOfTemp4Unit);
      }
      // Doubles are read with getDouble, mirroring bindDouble in bind().
      _item.FuelTank = _cursor.getDouble(_cursorIndexOfFuelTank);
      _item.HasBattery = _cursor.getInt(_cursorIndexOfHasBattery) != 0;
      if (_cursor.isNull(_cursorIndexOfObjExtName)) {
        _item.ObjExtName = null;
      } else {
        _item.ObjExtName = _cursor.getString(_cursorIndexOfObjExtName);
      }
      _item.ObjFuelUseCity = _cursor.getDouble(_cursorIndexOfObjFuelUseCity);
      _item.ObjFuelUseHighway = _cursor.getDouble(_cursorIndexOfObjFuelUseHighway);
      _item.ObjFuelUseMixed = _cursor.getDouble(_cursorIndexOfObjFuelUseMixed);
      _item.MonthlyAvgFuelPerDistance = _cursor.getDouble(_cursorIndexOfMonthlyAvgFuelPerDistance);
      // The limit data is decoded from JSON the same way, with null passed through for a NULL
      // column.
      _item.ObjLimitData = ObjLimitDataJson.fromJson(_cursor.isNull(_cursorIndexOfObjLimitData) ? null : _cursor.getString(_cursorIndexOfObjLimitData));
      _item.HighRotaValue = _cursor.getInt(_cursorIndexOfHighRotaValue);
      if (_cursor.isNull(_cursorIndexOfAdminDesc)) {
        _item.AdminDesc = null;
      } else {
        _item.AdminDesc = _cursor.getString(_cursorIndexOfAdminDesc);
      }
      _item.UsageCostPerHour = _cursor.getDouble(_cursorIndexOfUsageCostPerHour);
      _item.UsageCostPerKilometer = _cursor.getDouble(_cursorIndexOfUsageCostPerKilometer);
      _item.UsageCostPerUse = _cursor.getDouble(_cursorIndexOfUsageCostPerUse);
      _item.GroupUsageCostPerHour = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerHour);
      _item.GroupUsageCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerKilometer);
      _item.GroupMinCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinCostOfUsage);
      _item.GroupParkingCostPerHour = _cursor.getDouble(_cursorIndexOfGroupParkingCostPerHour);
      _item.GroupMaxDailyTimeCost = _cursor.getDouble(_cursorIndexOfGroupMaxDailyTimeCost);
      _item.GroupUsageCostPerHourWithFuel = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerHourWithFuel);
      _item.GroupMaxDailyTimeCostWithFuel = _cursor.getDouble(_cursorIndexOfGroupMaxDailyTimeCostWithFuel);
      _item.GroupParkingCostPerHourWithFuel = _cursor.getDouble(_cursorIndexOfGroupParkingCostPerHourWithFuel);
      if (_cursor.isNull(_cursorIndexOfVehicleClass)) {
        _item.VehicleClass = null;
      } else {
        _item.VehicleClass = _cursor.getString(_cursorIndexOfVehicleClass);
      }
      _item.ObjBasePointId = _cursor.getInt(_cursorIndexOfObjBasePointId);
      if (_cursor.isNull(_cursorIndexOfObjBasePointName)) {
        _item.ObjBasePointName = null;
      } else {
        _item.ObjBasePointName = _cursor.getString(_cursorIndexOfObjBasePointName);
      }
      // The ObjSharingType column goes into the field ObjSharingType_2, the same field bind()
      // writes from.
      _item.ObjSharingType_2 = _cursor.getInt(_cursorIndexOfObjSharingType);
      if (_cursor.isNull(_cursorIndexOfNFC1)) {
        _item.NFC1 = null;
      } else {
        _item.NFC1 = _cursor.getString(_cursorIndexOfNFC1);
      }
      if (_cursor.isNull(_cursorIndexOfNFC2)) {
        _item.NFC2 = null;
      } else {
        _item.NFC2 = _cursor.getString(_cursorIndexOfNFC2);
      }
      if (_cursor.isNull(_cursorIndexOfNFC1Label)) {
        _item.NFC1Label = null;
      } else {
        _item.NFC1Label = _cursor.getString(_cursorIndexOfNFC1Label);
      }
      if (_cursor.isNull(_cursorIndexOfNFC2Label)) {
        _item.NFC2Label = null;
      } else {
        _item.NFC2Label = _cursor.getString(_cursorIndexOfNFC2Label);
      }
      if (_cursor.isNull(_cursorIndexOfUUID)) {
        _item.UUID = null;
      } else {
        _item.UUID = _cursor.getString(_cursorIndexOfUUID);
      }
      if (_cursor.isNull(_cursorIndexOfOwnerContactPhone)) {
        _item.OwnerContactPhone = null;
      } else {
        _item.OwnerContactPhone = _cursor.getString(_cursorIndexOfOwnerContactPhone);
      }
      if (_cursor.isNull(_cursorIndexOfIntercomCode)) {
        _item.IntercomCode = null;
      } else {
        _item.IntercomCode = _cursor.getString(_cursorIndexOfIntercomCode);
      }
      if (_cursor.isNull(_cursorIndexOfObjNote)) {
        _item.ObjNote = null;
      } else {
        _item.ObjNote = _cursor.getString(_cursorIndexOfObjNote);
      }
      if (_cursor.isNull(_cursorIndexOfObjRegistrationNumber)) {
        _item.ObjRegistrationNumber = null;
      } else {
        _item.ObjRegistrationNumber = _cursor.getString(_cursorIndexOfObjRegistrationNumber);
      }
      if (_cursor.isNull(_cursorIndexOfObjMake)) {
        _item.ObjMake = null;
      } else {
        _item.ObjMake = _cursor.getString(_cursorIndexOfObjMake);
      }
      if (_cursor.isNull(_cursorIndexOfObjModel)) {
        _item.ObjModel = null;
      } else {
        _item.ObjModel = _cursor.getString(_cursorIndexOfObjModel);
      }
      _item.CompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
      if (_cursor.isNull(_cursorIndexOfBrandCompanyName)) {
        _item.BrandCompanyName = null;
      } else {
        _item.BrandCompanyName = _cursor.getString(_cursorIndexOfBrandCompanyName);
      }
      _item.ObjLockingModeMask_2 = _cursor.getInt(_cursorIndexOfObjLockingModeMask);
      _item.MinPersons = _cursor.getInt(_cursorIndexOfMinPersons);
      _item.MaxPersons = _cursor.getInt(_cursorIndexOfMaxPersons);
      // The cost data is decoded from JSON, with null passed on for a NULL column.
      _item.ClientCostData = ClientCostDataJson.fromJson(_cursor.isNull(_cursorIndexOfClientCostData) ? null : _cursor.getString(_cursorIndexOfClientCostData));
      if (_cursor.isNull(_cursorIndexOfCustomIconBase64Hash)) {
        _item.CustomIconBase64Hash = null;
      } else {
        _item.CustomIconBase64Hash = _cursor.getString(_cursorIndexOfCustomIconBase64Hash);
      }
      if (_cursor.isNull(_cursorIndexOfCustomMapIconBase64Hash)) {
        _item.CustomMapIconBase64Hash = null;
      } else {
        _item.CustomMapIconBase64Hash = _cursor.getString(_cursorIndexOfCustomMapIconBase64Hash);
      }
      if (_cursor.isNull(_cursorIndexOfParkingNMSOrUUIDS)) {
        _item.ParkingNMSOrUUIDS = null;
      } else {
        _item.ParkingNMSOrUUIDS = _cursor.getString(_cursorIndexOfParkingNMSOrUUIDS);
      }
      if (_cursor.isNull(_cursorIndexOfFuelCardPIN)) {
        _item.FuelCardPIN = null;
      } else {
        _item.FuelCardPIN = _cursor.getString(_cursorIndexOfFuelCardPIN);
      }
      // The mask columns are read with getLong, so values written by bindLong come back at full
      // 64-bit width.
      _item.ObjSharingAttributeMask_2 = _cursor.getLong(_cursorIndexOfObjSharingAttributeMask);
      // The opening-hour columns are parsed back by DateTimeJson; a NULL column hands null to
      // parseDateTime.
      _item.OpeningHoursFrom = DateTimeJson.parseDateTime(_cursor.isNull(_cursorIndexOfOpeningHoursFrom) ? null : _cursor.getString(_cursorIndexOfOpeningHoursFrom));
      _item.OpeningHoursTo = DateTimeJson.parseDateTime(_cursor.isNull(_cursorIndexOfOpeningHoursTo) ? null : _cursor.getString(_cursorIndexOfOpeningHoursTo));
      _item.ObjAttributeMask = _cursor.getLong(_cursorIndexOfObjAttributeMask);
      _item.Priority = _cursor.getInt(_cursorIndexOfPriority);
      // The price columns are checked for NULL first, so a missing price stays null instead of
      // being read as a number.
      if (_cursor.isNull(_cursorIndexOfCatalogPrice)) {
        _item.CatalogPrice = null;
      } else {
        _item.CatalogPrice = _cursor.getDouble(_cursorIndexOfCatalogPrice);
      }
      if (_cursor.isNull(_cursorIndexOfAskingPrice)) {
        _item.AskingPrice = null;
      } else {
        _item.AskingPrice = _cursor.getDouble(_cursorIndexOfAskingPrice);
      }
      if (_cursor.isNull(_cursorIndexOfDamages)) {
        _item.Damages = null;
      } else {
        _item.Damages = _cursor.getString(_cursorIndexOfDamages);
      }
      _item.ObjProductionYear = _cursor.getInt(_cursorIndexOfObjProductionYear);
      _item.Odometer = _cursor.getDouble(_cursorIndexOfOdometer);
      // ChangeId is read as a long to match bindLong in bind().
      _item.ChangeId = _cursor.getLong(_cursorIndexOfChangeId);
      // Restores the three states that bind() stored: NULL gives null, 0 gives false and any other
      // value gives true.
      if (_cursor.isNull(_cursorIndexOfforcedActiveMapIcon)) {
        _item.forcedActiveMapIcon = null;
      } else {
        _item.forcedActiveMapIcon = _cursor.getInt(_cursorIndexOfforcedActiveMapIcon) != 0;
      }
      _item.UnconfirmedEventsCount = _cursor.getInt(_cursorIndexOfUnconfirmedEventsCount);
      // These go through setters, matching the getters that bind() uses.
      _item.setSelected(_cursor.getInt(_cursorIndexOfisSelected) != 0);
      _item.setSelectable(_cursor.getInt(_cursorIndexOfisSelectable) != 0);
      _item.setMyObj(_cursor.getInt(_cursorIndexOfisMyObj) != 0);
      // The validity flag and the two distance values are read back together, just as bind()
      // stored them.
      _item.isDistanceValid = _cursor.getInt(_cursorIndexOfisDistanceValid) != 0;
      _item.distance = _cursor.getDouble(_cursorIndexOfdistance);
      _item.timeInMinutes = _cursor.getDouble(_cursorIndexOftimeInMinutes);
      _item.IsNotAvailableForUser = _cursor.getInt(_cursorIndexOfIsNotAvailableForUser) != 0;
      _result.add(_item);
    }
    // Rows come in the order the cursor yields them. The query has no ORDER BY, so that order is
    // not fixed.
    return _result;
  }
}
