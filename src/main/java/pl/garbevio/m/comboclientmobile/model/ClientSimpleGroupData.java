/*
 * Carries one group's pricing, reservation-limit and sharing settings, identified by GroupId. It
 * is serializable so it can be passed or stored whole. Most fields are plain numbers grouped by
 * billing period: hourly, daily, week-daily, weekly, month-daily and monthly, each with
 * per-kilometer, time and minimum costs. Through Matchable it exposes GroupId as its id, but text
 * filtering never selects a group.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

import app.filter.Matchable;

public class ClientSimpleGroupData implements Matchable, Serializable {


    public DateTime GroupCheckIn;
    public DateTime GroupCheckOut;
    /**
     * A 64-bit mask; no code here tests individual bits.
     */
    public long GroupSharingAttributeMask;
    public int GroupMinDrivingStyleForDiscount;
    public double GroupUsageCostPerKilometer;
    public double GroupUsageCostPerHour;
    public double GroupUsageCostPerHourWithFuel;
    public double GroupMinCostOfUsage;


    public int GroupDistanceIncludedInHourlyCost;
    public double GroupHourlyTimeCost;
    public double GroupHourlyCostPerKilometer;
    public double GroupReturnDelayHourlyCost;
    public int GroupReducedHourlyTimeCostAfter;
    public double GroupReducedHourlyTimeCost;
    public double GroupFuelCostUnit;
    public double GroupDailyTimeCostWithFuelFee;
    public int GroupDistanceIncludedInWeekDailyCost;
    public double GroupWeekDailyTimeCostWithFuelFee;
    public double GroupWeekDailyCostPerKilometer;
    public double GroupReturnDelayDailyCost;
    public int GroupReturnDelayDailyCostAfter;
    public int GroupDistanceIncludedInWeeklyCost;
    public double GroupWeeklyCostPerKilometer;
    public double GroupWeeklyTimeCostWithFuelFee;
    public double GroupMinWeeklyWithFuelFeeCostOfUsage;
    public int GroupDistanceIncludedInMonthDailyCost;
    public double GroupMonthDailyCostPerKilometer;
    public double GroupMonthDailyTimeCostWithFuelFee;
    public double GroupMinMonthDailyWithFuelFeeCostOfUsage;
    public int GroupDistanceIncludedInMonthlyCost;
    public double GroupMonthlyCostPerKilometer;
    public double GroupMonthlyTimeCostWithFuelFee;
    public double GroupMinMonthlyWithFuelFeeCostOfUsage;
    public int GroupDrivingStyleDepositDiscount;
    /**
     * The four reservation limits are bare ints; this class applies no unit or range check to
     * them.
     */
    public int ReservationMinDuration;
    public int ReservationMaxDuration;
    public int ReservationMaxStopDate;
    public int ReservationMinStartDate;

    public double GroupMinDailyWithFuelFeeCostOfUsage;
    public double GroupMinWeekDailyWithFuelFeeCostOfUsage;
    public double GroupDamageAssuranceCost;
    public double GroupParkingCostPerHourWithFuel;
    public double GroupMaxDailyTimeCostWithFuel;
    public double GroupParkingCostPerHour;
    public double GroupMaxDailyTimeCost;
    public int CompanyId;
    /**
     * Boxed Long, so unlike the other numeric fields it can be null when unset.
     */
    public Long ChangeId;
    public int GroupId;
    /**
     * Questionnaire list, null until assigned; nothing here creates it.
     */
    public ArrayList<ObjStateQuestion> AltTaxiQuestionnaire;

    @Override
    public long getId() {
        // The int GroupId is widened to long to satisfy Matchable.
        return GroupId;
    }

    @Override
    public boolean meetsCondition(CharSequence constraint) {
        // Always false, so a text filter drops every group whatever the constraint.
        return false;
    }
}
