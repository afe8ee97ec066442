/*
 * Stores and reads ClientSimpleGroupData records in one SQLite table through Room, mapping each
 * object to 49 columns. The constructor builds two reusable pieces around the shared RoomDatabase:
 * an INSERT OR REPLACE adapter and a whole-table DELETE statement. Writes go through insertAll,
 * deleteByIds and delete, each run in its own transaction off the main thread. Reads rebuild
 * objects column by column, either once through get or repeatedly through the LiveData from
 * observeAll, which Room re-runs whenever this table is written. Date-times and the questionnaire
 * list are stored as text through the DateTimeJson and ObjStateQuestionListJson converters and
 * parsed back on read.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.serialization.DateTimeJson;
import app.serialization.ObjStateQuestionListJson;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pl.garbevio.m.comboclientmobile.model.ClientSimpleGroupData;

/**
 * Implements GroupDao over a single Room database. Every method reads or writes the
 * ClientSimpleGroupData table, so any write made here also marks that table changed for observers
 * of observeAll.
 */
public final class GroupSimpleDaoImpl implements GroupDao {
    /**
     * Database handle passed in by the caller and used for every query, transaction, statement
     * compilation and invalidation-tracker call in this class.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused by every insertAll call; it prepares the INSERT
     * text from createQuery and fills its placeholders through bind for each entity.
     */
    private final androidx.room.EntityInsertionAdapter<ClientSimpleGroupData> __insertionAdapterOfClientSimpleGroupData;

    /**
     * Compiled DELETE-all statement that delete() borrows with acquire and hands back with
     * release, so repeated clears do not recompile the SQL.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Creates the insertion adapter and the shared delete statement up front; neither touches the
     * database until one of the DAO methods uses it.
     */
    public GroupSimpleDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // Anonymous adapter whose two overrides must agree: createQuery lists the columns in one
        // fixed order, and bind fills placeholder 1 for the first column, 2 for the second and so
        // on up to 49.
        this.__insertionAdapterOfClientSimpleGroupData = new androidx.room.EntityInsertionAdapter<ClientSimpleGroupData>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that conflicts with an existing row's key or unique
                // constraint delete that row and write the new one, instead of failing the whole
                // insertAll transaction. Adding or reordering a column here requires the same
                // change to the bind indices below and to the placeholder count, which must stay
                // at 49.
                return "INSERT OR REPLACE INTO `ClientSimpleGroupData` (`GroupUsageCostPerHour`,`GroupUsageCostPerKilometer`,`GroupParkingCostPerHour`,`GroupMinCostOfUsage`,`GroupMaxDailyTimeCost`,`GroupSharingAttributeMask`,`GroupCheckIn`,`GroupCheckOut`,`GroupDailyTimeCostWithFuelFee`,`GroupFuelCostUnit`,`GroupMinDrivingStyleForDiscount`,`GroupDrivingStyleDepositDiscount`,`CompanyId`,`GroupId`,`AltTaxiQuestionnaire`,`GroupDamageAssuranceCost`,`GroupUsageCostPerHourWithFuel`,`GroupMaxDailyTimeCostWithFuel`,`GroupParkingCostPerHourWithFuel`,`GroupHourlyTimeCost`,`GroupHourlyCostPerKilometer`,`GroupMonthlyTimeCostWithFuelFee`,`GroupDistanceIncludedInMonthlyCost`,`GroupWeeklyTimeCostWithFuelFee`,`GroupDistanceIncludedInWeeklyCost`,`GroupWeeklyCostPerKilometer`,`GroupMonthlyCostPerKilometer`,`GroupReturnDelayHourlyCost`,`GroupReturnDelayDailyCost`,`GroupReturnDelayDailyCostAfter`,`GroupReducedHourlyTimeCost`,`GroupReducedHourlyTimeCostAfter`,`GroupDistanceIncludedInHourlyCost`,`GroupMinMonthlyWithFuelFeeCostOfUsage`,`GroupMinWeeklyWithFuelFeeCostOfUsage`,`GroupMinDailyWithFuelFeeCostOfUsage`,`GroupMinMonthDailyWithFuelFeeCostOfUsage`,`GroupMonthDailyTimeCostWithFuelFee`,`GroupDistanceIncludedInMonthDailyCost`,`GroupMonthDailyCostPerKilometer`,`GroupMinWeekDailyWithFuelFeeCostOfUsage`,`GroupWeekDailyTimeCostWithFuelFee`,`GroupDistanceIncludedInWeekDailyCost`,`GroupWeekDailyCostPerKilometer`,`ReservationMinDuration`,`ReservationMinStartDate`,`ReservationMaxDuration`,`ReservationMaxStopDate`,`ChangeId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Copies one entity into the compiled statement by 1-based position. Plain numeric
            // fields are bound directly, and the three object-valued columns (two date-times and
            // the questionnaire) go through converters that may yield null. A null result is
            // written as SQL NULL, because bindString cannot take null.
            @Override
            public void bind(final SupportSQLiteStatement statement, final ClientSimpleGroupData entity) {
                // Positions 1 to 5 are double fields, matching the first five column names in
                // createQuery.
                statement.bindDouble(1, entity.GroupUsageCostPerHour);
                statement.bindDouble(2, entity.GroupUsageCostPerKilometer);
                statement.bindDouble(3, entity.GroupParkingCostPerHour);
                statement.bindDouble(4, entity.GroupMinCostOfUsage);
                statement.bindDouble(5, entity.GroupMaxDailyTimeCost);
                // The mask is bound as a 64-bit integer, and observeAll and get read it back with
                // getLong, so it round-trips at full width.
                statement.bindLong(6, entity.GroupSharingAttributeMask);
                // The check-in date-time is turned into text first; a null from the formatter
                // takes the bindNull branch so the column holds NULL rather than an empty string.
                final String _tmp = DateTimeJson.formatDateTime(entity.GroupCheckIn);
                if (_tmp == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp);
                }
                // Same conversion for check-out at position 8; the two date columns use separate
                // temporaries so each null check tests its own result.
                final String _tmp1 = DateTimeJson.formatDateTime(entity.GroupCheckOut);
                if (_tmp1 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp1);
                }
                statement.bindDouble(9, entity.GroupDailyTimeCostWithFuelFee);
                statement.bindDouble(10, entity.GroupFuelCostUnit);
                // Int fields are widened to long by bindLong; on read they come back through
                // getInt.
                statement.bindLong(11, entity.GroupMinDrivingStyleForDiscount);
                statement.bindLong(12, entity.GroupDrivingStyleDepositDiscount);
                // CompanyId and GroupId fill positions 13 and 14. GroupId is also the column that
                // deleteByIds matches against.
                statement.bindLong(13, entity.CompanyId);
                statement.bindLong(14, entity.GroupId);
                // The questionnaire object is stored as JSON text at position 15; a null from
                // toJson is stored as NULL, and reads pass the stored text back through fromJson.
                final String _tmp2 = ObjStateQuestionListJson.toJson(entity.AltTaxiQuestionnaire);
                if (_tmp2 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp2);
                }
                statement.bindDouble(16, entity.GroupDamageAssuranceCost);
                statement.bindDouble(17, entity.GroupUsageCostPerHourWithFuel);
                statement.bindDouble(18, entity.GroupMaxDailyTimeCostWithFuel);
                statement.bindDouble(19, entity.GroupParkingCostPerHourWithFuel);
                statement.bindDouble(20, entity.GroupHourlyTimeCost);
                statement.bindDouble(21, entity.GroupHourlyCostPerKilometer);
                statement.bindDouble(22, entity.GroupMonthlyTimeCostWithFuelFee);
                statement.bindLong(23, entity.GroupDistanceIncludedInMonthlyCost);
                statement.bindDouble(24, entity.GroupWeeklyTimeCostWithFuelFee);
                statement.bindLong(25, entity.GroupDistanceIncludedInWeeklyCost);
                statement.bindDouble(26, entity.GroupWeeklyCostPerKilometer);
                statement.bindDouble(27, entity.GroupMonthlyCostPerKilometer);
                statement.bindDouble(28, entity.GroupReturnDelayHourlyCost);
                statement.bindDouble(29, entity.GroupReturnDelayDailyCost);
                statement.bindLong(30, entity.GroupReturnDelayDailyCostAfter);
                statement.bindDouble(31, entity.GroupReducedHourlyTimeCost);
                statement.bindLong(32, entity.GroupReducedHourlyTimeCostAfter);
                statement.bindLong(33, entity.GroupDistanceIncludedInHourlyCost);
                statement.bindDouble(34, entity.GroupMinMonthlyWithFuelFeeCostOfUsage);
                statement.bindDouble(35, entity.GroupMinWeeklyWithFuelFeeCostOfUsage);
                statement.bindDouble(36, entity.GroupMinDailyWithFuelFeeCostOfUsage);
                statement.bindDouble(37, entity.GroupMinMonthDailyWithFuelFeeCostOfUsage);
                statement.bindDouble(38, entity.GroupMonthDailyTimeCostWithFuelFee);
                statement.bindLong(39, entity.GroupDistanceIncludedInMonthDailyCost);
                statement.bindDouble(40, entity.GroupMonthDailyCostPerKilometer);
                statement.bindDouble(41, entity.GroupMinWeekDailyWithFuelFeeCostOfUsage);
                statement.bindDouble(42, entity.GroupWeekDailyTimeCostWithFuelFee);
                statement.bindLong(43, entity.GroupDistanceIncludedInWeekDailyCost);
                statement.bindDouble(44, entity.GroupWeekDailyCostPerKilometer);
                // Positions 45 to 48 are the four reservation fields, bound with bindLong here and
                // read back with getInt in both read paths.
                statement.bindLong(45, entity.ReservationMinDuration);
                statement.bindLong(46, entity.ReservationMinStartDate);
                statement.bindLong(47, entity.ReservationMaxDuration);
                statement.bindLong(48, entity.ReservationMaxStopDate);
                // ChangeId is the only boxed numeric field, so it alone can be null. Unboxing a
                // null in bindLong would throw, which is why null is checked first and stored as
                // NULL.
                if (entity.ChangeId == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindLong(49, entity.ChangeId);
                }
            }
        };
        // Room's SharedSQLiteStatement compiles this SQL on demand and hands the compiled
        // statement back out when it is free. The statement has no WHERE clause, so running it
        // empties the table.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ClientSimpleGroupData";
                return _query;
            }
        };
    }

    /**
     * Returns a LiveData whose value is the full table contents. The query runs when Room's
     * LiveData computes it and runs again after any write to ClientSimpleGroupData, so observers
     * get a fresh list after insertAll, deleteByIds or delete.
     */
    @Override
    public LiveData<List<ClientSimpleGroupData>> observeAll() {
        final String _sql = "SELECT * FROM ClientSimpleGroupData";
        // Acquired once with zero bind arguments and shared by every re-run of the callable below,
        // so it is released only when that callable is finalized, not after each query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table-name array tells the invalidation tracker which table to watch. The false
        // argument means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"ClientSimpleGroupData"}, false, new Callable<List<ClientSimpleGroupData>>() {
            @Override
            public List<ClientSimpleGroupData> call() throws Exception {
                // Runs the shared statement with no cursor copying and no cancellation signal; the
                // cursor is closed in the finally block below.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per query rather than assumed
                    // from SELECT *, so the mapping does not depend on table column order. A
                    // missing column throws here, before any row is read.
                    final int _cursorIndexOfGroupUsageCostPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupUsageCostPerHour");
                    final int _cursorIndexOfGroupUsageCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupUsageCostPerKilometer");
                    final int _cursorIndexOfGroupParkingCostPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupParkingCostPerHour");
                    final int _cursorIndexOfGroupMinCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinCostOfUsage");
                    final int _cursorIndexOfGroupMaxDailyTimeCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMaxDailyTimeCost");
                    final int _cursorIndexOfGroupSharingAttributeMask = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupSharingAttributeMask");
                    final int _cursorIndexOfGroupCheckIn = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupCheckIn");
                    final int _cursorIndexOfGroupCheckOut = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupCheckOut");
                    final int _cursorIndexOfGroupDailyTimeCostWithFuelFee = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDailyTimeCostWithFuelFee");
                    final int _cursorIndexOfGroupFuelCostUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupFuelCostUnit");
                    final int _cursorIndexOfGroupMinDrivingStyleForDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinDrivingStyleForDiscount");
                    final int _cursorIndexOfGroupDrivingStyleDepositDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDrivingStyleDepositDiscount");
                    final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyId");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupId");
                    final int _cursorIndexOfAltTaxiQuestionnaire = CursorUtil.getColumnIndexOrThrow(_cursor, "AltTaxiQuestionnaire");
                    final int _cursorIndexOfGroupDamageAssuranceCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDamageAssuranceCost");
                    final int _cursorIndexOfGroupUsageCostPerHourWithFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupUsageCostPerHourWithFuel");
                    final int _cursorIndexOfGroupMaxDailyTimeCostWithFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMaxDailyTimeCostWithFuel");
                    final int _cursorIndexOfGroupParkingCostPerHourWithFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupParkingCostPerHourWithFuel");
                    final int _cursorIndexOfGroupHourlyTimeCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupHourlyTimeCost");
                    final int _cursorIndexOfGroupHourlyCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupHourlyCostPerKilometer");
                    final int _cursorIndexOfGroupMonthlyTimeCostWithFuelFee = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMonthlyTimeCostWithFuelFee");
                    final int _cursorIndexOfGroupDistanceIncludedInMonthlyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDistanceIncludedInMonthlyCost");
                    final int _cursorIndexOfGroupWeeklyTimeCostWithFuelFee = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupWeeklyTimeCostWithFuelFee");
                    final int _cursorIndexOfGroupDistanceIncludedInWeeklyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDistanceIncludedInWeeklyCost");
                    final int _cursorIndexOfGroupWeeklyCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupWeeklyCostPerKilometer");
                    final int _cursorIndexOfGroupMonthlyCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMonthlyCostPerKilometer");
                    final int _cursorIndexOfGroupReturnDelayHourlyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupReturnDelayHourlyCost");
                    final int _cursorIndexOfGroupReturnDelayDailyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupReturnDelayDailyCost");
                    final int _cursorIndexOfGroupReturnDelayDailyCostAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupReturnDelayDailyCostAfter");
                    final int _cursorIndexOfGroupReducedHourlyTimeCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupReducedHourlyTimeCost");
                    final int _cursorIndexOfGroupReducedHourlyTimeCostAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupReducedHourlyTimeCostAfter");
                    final int _cursorIndexOfGroupDistanceIncludedInHourlyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDistanceIncludedInHourlyCost");
                    final int _cursorIndexOfGroupMinMonthlyWithFuelFeeCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinMonthlyWithFuelFeeCostOfUsage");
                    final int _cursorIndexOfGroupMinWeeklyWithFuelFeeCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinWeeklyWithFuelFeeCostOfUsage");
                    final int _cursorIndexOfGroupMinDailyWithFuelFeeCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinDailyWithFuelFeeCostOfUsage");
                    final int _cursorIndexOfGroupMinMonthDailyWithFuelFeeCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinMonthDailyWithFuelFeeCostOfUsage");
                    final int _cursorIndexOfGroupMonthDailyTimeCostWithFuelFee = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMonthDailyTimeCostWithFuelFee");
                    final int _cursorIndexOfGroupDistanceIncludedInMonthDailyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDistanceIncludedInMonthDailyCost");
                    final int _cursorIndexOfGroupMonthDailyCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMonthDailyCostPerKilometer");
                    final int _cursorIndexOfGroupMinWeekDailyWithFuelFeeCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinWeekDailyWithFuelFeeCostOfUsage");
                    final int _cursorIndexOfGroupWeekDailyTimeCostWithFuelFee = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupWeekDailyTimeCostWithFuelFee");
                    final int _cursorIndexOfGroupDistanceIncludedInWeekDailyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDistanceIncludedInWeekDailyCost");
                    final int _cursorIndexOfGroupWeekDailyCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupWeekDailyCostPerKilometer");
                    final int _cursorIndexOfReservationMinDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ReservationMinDuration");
                    final int _cursorIndexOfReservationMinStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ReservationMinStartDate");
                    final int _cursorIndexOfReservationMaxDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ReservationMaxDuration");
                    final int _cursorIndexOfReservationMaxStopDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ReservationMaxStopDate");
                    final int _cursorIndexOfChangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ChangeId");
                    // Pre-sized to the cursor's row count; an empty table yields an empty list,
                    // not null.
                    final List<ClientSimpleGroupData> _result = new ArrayList<ClientSimpleGroupData>(_cursor.getCount());
                    // Each row becomes a new ClientSimpleGroupData, with every column read by the
                    // index found above. Rows come back in whatever order SQLite returns, since
                    // the query has no ORDER BY.
                    while (_cursor.moveToNext()) {
                        final ClientSimpleGroupData _item;
                        _item = new ClientSimpleGroupData();
                        _item.GroupUsageCostPerHour = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerHour);
                        _item.GroupUsageCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerKilometer);
                        _item.GroupParkingCostPerHour = _cursor.getDouble(_cursorIndexOfGroupParkingCostPerHour);
                        _item.GroupMinCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinCostOfUsage);
                        _item.GroupMaxDailyTimeCost = _cursor.getDouble(_cursorIndexOfGroupMaxDailyTimeCost);
                        _item.GroupSharingAttributeMask = _cursor.getLong(_cursorIndexOfGroupSharingAttributeMask);
                        // Date-time columns are read as text and parsed; a NULL column arrives as
                        // a null string, and what parseDateTime returns for it is up to that
                        // converter.
                        final String _tmp = _cursor.getString(_cursorIndexOfGroupCheckIn);
                        _item.GroupCheckIn = DateTimeJson.parseDateTime(_tmp);
                        final String _tmp_1 = _cursor.getString(_cursorIndexOfGroupCheckOut);
                        _item.GroupCheckOut = DateTimeJson.parseDateTime(_tmp_1);
                        _item.GroupDailyTimeCostWithFuelFee = _cursor.getDouble(_cursorIndexOfGroupDailyTimeCostWithFuelFee);
                        _item.GroupFuelCostUnit = _cursor.getDouble(_cursorIndexOfGroupFuelCostUnit);
                        // Integer columns are narrowed to int with getInt, matching the int fields
                        // that bind widened with bindLong.
                        _item.GroupMinDrivingStyleForDiscount = _cursor.getInt(_cursorIndexOfGroupMinDrivingStyleForDiscount);
                        _item.GroupDrivingStyleDepositDiscount = _cursor.getInt(_cursorIndexOfGroupDrivingStyleDepositDiscount);
                        _item.CompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                        _item.GroupId = _cursor.getInt(_cursorIndexOfGroupId);
                        // Questionnaire text is turned back into an object by the same converter
                        // class that produced it in bind, so both directions share one JSON
                        // format.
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
                        // getLong cannot return null, so the explicit isNull check is what keeps a
                        // stored NULL ChangeId as null instead of turning it into a number.
                        if (_cursor.isNull(_cursorIndexOfChangeId)) {
                            _item.ChangeId = null;
                        } else {
                            _item.ChangeId = _cursor.getLong(_cursorIndexOfChangeId);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup or converter
                    // throws partway through the rows.
                    _cursor.close();
                }
            }

            // Returns the pooled query object when the callable is garbage-collected, since the
            // callable may run any number of times while the LiveData is alive.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Writes every item with INSERT OR REPLACE in a single transaction, so either the whole list
     * is stored or, if any insert throws, none of it is.
     */
    @Override
    public void insertAll(final List<? extends ClientSimpleGroupData> items) {
        // Room throws here when called on the main thread, unless the database was built to allow
        // main-thread queries.
        __db.assertNotMainThread();
        // The begin, mark-successful and end sequence is Room's transaction pattern:
        // endTransaction commits only if setTransactionSuccessful ran, and otherwise rolls back.
        __db.beginTransaction();
        try {
            // The adapter binds and executes once per element; an empty list executes nothing, and
            // the transaction commits with no changes.
            __insertionAdapterOfClientSimpleGroupData.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, including when insert throws, so the connection is not
            // left inside an open transaction.
            __db.endTransaction();
        }
    }

    /**
     * Deletes every row whose GroupId equals one of the given ids, in one statement inside one
     * transaction.
     */
    @Override
    public void deleteByIds(final List<Integer> ids) {
        __db.assertNotMainThread();
        // The SQL is built per call because the number of placeholders depends on the list size,
        // so it cannot use a statement compiled once like delete() does.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM ClientSimpleGroupData WHERE GroupId in (");
        // Appends one comma-separated ? per id. For ids [4, 7, 9] the text becomes DELETE FROM
        // ClientSimpleGroupData WHERE GroupId in (?,?,?), and the loop below binds 4 to 1, 7 to 2
        // and 9 to 3. With an empty list the parentheses are left empty and nothing is bound.
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // Bind positions are 1-based and advance once per element, so position n always carries
        // the nth id, null elements included.
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null id is bound as SQL NULL, and GroupId IN (NULL) matches no row, so null
            // elements delete nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Only the execution runs in the transaction; compiling and binding happen before it, so a
        // failure there leaves no transaction open.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The per-call statement is closed after the transaction ends whether or not execution
            // succeeded, and an IOException from close is ignored so it cannot replace an earlier
            // error.
            try {
                _stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Removes every row in the table in one transaction, using the statement compiled in the
     * constructor.
     */
    @Override
    public void delete() {
        __db.assertNotMainThread();
        // acquire hands out the shared compiled statement; it must be given back with release,
        // which the finally block does.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            // Runs the DELETE with no bind arguments; observers of observeAll then get an empty
            // list.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release comes after endTransaction and runs even on failure, so the shared statement
            // returns for the next call.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Synchronous version of observeAll: runs the same SELECT once on the calling thread and
     * returns a list that does not update when the table changes.
     */
    @Override
    public List<ClientSimpleGroupData> get() {
        final String _sql = "SELECT * FROM ClientSimpleGroupData";
        // A pooled query object with no arguments, used for this call only and released in the
        // finally block along with the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The main-thread check happens before the query runs, so a call from the UI thread throws
        // before any database read.
        __db.assertNotMainThread();
        // Same query call as in observeAll, but made directly on the caller's thread instead of by
        // LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indices are resolved by name before the loop, exactly as in observeAll; both
            // read paths must be kept in step when a column is added or renamed.
            final int _cursorIndexOfGroupUsageCostPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupUsageCostPerHour");
            final int _cursorIndexOfGroupUsageCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupUsageCostPerKilometer");
            final int _cursorIndexOfGroupParkingCostPerHour = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupParkingCostPerHour");
            final int _cursorIndexOfGroupMinCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinCostOfUsage");
            final int _cursorIndexOfGroupMaxDailyTimeCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMaxDailyTimeCost");
            final int _cursorIndexOfGroupSharingAttributeMask = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupSharingAttributeMask");
            final int _cursorIndexOfGroupCheckIn = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupCheckIn");
            final int _cursorIndexOfGroupCheckOut = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupCheckOut");
            final int _cursorIndexOfGroupDailyTimeCostWithFuelFee = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDailyTimeCostWithFuelFee");
            final int _cursorIndexOfGroupFuelCostUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupFuelCostUnit");
            final int _cursorIndexOfGroupMinDrivingStyleForDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinDrivingStyleForDiscount");
            final int _cursorIndexOfGroupDrivingStyleDepositDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDrivingStyleDepositDiscount");
            final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "CompanyId");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupId");
            final int _cursorIndexOfAltTaxiQuestionnaire = CursorUtil.getColumnIndexOrThrow(_cursor, "AltTaxiQuestionnaire");
            final int _cursorIndexOfGroupDamageAssuranceCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDamageAssuranceCost");
            final int _cursorIndexOfGroupUsageCostPerHourWithFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupUsageCostPerHourWithFuel");
            final int _cursorIndexOfGroupMaxDailyTimeCostWithFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMaxDailyTimeCostWithFuel");
            final int _cursorIndexOfGroupParkingCostPerHourWithFuel = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupParkingCostPerHourWithFuel");
            final int _cursorIndexOfGroupHourlyTimeCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupHourlyTimeCost");
            final int _cursorIndexOfGroupHourlyCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupHourlyCostPerKilometer");
            final int _cursorIndexOfGroupMonthlyTimeCostWithFuelFee = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMonthlyTimeCostWithFuelFee");
            final int _cursorIndexOfGroupDistanceIncludedInMonthlyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDistanceIncludedInMonthlyCost");
            final int _cursorIndexOfGroupWeeklyTimeCostWithFuelFee = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupWeeklyTimeCostWithFuelFee");
            final int _cursorIndexOfGroupDistanceIncludedInWeeklyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDistanceIncludedInWeeklyCost");
            final int _cursorIndexOfGroupWeeklyCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupWeeklyCostPerKilometer");
            final int _cursorIndexOfGroupMonthlyCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMonthlyCostPerKilometer");
            final int _cursorIndexOfGroupReturnDelayHourlyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupReturnDelayHourlyCost");
            final int _cursorIndexOfGroupReturnDelayDailyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupReturnDelayDailyCost");
            final int _cursorIndexOfGroupReturnDelayDailyCostAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupReturnDelayDailyCostAfter");
            final int _cursorIndexOfGroupReducedHourlyTimeCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupReducedHourlyTimeCost");
            final int _cursorIndexOfGroupReducedHourlyTimeCostAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupReducedHourlyTimeCostAfter");
            final int _cursorIndexOfGroupDistanceIncludedInHourlyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDistanceIncludedInHourlyCost");
            final int _cursorIndexOfGroupMinMonthlyWithFuelFeeCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinMonthlyWithFuelFeeCostOfUsage");
            final int _cursorIndexOfGroupMinWeeklyWithFuelFeeCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinWeeklyWithFuelFeeCostOfUsage");
            final int _cursorIndexOfGroupMinDailyWithFuelFeeCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinDailyWithFuelFeeCostOfUsage");
            final int _cursorIndexOfGroupMinMonthDailyWithFuelFeeCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinMonthDailyWithFuelFeeCostOfUsage");
            final int _cursorIndexOfGroupMonthDailyTimeCostWithFuelFee = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMonthDailyTimeCostWithFuelFee");
            final int _cursorIndexOfGroupDistanceIncludedInMonthDailyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDistanceIncludedInMonthDailyCost");
            final int _cursorIndexOfGroupMonthDailyCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMonthDailyCostPerKilometer");
            final int _cursorIndexOfGroupMinWeekDailyWithFuelFeeCostOfUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupMinWeekDailyWithFuelFeeCostOfUsage");
            final int _cursorIndexOfGroupWeekDailyTimeCostWithFuelFee = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupWeekDailyTimeCostWithFuelFee");
            final int _cursorIndexOfGroupDistanceIncludedInWeekDailyCost = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupDistanceIncludedInWeekDailyCost");
            final int _cursorIndexOfGroupWeekDailyCostPerKilometer = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupWeekDailyCostPerKilometer");
            final int _cursorIndexOfReservationMinDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ReservationMinDuration");
            final int _cursorIndexOfReservationMinStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ReservationMinStartDate");
            final int _cursorIndexOfReservationMaxDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "ReservationMaxDuration");
            final int _cursorIndexOfReservationMaxStopDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ReservationMaxStopDate");
            final int _cursorIndexOfChangeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ChangeId");
            // Sized from the row count; an empty table gives an empty list.
            final List<ClientSimpleGroupData> _result = new ArrayList<ClientSimpleGroupData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ClientSimpleGroupData _item;
                _item = new ClientSimpleGroupData();
                _item.GroupUsageCostPerHour = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerHour);
                _item.GroupUsageCostPerKilometer = _cursor.getDouble(_cursorIndexOfGroupUsageCostPerKilometer);
                _item.GroupParkingCostPerHour = _cursor.getDouble(_cursorIndexOfGroupParkingCostPerHour);
                _item.GroupMinCostOfUsage = _cursor.getDouble(_cursorIndexOfGroupMinCostOfUsage);
                _item.GroupMaxDailyTimeCost = _cursor.getDouble(_cursorIndexOfGroupMaxDailyTimeCost);
                // The 64-bit mask is read with getLong to match the bindLong used on insert.
                _item.GroupSharingAttributeMask = _cursor.getLong(_cursorIndexOfGroupSharingAttributeMask);
                final String _tmp = _cursor.getString(_cursorIndexOfGroupCheckIn);
                _item.GroupCheckIn = DateTimeJson.parseDateTime(_tmp);
                final String _tmp_1 = _cursor.getString(_cursorIndexOfGroupCheckOut);
                _item.GroupCheckOut = DateTimeJson.parseDateTime(_tmp_1);
                _item.GroupDailyTimeCostWithFuelFee = _cursor.getDouble(_cursorIndexOfGroupDailyTimeCostWithFuelFee);
                _item.GroupFuelCostUnit = _cursor.getDouble(_cursorIndexOfGroupFuelCostUnit);
                _item.GroupMinDrivingStyleForDiscount = _cursor.getInt(_cursorIndexOfGroupMinDrivingStyleForDiscount);
                _item.GroupDrivingStyleDepositDiscount = _cursor.getInt(_cursorIndexOfGroupDrivingStyleDepositDiscount);
                _item.CompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
                // GroupId is read as an int; this is the value deleteByIds compares against.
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
                // As in observeAll, a NULL ChangeId is kept as null rather than read as a number.
                if (_cursor.isNull(_cursorIndexOfChangeId)) {
                    _item.ChangeId = null;
                } else {
                    _item.ChangeId = _cursor.getLong(_cursorIndexOfChangeId);
                }
                _result.add(_item);
            }
            // Returned before the finally block runs, so the caller gets a list that no longer
            // depends on the cursor.
            return _result;
        } finally {
            // The cursor is closed and then the pooled statement released, both on success and
            // when a read or conversion throws.
            _cursor.close();
            _statement.release();
        }
    }
}
