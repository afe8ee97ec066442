package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.i_2;
import androidx.room.l_2;
import androidx.room.p;
import androidx.room.s.b;
import androidx.room.s.c;
import androidx.room.s.e_2;

import app.serialization.DateTimeJson;
import app.serialization.ObjStateQuestionListJson;

import e.s.a.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupData;

/**
 * DAO for the ClientSimpleGroupData table, built on androidx.room types. Writes use a fixed
 * 49-column statement, and reads map every column back by name. Adding a field to
 * ClientSimpleGroupData therefore means changing the column list, the bindings and both read loops
 * together.
 */
public final class GroupSimpleDaoImpl implements GroupDao {
    private final i_2 __db;

    /**
     * Holds the column list and per-field bindings that insertAll applies to each item.
     */
    private final androidx.room.b<ClientSimpleGroupData> __insertionAdapterOfClientSimpleGroupData;

    /**
     * Statement shared by every call to delete() instead of being rebuilt each time.
     */
    private final p __preparedStmtOfDelete;

    public GroupSimpleDaoImpl(final i_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfClientSimpleGroupData = new androidx.room.b<ClientSimpleGroupData>(__db) {
            @Override
            public String d() {
                // Under SQLite's INSERT OR REPLACE, a row that collides with an existing one on
                // the primary key or a unique constraint replaces it instead of failing. Column
                // order here sets the parameter positions: the Nth name takes the Nth ?, numbered
                // from 1, and both lists have 49 entries.
                return "INSERT OR REPLACE INTO `ClientSimpleGroupData` (`GroupUsageCostPerHour`,`GroupUsageCostPerKilometer`,`GroupParkingCostPerHour`,`GroupMinCostOfUsage`,`GroupMaxDailyTimeCost`,`GroupSharingAttributeMask`,`GroupCheckIn`,`GroupCheckOut`,`GroupDailyTimeCostWithFuelFee`,`GroupFuelCostUnit`,`GroupMinDrivingStyleForDiscount`,`GroupDrivingStyleDepositDiscount`,`CompanyId`,`GroupId`,`AltTaxiQuestionnaire`,`GroupDamageAssuranceCost`,`GroupUsageCostPerHourWithFuel`,`GroupMaxDailyTimeCostWithFuel`,`GroupParkingCostPerHourWithFuel`,`GroupHourlyTimeCost`,`GroupHourlyCostPerKilometer`,`GroupMonthlyTimeCostWithFuelFee`,`GroupDistanceIncludedInMonthlyCost`,`GroupWeeklyTimeCostWithFuelFee`,`GroupDistanceIncludedInWeeklyCost`,`GroupWeeklyCostPerKilometer`,`GroupMonthlyCostPerKilometer`,`GroupReturnDelayHourlyCost`,`GroupReturnDelayDailyCost`,`GroupReturnDelayDailyCostAfter`,`GroupReducedHourlyTimeCost`,`GroupReducedHourlyTimeCostAfter`,`GroupDistanceIncludedInHourlyCost`,`GroupMinMonthlyWithFuelFeeCostOfUsage`,`GroupMinWeeklyWithFuelFeeCostOfUsage`,`GroupMinDailyWithFuelFeeCostOfUsage`,`GroupMinMonthDailyWithFuelFeeCostOfUsage`,`GroupMonthDailyTimeCostWithFuelFee`,`GroupDistanceIncludedInMonthDailyCost`,`GroupMonthDailyCostPerKilometer`,`GroupMinWeekDailyWithFuelFeeCostOfUsage`,`GroupWeekDailyTimeCostWithFuelFee`,`GroupDistanceIncludedInWeekDailyCost`,`GroupWeekDailyCostPerKilometer`,`ReservationMinDuration`,`ReservationMinStartDate`,`ReservationMaxDuration`,`ReservationMaxStopDate`,`ChangeId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(final f_2 statement, final ClientSimpleGroupData entity) {
                statement.C(1, entity.GroupUsageCostPerHour);
                statement.C(2, entity.GroupUsageCostPerKilometer);
                statement.C(3, entity.GroupParkingCostPerHour);
                statement.C(4, entity.GroupMinCostOfUsage);
                statement.C(5, entity.GroupMaxDailyTimeCost);
                statement.N(6, entity.GroupSharingAttributeMask);
                // Dates are stored as text from DateTimeJson.formatDateTime and read back with
                // parseDateTime, so the two must stay inverse to each other. A null result is not
                // passed to the text binding and takes the separate branch instead.
                final String _tmp = DateTimeJson.formatDateTime(entity.GroupCheckIn);
                if (_tmp == null) {
                    statement.m0(7);
                } else {
                    statement.t(7, _tmp);
                }
                final String _tmp1 = DateTimeJson.formatDateTime(entity.GroupCheckOut);
                if (_tmp1 == null) {
                    statement.m0(8);
                } else {
                    statement.t(8, _tmp1);
                }
                statement.C(9, entity.GroupDailyTimeCostWithFuelFee);
                statement.C(10, entity.GroupFuelCostUnit);
                statement.N(11, entity.GroupMinDrivingStyleForDiscount);
                statement.N(12, entity.GroupDrivingStyleDepositDiscount);
                statement.N(13, entity.CompanyId);
                statement.N(14, entity.GroupId);
                // The questionnaire is stored as a JSON string. toJson here and fromJson in both
                // read loops must agree on the format. A null result is handled the same way as
                // the dates.
                final String _tmp2 = ObjStateQuestionListJson.toJson(entity.AltTaxiQuestionnaire);
                if (_tmp2 == null) {
                    statement.m0(15);
                } else {
                    statement.t(15, _tmp2);
                }
                statement.C(16, entity.GroupDamageAssuranceCost);
                statement.C(17, entity.GroupUsageCostPerHourWithFuel);
                statement.C(18, entity.GroupMaxDailyTimeCostWithFuel);
                statement.C(19, entity.GroupParkingCostPerHourWithFuel);
                statement.C(20, entity.GroupHourlyTimeCost);
                statement.C(21, entity.GroupHourlyCostPerKilometer);
                statement.C(22, entity.GroupMonthlyTimeCostWithFuelFee);
                statement.N(23, entity.GroupDistanceIncludedInMonthlyCost);
                statement.C(24, entity.GroupWeeklyTimeCostWithFuelFee);
                statement.N(25, entity.GroupDistanceIncludedInWeeklyCost);
                statement.C(26, entity.GroupWeeklyCostPerKilometer);
                statement.C(27, entity.GroupMonthlyCostPerKilometer);
                statement.C(28, entity.GroupReturnDelayHourlyCost);
                statement.C(29, entity.GroupReturnDelayDailyCost);
                statement.N(30, entity.GroupReturnDelayDailyCostAfter);
                statement.C(31, entity.GroupReducedHourlyTimeCost);
                statement.N(32, entity.GroupReducedHourlyTimeCostAfter);
                statement.N(33, entity.GroupDistanceIncludedInHourlyCost);
                statement.C(34, entity.GroupMinMonthlyWithFuelFeeCostOfUsage);
                statement.C(35, entity.GroupMinWeeklyWithFuelFeeCostOfUsage);
                statement.C(36, entity.GroupMinDailyWithFuelFeeCostOfUsage);
                statement.C(37, entity.GroupMinMonthDailyWithFuelFeeCostOfUsage);
                statement.C(38, entity.GroupMonthDailyTimeCostWithFuelFee);
                statement.N(39, entity.GroupDistanceIncludedInMonthDailyCost);
                statement.C(40, entity.GroupMonthDailyCostPerKilometer);
                statement.C(41, entity.GroupMinWeekDailyWithFuelFeeCostOfUsage);
                statement.C(42, entity.GroupWeekDailyTimeCostWithFuelFee);
                statement.N(43, entity.GroupDistanceIncludedInWeekDailyCost);
                statement.C(44, entity.GroupWeekDailyCostPerKilometer);
                statement.N(45, entity.ReservationMinDuration);
                statement.N(46, entity.ReservationMinStartDate);
                statement.N(47, entity.ReservationMaxDuration);
                statement.N(48, entity.ReservationMaxStopDate);
                // ChangeId is the only field that both the write and read paths treat as nullable,
                // so it is checked before the numeric binding.
                if (entity.ChangeId == null) {
                    statement.m0(49);
                } else {
                    statement.N(49, entity.ChangeId);
                }
            }
        };
        this.__preparedStmtOfDelete = new p(__db) {
            @Override
            public String d() {
                // There is no WHERE clause, so every row of the table is removed.
                final String _query = "DELETE FROM ClientSimpleGroupData";
                return _query;
            }
        };
    }

    @Override
    public LiveData<List<ClientSimpleGroupData>> observeAll() {
        final String _sql = "SELECT * FROM ClientSimpleGroupData";
        // Created once per observeAll call and reused by every run of call(). It is therefore
        // released in finalize rather than after each query, unlike in get().
        final l_2 _statement = l_2.u(_sql, 0);
        // The table-name array should name every table the SELECT reads. Here that is only
        // ClientSimpleGroupData, in step with the FROM clause.
        return __db.i().d(new String[]{"ClientSimpleGroupData"}, false, new Callable<List<ClientSimpleGroupData>>() {
            @Override
            public List<ClientSimpleGroupData> call() throws Exception {
                final Cursor _cursor = c.b(__db, _statement, false, null);
                try {
                    // Column indices are resolved by name once, before the loop. The order of
                    // columns in SELECT * does not matter, and each row is then read by position.
                    final int _cursorIndexOfGroupUsageCostPerHour = b.b(_cursor, "GroupUsageCostPerHour");
                    final int _cursorIndexOfGroupUsageCostPerKilometer = b.b(_cursor, "GroupUsageCostPerKilometer");
                    final int _cursorIndexOfGroupParkingCostPerHour = b.b(_cursor, "GroupParkingCostPerHour");
                    final int _cursorIndexOfGroupMinCostOfUsage = b.b(_cursor, "GroupMinCostOfUsage");
                    final int _cursorIndexOfGroupMaxDailyTimeCost = b.b(_cursor, "GroupMaxDailyTimeCost");
                    final int _cursorIndexOfGroupSharingAttributeMask = b.b(_cursor, "GroupSharingAttributeMask");
                    final int _cursorIndexOfGroupCheckIn = b.b(_cursor, "GroupCheckIn");
                    final int _cursorIndexOfGroupCheckOut = b.b(_cursor, "GroupCheckOut");
                    final int _cursorIndexOfGroupDailyTimeCostWithFuelFee = b.b(_cursor, "GroupDailyTimeCostWithFuelFee");
                    final int _cursorIndexOfGroupFuelCostUnit = b.b(_cursor, "GroupFuelCostUnit");
                    final int _cursorIndexOfGroupMinDrivingStyleForDiscount = b.b(_cursor, "GroupMinDrivingStyleForDiscount");
                    final int _cursorIndexOfGroupDrivingStyleDepositDiscount = b.b(_cursor, "GroupDrivingStyleDepositDiscount");
                    final int _cursorIndexOfCompanyId = b.b(_cursor, "CompanyId");
                    final int _cursorIndexOfGroupId = b.b(_cursor, "GroupId");
                    final int _cursorIndexOfAltTaxiQuestionnaire = b.b(_cursor, "AltTaxiQuestionnaire");
                    final int _cursorIndexOfGroupDamageAssuranceCost = b.b(_cursor, "GroupDamageAssuranceCost");
                    final int _cursorIndexOfGroupUsageCostPerHourWithFuel = b.b(_cursor, "GroupUsageCostPerHourWithFuel");
                    final int _cursorIndexOfGroupMaxDailyTimeCostWithFuel = b.b(_cursor, "GroupMaxDailyTimeCostWithFuel");
                    final int _cursorIndexOfGroupParkingCostPerHourWithFuel = b.b(_cursor, "GroupParkingCostPerHourWithFuel");
                    final int _cursorIndexOfGroupHourlyTimeCost = b.b(_cursor, "GroupHourlyTimeCost");
                    final int _cursorIndexOfGroupHourlyCostPerKilometer = b.b(_cursor, "GroupHourlyCostPerKilometer");
                    final int _cursorIndexOfGroupMonthlyTimeCostWithFuelFee = b.b(_cursor, "GroupMonthlyTimeCostWithFuelFee");
                    final int _cursorIndexOfGroupDistanceIncludedInMonthlyCost = b.b(_cursor, "GroupDistanceIncludedInMonthlyCost");
                    final int _cursorIndexOfGroupWeeklyTimeCostWithFuelFee = b.b(_cursor, "GroupWeeklyTimeCostWithFuelFee");
                    final int _cursorIndexOfGroupDistanceIncludedInWeeklyCost = b.b(_cursor, "GroupDistanceIncludedInWeeklyCost");
                    final int _cursorIndexOfGroupWeeklyCostPerKilometer = b.b(_cursor, "GroupWeeklyCostPerKilometer");
                    final int _cursorIndexOfGroupMonthlyCostPerKilometer = b.b(_cursor, "GroupMonthlyCostPerKilometer");
                    final int _cursorIndexOfGroupReturnDelayHourlyCost = b.b(_cursor, "GroupReturnDelayHourlyCost");
                    final int _cursorIndexOfGroupReturnDelayDailyCost = b.b(_cursor, "GroupReturnDelayDailyCost");
                    final int _cursorIndexOfGroupReturnDelayDailyCostAfter = b.b(_cursor, "GroupReturnDelayDailyCostAfter");
                    final int _cursorIndexOfGroupReducedHourlyTimeCost = b.b(_cursor, "GroupReducedHourlyTimeCost");
                    final int _cursorIndexOfGroupReducedHourlyTimeCostAfter = b.b(_cursor, "GroupReducedHourlyTimeCostAfter");
                    final int _cursorIndexOfGroupDistanceIncludedInHourlyCost = b.b(_cursor, "GroupDistanceIncludedInHourlyCost");
                    final int _cursorIndexOfGroupMinMonthlyWithFuelFeeCostOfUsage = b.b(_cursor, "GroupMinMonthlyWithFuelFeeCostOfUsage");
                    final int _cursorIndexOfGroupMinWeeklyWithFuelFeeCostOfUsage = b.b(_cursor, "GroupMinWeeklyWithFuelFeeCostOfUsage");
                    final int _cursorIndexOfGroupMinDailyWithFuelFeeCostOfUsage = b.b(_cursor, "GroupMinDailyWithFuelFeeCostOfUsage");
                    final int _cursorIndexOfGroupMinMonthDailyWithFuelFeeCostOfUsage = b.b(_cursor, "GroupMinMonthDailyWithFuelFeeCostOfUsage");
                    final int _cursorIndexOfGroupMonthDailyTimeCostWithFuelFee = b.b(_cursor, "GroupMonthDailyTimeCostWithFuelFee");
                    final int _cursorIndexOfGroupDistanceIncludedInMonthDailyCost = b.b(_cursor, "GroupDistanceIncludedInMonthDailyCost");
                    final int _cursorIndexOfGroupMonthDailyCostPerKilometer = b.b(_cursor, "GroupMonthDailyCostPerKilometer");
                    final int _cursorIndexOfGroupMinWeekDailyWithFuelFeeCostOfUsage = b.b(_cursor, "GroupMinWeekDailyWithFuelFeeCostOfUsage");
                    final int _cursorIndexOfGroupWeekDailyTimeCostWithFuelFee = b.b(_cursor, "GroupWeekDailyTimeCostWithFuelFee");
                    final int _cursorIndexOfGroupDistanceIncludedInWeekDailyCost = b.b(_cursor, "GroupDistanceIncludedInWeekDailyCost");
                    final int _cursorIndexOfGroupWeekDailyCostPerKilometer = b.b(_cursor, "GroupWeekDailyCostPerKilometer");
                    final int _cursorIndexOfReservationMinDuration = b.b(_cursor, "ReservationMinDuration");
                    final int _cursorIndexOfReservationMinStartDate = b.b(_cursor, "ReservationMinStartDate");
                    final int _cursorIndexOfReservationMaxDuration = b.b(_cursor, "ReservationMaxDuration");
                    final int _cursorIndexOfReservationMaxStopDate = b.b(_cursor, "ReservationMaxStopDate");
                    final int _cursorIndexOfChangeId = b.b(_cursor, "ChangeId");
                    // Presized to the row count. An empty table yields an empty list, never null.
                    final List<ClientSimpleGroupData> _result = new ArrayList<ClientSimpleGroupData>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ClientSimpleGroupData _item;
                        _item = new ClientSimpleGroupData();
                        _item.GroupUsageCostPerHour = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerHour);
                        _item.GroupUsageCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerKilometer);
                        _item.GroupParkingCostPerHour = _cursor.getDouble(_cursorIndexOfGroupParkingCostPerHour);
                        _item.GroupMinCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinCostOfUsage);
                        _item.GroupMaxDailyTimeCost = _cursor.getDouble(_cursorIndexOfGroupMaxDailyTimeCost);
                        _item.GroupSharingAttributeMask = _cursor.getLong(_cursorIndexOfGroupSharingAttributeMask);
                        // The text is passed to parseDateTime exactly as read. What a NULL column
                        // produces is left to getString and parseDateTime.
                        final String _tmp = _cursor.getString(_cursorIndexOfGroupCheckIn);
                        _item.GroupCheckIn = DateTimeJson.parseDateTime(_tmp);
                        final String _tmp_1 = _cursor.getString(_cursorIndexOfGroupCheckOut);
                        _item.GroupCheckOut = DateTimeJson.parseDateTime(_tmp_1);
                        _item.GroupDailyTimeCostWithFuelFee = _cursor.getDouble(_cursorIndexOfGroupDailyTimeCostWithFuelFee);
                        _item.GroupFuelCostUnit = _cursor.getDouble(_cursorIndexOfGroupFuelCostUnit);
                        _item.GroupMinDrivingStyleForDiscount = _cursor.getInt(_cursorIndexOfGroupMinDrivingStyleForDiscount);
                        _item.GroupDrivingStyleDepositDiscount = _cursor.getInt(_cursorIndexOfGroupDrivingStyleDepositDiscount);
                        _item.CompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                        _item.GroupId = _cursor.getInt(_cursorIndexOfGroupId);
                        final String _tmp_2 = _cursor.getString(_cursorIndexOfAltTaxiQuestionnaire);
                        _item.AltTaxiQuestionnaire = ObjStateQuestionListJson.fromJson(_tmp_2);
                        _item.GroupDamageAssuranceCost = _cursor.getDouble(_cursorIndexOfGroupDamageAssuranceCost);
                        _item.GroupUsageCostPerHourWithFuel = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerHourWithFuel);
                        _item.GroupMaxDailyTimeCostWithFuel = _cursor.getDouble(_cursorIndexOfGroupMaxDailyTimeCostWithFuel);
                        _item.GroupParkingCostPerHourWithFuel = _cursor.getDouble(_cursorIndexOfGroupParkingCostPerHourWithFuel);
                        _item.GroupHourlyTimeCost = _cursor.getDouble(_cursorIndexOfGroupHourlyTimeCost);
                        _item.GroupHourlyCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupHourlyCostPerKilometer);
                        _item.GroupMonthlyTimeCostWithFuelFee = _cursor.getDouble(_cursorIndexOfGroupMonthlyTimeCostWithFuelFee);
                        _item.GroupDistanceIncludedInMonthlyCost = _cursor.getInt(_cursorIndexOfGroupDistanceIncludedInMonthlyCost);
                        _item.GroupWeeklyTimeCostWithFuelFee = _cursor.getDouble(_cursorIndexOfGroupWeeklyTimeCostWithFuelFee);
                        _item.GroupDistanceIncludedInWeeklyCost = _cursor.getInt(_cursorIndexOfGroupDistanceIncludedInWeeklyCost);
                        _item.GroupWeeklyCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupWeeklyCostPerKilometer);
                        _item.GroupMonthlyCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupMonthlyCostPerKilometer);
                        _item.GroupReturnDelayHourlyCost = _cursor.getDouble(_cursorIndexOfGroupReturnDelayHourlyCost);
                        _item.GroupReturnDelayDailyCost = _cursor.getDouble(_cursorIndexOfGroupReturnDelayDailyCost);
                        _item.GroupReturnDelayDailyCostAfter = _cursor.getInt(_cursorIndexOfGroupReturnDelayDailyCostAfter);
                        _item.GroupReducedHourlyTimeCost = _cursor.getDouble(_cursorIndexOfGroupReducedHourlyTimeCost);
                        _item.GroupReducedHourlyTimeCostAfter = _cursor.getInt(_cursorIndexOfGroupReducedHourlyTimeCostAfter);
                        _item.GroupDistanceIncludedInHourlyCost = _cursor.getInt(_cursorIndexOfGroupDistanceIncludedInHourlyCost);
                        _item.GroupMinMonthlyWithFuelFeeCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinMonthlyWithFuelFeeCostOfUsage);
                        _item.GroupMinWeeklyWithFuelFeeCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinWeeklyWithFuelFeeCostOfUsage);
                        _item.GroupMinDailyWithFuelFeeCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinDailyWithFuelFeeCostOfUsage);
                        _item.GroupMinMonthDailyWithFuelFeeCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinMonthDailyWithFuelFeeCostOfUsage);
                        _item.GroupMonthDailyTimeCostWithFuelFee = _cursor.getDouble(_cursorIndexOfGroupMonthDailyTimeCostWithFuelFee);
                        _item.GroupDistanceIncludedInMonthDailyCost = _cursor.getInt(_cursorIndexOfGroupDistanceIncludedInMonthDailyCost);
                        _item.GroupMonthDailyCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupMonthDailyCostPerKilometer);
                        _item.GroupMinWeekDailyWithFuelFeeCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinWeekDailyWithFuelFeeCostOfUsage);
                        _item.GroupWeekDailyTimeCostWithFuelFee = _cursor.getDouble(_cursorIndexOfGroupWeekDailyTimeCostWithFuelFee);
                        _item.GroupDistanceIncludedInWeekDailyCost = _cursor.getInt(_cursorIndexOfGroupDistanceIncludedInWeekDailyCost);
                        _item.GroupWeekDailyCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupWeekDailyCostPerKilometer);
                        _item.ReservationMinDuration = _cursor.getInt(_cursorIndexOfReservationMinDuration);
                        _item.ReservationMinStartDate = _cursor.getInt(_cursorIndexOfReservationMinStartDate);
                        _item.ReservationMaxDuration = _cursor.getInt(_cursorIndexOfReservationMaxDuration);
                        _item.ReservationMaxStopDate = _cursor.getInt(_cursorIndexOfReservationMaxStopDate);
                        // The isNull check keeps a NULL ChangeId as null. getLong returns a
                        // primitive and cannot express absence.
                        if (_cursor.isNull(_cursorIndexOfChangeId)) {
                            _item.ChangeId = null;
                        } else {
                            _item.ChangeId = _cursor.getLong(_cursorIndexOfChangeId);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so a conversion that throws midway does not leak the
                    // cursor.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void insertAll(final List<? extends ClientSimpleGroupData> items) {
        __db.b();
        __db.c();
        try {
            __insertionAdapterOfClientSimpleGroupData.h(items);
            __db.t();
        } finally {
            __db.g();
        }
    }

    @Override
    public void deleteByIds(final List<Integer> ids) {
        __db.b();
        final StringBuilder _stringBuilder = e_2.b();
        _stringBuilder.append("DELETE FROM ClientSimpleGroupData WHERE GroupId in (");
        // The placeholder count must equal ids.size() so the loop below fills every slot and no
        // more.
        e_2.a(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final f_2 _stmt = __db.d(_sql);
        // Binding positions start at 1 and follow list order. For ids [4, 9], 4 is bound at 1 and
        // 9 at 2.
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null element takes the separate branch instead of the numeric binding.
            if (_item == null) {
                _stmt.m0(_argIndex);
            } else {
                _stmt.N(_argIndex, _item);
            }
            _argIndex++;
        }
        // Binding is finished before the block opens, and only execution sits inside the try.
        __db.c();
        try {
            _stmt.w();
            __db.t();
        } finally {
            __db.g();
        }
    }

    @Override
    public void delete() {
        __db.b();
        final f_2 _stmt = __preparedStmtOfDelete.a();
        __db.c();
        try {
            _stmt.w();
            __db.t();
        } finally {
            __db.g();
            // Handed back in finally, after the block is closed, so the shared statement is
            // returned even if execution throws.
            __preparedStmtOfDelete.f(_stmt);
        }
    }

    @Override
    public List<ClientSimpleGroupData> get() {
        final String _sql = "SELECT * FROM ClientSimpleGroupData";
        // Used only once here, so it is released in the finally right after the cursor is closed.
        final l_2 _statement = l_2.u(_sql, 0);
        __db.b();
        final Cursor _cursor = c.b(__db, _statement, false, null);
        try {
            final int _cursorIndexOfGroupUsageCostPerHour = b.b(_cursor, "GroupUsageCostPerHour");
            final int _cursorIndexOfGroupUsageCostPerKilometer = b.b(_cursor, "GroupUsageCostPerKilometer");
            final int _cursorIndexOfGroupParkingCostPerHour = b.b(_cursor, "GroupParkingCostPerHour");
            final int _cursorIndexOfGroupMinCostOfUsage = b.b(_cursor, "GroupMinCostOfUsage");
            final int _cursorIndexOfGroupMaxDailyTimeCost = b.b(_cursor, "GroupMaxDailyTimeCost");
            final int _cursorIndexOfGroupSharingAttributeMask = b.b(_cursor, "GroupSharingAttributeMask");
            final int _cursorIndexOfGroupCheckIn = b.b(_cursor, "GroupCheckIn");
            final int _cursorIndexOfGroupCheckOut = b.b(_cursor, "GroupCheckOut");
            final int _cursorIndexOfGroupDailyTimeCostWithFuelFee = b.b(_cursor, "GroupDailyTimeCostWithFuelFee");
            final int _cursorIndexOfGroupFuelCostUnit = b.b(_cursor, "GroupFuelCostUnit");
            final int _cursorIndexOfGroupMinDrivingStyleForDiscount = b.b(_cursor, "GroupMinDrivingStyleForDiscount");
            final int _cursorIndexOfGroupDrivingStyleDepositDiscount = b.b(_cursor, "GroupDrivingStyleDepositDiscount");
            final int _cursorIndexOfCompanyId = b.b(_cursor, "CompanyId");
            final int _cursorIndexOfGroupId = b.b(_cursor, "GroupId");
            final int _cursorIndexOfAltTaxiQuestionnaire = b.b(_cursor, "AltTaxiQuestionnaire");
            final int _cursorIndexOfGroupDamageAssuranceCost = b.b(_cursor, "GroupDamageAssuranceCost");
            final int _cursorIndexOfGroupUsageCostPerHourWithFuel = b.b(_cursor, "GroupUsageCostPerHourWithFuel");
            final int _cursorIndexOfGroupMaxDailyTimeCostWithFuel = b.b(_cursor, "GroupMaxDailyTimeCostWithFuel");
            final int _cursorIndexOfGroupParkingCostPerHourWithFuel = b.b(_cursor, "GroupParkingCostPerHourWithFuel");
            final int _cursorIndexOfGroupHourlyTimeCost = b.b(_cursor, "GroupHourlyTimeCost");
            final int _cursorIndexOfGroupHourlyCostPerKilometer = b.b(_cursor, "GroupHourlyCostPerKilometer");
            final int _cursorIndexOfGroupMonthlyTimeCostWithFuelFee = b.b(_cursor, "GroupMonthlyTimeCostWithFuelFee");
            final int _cursorIndexOfGroupDistanceIncludedInMonthlyCost = b.b(_cursor, "GroupDistanceIncludedInMonthlyCost");
            final int _cursorIndexOfGroupWeeklyTimeCostWithFuelFee = b.b(_cursor, "GroupWeeklyTimeCostWithFuelFee");
            final int _cursorIndexOfGroupDistanceIncludedInWeeklyCost = b.b(_cursor, "GroupDistanceIncludedInWeeklyCost");
            final int _cursorIndexOfGroupWeeklyCostPerKilometer = b.b(_cursor, "GroupWeeklyCostPerKilometer");
            final int _cursorIndexOfGroupMonthlyCostPerKilometer = b.b(_cursor, "GroupMonthlyCostPerKilometer");
            final int _cursorIndexOfGroupReturnDelayHourlyCost = b.b(_cursor, "GroupReturnDelayHourlyCost");
            final int _cursorIndexOfGroupReturnDelayDailyCost = b.b(_cursor, "GroupReturnDelayDailyCost");
            final int _cursorIndexOfGroupReturnDelayDailyCostAfter = b.b(_cursor, "GroupReturnDelayDailyCostAfter");
            final int _cursorIndexOfGroupReducedHourlyTimeCost = b.b(_cursor, "GroupReducedHourlyTimeCost");
            final int _cursorIndexOfGroupReducedHourlyTimeCostAfter = b.b(_cursor, "GroupReducedHourlyTimeCostAfter");
            final int _cursorIndexOfGroupDistanceIncludedInHourlyCost = b.b(_cursor, "GroupDistanceIncludedInHourlyCost");
            final int _cursorIndexOfGroupMinMonthlyWithFuelFeeCostOfUsage = b.b(_cursor, "GroupMinMonthlyWithFuelFeeCostOfUsage");
            final int _cursorIndexOfGroupMinWeeklyWithFuelFeeCostOfUsage = b.b(_cursor, "GroupMinWeeklyWithFuelFeeCostOfUsage");
            final int _cursorIndexOfGroupMinDailyWithFuelFeeCostOfUsage = b.b(_cursor, "GroupMinDailyWithFuelFeeCostOfUsage");
            final int _cursorIndexOfGroupMinMonthDailyWithFuelFeeCostOfUsage = b.b(_cursor, "GroupMinMonthDailyWithFuelFeeCostOfUsage");
            final int _cursorIndexOfGroupMonthDailyTimeCostWithFuelFee = b.b(_cursor, "GroupMonthDailyTimeCostWithFuelFee");
            final int _cursorIndexOfGroupDistanceIncludedInMonthDailyCost = b.b(_cursor, "GroupDistanceIncludedInMonthDailyCost");
            final int _cursorIndexOfGroupMonthDailyCostPerKilometer = b.b(_cursor, "GroupMonthDailyCostPerKilometer");
            final int _cursorIndexOfGroupMinWeekDailyWithFuelFeeCostOfUsage = b.b(_cursor, "GroupMinWeekDailyWithFuelFeeCostOfUsage");
            final int _cursorIndexOfGroupWeekDailyTimeCostWithFuelFee = b.b(_cursor, "GroupWeekDailyTimeCostWithFuelFee");
            final int _cursorIndexOfGroupDistanceIncludedInWeekDailyCost = b.b(_cursor, "GroupDistanceIncludedInWeekDailyCost");
            final int _cursorIndexOfGroupWeekDailyCostPerKilometer = b.b(_cursor, "GroupWeekDailyCostPerKilometer");
            final int _cursorIndexOfReservationMinDuration = b.b(_cursor, "ReservationMinDuration");
            final int _cursorIndexOfReservationMinStartDate = b.b(_cursor, "ReservationMinStartDate");
            final int _cursorIndexOfReservationMaxDuration = b.b(_cursor, "ReservationMaxDuration");
            final int _cursorIndexOfReservationMaxStopDate = b.b(_cursor, "ReservationMaxStopDate");
            final int _cursorIndexOfChangeId = b.b(_cursor, "ChangeId");
            // Presized to the row count. An empty table yields an empty list, never null.
            final List<ClientSimpleGroupData> _result = new ArrayList<ClientSimpleGroupData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ClientSimpleGroupData _item;
                _item = new ClientSimpleGroupData();
                _item.GroupUsageCostPerHour = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerHour);
                _item.GroupUsageCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerKilometer);
                _item.GroupParkingCostPerHour = _cursor.getDouble(_cursorIndexOfGroupParkingCostPerHour);
                _item.GroupMinCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinCostOfUsage);
                _item.GroupMaxDailyTimeCost = _cursor.getDouble(_cursorIndexOfGroupMaxDailyTimeCost);
                _item.GroupSharingAttributeMask = _cursor.getLong(_cursorIndexOfGroupSharingAttributeMask);
                // The text is passed to parseDateTime exactly as read, as in observeAll.
                final String _tmp = _cursor.getString(_cursorIndexOfGroupCheckIn);
                _item.GroupCheckIn = DateTimeJson.parseDateTime(_tmp);
                final String _tmp_1 = _cursor.getString(_cursorIndexOfGroupCheckOut);
                _item.GroupCheckOut = DateTimeJson.parseDateTime(_tmp_1);
                _item.GroupDailyTimeCostWithFuelFee = _cursor.getDouble(_cursorIndexOfGroupDailyTimeCostWithFuelFee);
                _item.GroupFuelCostUnit = _cursor.getDouble(_cursorIndexOfGroupFuelCostUnit);
                _item.GroupMinDrivingStyleForDiscount = _cursor.getInt(_cursorIndexOfGroupMinDrivingStyleForDiscount);
                _item.GroupDrivingStyleDepositDiscount = _cursor.getInt(_cursorIndexOfGroupDrivingStyleDepositDiscount);
                _item.CompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                _item.GroupId = _cursor.getInt(_cursorIndexOfGroupId);
                final String _tmp_2 = _cursor.getString(_cursorIndexOfAltTaxiQuestionnaire);
                _item.AltTaxiQuestionnaire = ObjStateQuestionListJson.fromJson(_tmp_2);
                _item.GroupDamageAssuranceCost = _cursor.getDouble(_cursorIndexOfGroupDamageAssuranceCost);
                _item.GroupUsageCostPerHourWithFuel = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerHourWithFuel);
                _item.GroupMaxDailyTimeCostWithFuel = _cursor.getDouble(_cursorIndexOfGroupMaxDailyTimeCostWithFuel);
                _item.GroupParkingCostPerHourWithFuel = _cursor.getDouble(_cursorIndexOfGroupParkingCostPerHourWithFuel);
                _item.GroupHourlyTimeCost = _cursor.getDouble(_cursorIndexOfGroupHourlyTimeCost);
                _item.GroupHourlyCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupHourlyCostPerKilometer);
                _item.GroupMonthlyTimeCostWithFuelFee = _cursor.getDouble(_cursorIndexOfGroupMonthlyTimeCostWithFuelFee);
                _item.GroupDistanceIncludedInMonthlyCost = _cursor.getInt(_cursorIndexOfGroupDistanceIncludedInMonthlyCost);
                _item.GroupWeeklyTimeCostWithFuelFee = _cursor.getDouble(_cursorIndexOfGroupWeeklyTimeCostWithFuelFee);
                _item.GroupDistanceIncludedInWeeklyCost = _cursor.getInt(_cursorIndexOfGroupDistanceIncludedInWeeklyCost);
                _item.GroupWeeklyCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupWeeklyCostPerKilometer);
                _item.GroupMonthlyCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupMonthlyCostPerKilometer);
                _item.GroupReturnDelayHourlyCost = _cursor.getDouble(_cursorIndexOfGroupReturnDelayHourlyCost);
                _item.GroupReturnDelayDailyCost = _cursor.getDouble(_cursorIndexOfGroupReturnDelayDailyCost);
                _item.GroupReturnDelayDailyCostAfter = _cursor.getInt(_cursorIndexOfGroupReturnDelayDailyCostAfter);
                _item.GroupReducedHourlyTimeCost = _cursor.getDouble(_cursorIndexOfGroupReducedHourlyTimeCost);
                _item.GroupReducedHourlyTimeCostAfter = _cursor.getInt(_cursorIndexOfGroupReducedHourlyTimeCostAfter);
                _item.GroupDistanceIncludedInHourlyCost = _cursor.getInt(_cursorIndexOfGroupDistanceIncludedInHourlyCost);
                _item.GroupMinMonthlyWithFuelFeeCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinMonthlyWithFuelFeeCostOfUsage);
                _item.GroupMinWeeklyWithFuelFeeCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinWeeklyWithFuelFeeCostOfUsage);
                _item.GroupMinDailyWithFuelFeeCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinDailyWithFuelFeeCostOfUsage);
                _item.GroupMinMonthDailyWithFuelFeeCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinMonthDailyWithFuelFeeCostOfUsage);
                _item.GroupMonthDailyTimeCostWithFuelFee = _cursor.getDouble(_cursorIndexOfGroupMonthDailyTimeCostWithFuelFee);
                _item.GroupDistanceIncludedInMonthDailyCost = _cursor.getInt(_cursorIndexOfGroupDistanceIncludedInMonthDailyCost);
                _item.GroupMonthDailyCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupMonthDailyCostPerKilometer);
                _item.GroupMinWeekDailyWithFuelFeeCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinWeekDailyWithFuelFeeCostOfUsage);
                _item.GroupWeekDailyTimeCostWithFuelFee = _cursor.getDouble(_cursorIndexOfGroupWeekDailyTimeCostWithFuelFee);
                _item.GroupDistanceIncludedInWeekDailyCost = _cursor.getInt(_cursorIndexOfGroupDistanceIncludedInWeekDailyCost);
                _item.GroupWeekDailyCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupWeekDailyCostPerKilometer);
                _item.ReservationMinDuration = _cursor.getInt(_cursorIndexOfReservationMinDuration);
                _item.ReservationMinStartDate = _cursor.getInt(_cursorIndexOfReservationMinStartDate);
                _item.ReservationMaxDuration = _cursor.getInt(_cursorIndexOfReservationMaxDuration);
                _item.ReservationMaxStopDate = _cursor.getInt(_cursorIndexOfReservationMaxStopDate);
                // The isNull check keeps a NULL ChangeId as null instead of a primitive long.
                if (_cursor.isNull(_cursorIndexOfChangeId)) {
                    _item.ChangeId = null;
                } else {
                    _item.ChangeId = _cursor.getLong(_cursorIndexOfChangeId);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement it came from is released, and both happen
            // even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
