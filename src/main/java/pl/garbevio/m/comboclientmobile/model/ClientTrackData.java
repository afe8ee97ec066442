/*
 * Describes one track segment, which is either a drive or a stop, with its times, positions,
 * distance, speed, fuel and counts of high-reading records. The stop predicates combine IsStop
 * with StopType, compared against StopTypes values, and the battery case also checks RecType. The
 * shipment-role checks read bit flags from the first or the last entry of ShipmentItemRoleList. A
 * copy constructor duplicates a segment so lists can change independently.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

import org.joda.time.DateTime;

import app.filter.Matchable;

public class ClientTrackData implements Matchable {

    public long TrackId;
    public DateTime StartTime;
    public DateTime StopTime;
    public int TrackSectionsCount;
    public boolean IsStop;
    public int StopType;
    public boolean IsIgnitionOn;

    public String DriverName;
    public boolean IsDriver;

    public int StartPosLat;
    public int StartPosLon;
    public int StopPosLat;
    public int StopPosLon;
    public String StartPosName;
    public String StopPosName;

    public double Distance;

    public int MaxSpeed;

    public double AvgSpeed;

    public double FuelUsed;

    public TimeSpan WorkingTime;


    public int RecType;
    /**
     * Package-private RecType value that, together with a user stop, marks a discharged-battery
     * stop.
     */
    static final int REC_TYPE_STOP_DISCHARGED_BATTERY = 70;

    public ClientTrackData() {
    }

    /**
     * Needs IsStop, the user-stop StopType and RecType 70 together.
     */
    public boolean isDischargedBatteryStop() {
        return isStopByUser() &&
                RecType == REC_TYPE_STOP_DISCHARGED_BATTERY;
    }

    /**
     * Each stop predicate requires IsStop, so StopType is ignored on non-stop segments.
     */
    public boolean isStopWithEngine() {
        return IsStop &&
                StopType == StopTypes.IsStopWithEngine.getValue();
    }

    public boolean isNightStop() {
        return IsStop &&
                StopType == StopTypes.IsNightStop.getValue();
    }

    public boolean isStopBySuspension() {
        return IsStop &&
                StopType == StopTypes.IsStopBySuspension.getValue();
    }

    public boolean isStopByUser() {
        return IsStop &&
                StopType == StopTypes.IsStopByUser.getValue();
    }

    /**
     * && binds tighter than ||, so IsMergedTrace alone makes a trace. Otherwise the segment must
     * be a non-stop with no fuel filling or emptying.
     */
    public boolean isTrace() {
        return IsMergedTrace || !IsStop && !isStopWithEngine() && !IsFuelFilling && !IsFuelEmpting;
    }

    public double FuelFillings;
    public boolean IsFuelFilling;
    public double FuelEmptings;
    public boolean IsFuelEmpting;
    public boolean IsRFIDClick;

    public long StartRecId;
    public long StopRecId;

    public int RecCount;
    public int HighSpeedingRecCount;
    public int HighBrakingRecCount;
    public int HighAccelerationRecCount;
    public int HighSideForceRecCount;
    public int HighBumpsRecCount;
    public int HighRotaRecCount;

    public long StartTrackId;
    public long StopTrackId;

    public boolean IsMergedTrace;

    /**
     * Name-part arrays are not carried over by the copy constructor, so a copy has them null.
     */
    public String[] StopPosNameParts;
    public String[] StartPosNameParts;
    public boolean IsPrivate;
    public boolean IsCompany;
    public boolean IsInputPrivateDataHidden;
    public boolean IsShipmentItemRealization;

    public ArrayList<Integer> RealizedShipmentItemIds;

    public ArrayList<Integer> ShipmentItemRoleList;
    /**
     * Role bits 1, 2 and 4 combine in one int entry, for example 5 means first and last.
     */
    public static final int SHIPMENT_ITEMS_ROLE_FIRST = 1;
    public static final int SHIPMENT_ITEMS_ROLE_MID = 2;
    public static final int SHIPMENT_ITEMS_ROLE_LAST = 4;

    /**
     * Reads both ends of the list: isShipmentItemFirst uses the last entry and isShipmentItemLast
     * the first. For [4, 1] both are true, so the result is true.
     */
    public boolean isShipmentItemFirstLast() {
        return isShipmentItemFirst() && isShipmentItemLast();
    }

    /**
     * lastItemRole picks the list end to test. For [2, 1], false reads 2 and gives true, while
     * true reads 1 and gives false. Null or empty lists give false.
     */
    public Boolean isShipmentItemMid(boolean lastItemRole) {
        boolean result = false;
        if (ShipmentItemRoleList != null && ShipmentItemRoleList.size() != 0) {
            if (lastItemRole)
                result = (ShipmentItemRoleList.get(ShipmentItemRoleList.size() - 1) & ClientTrackData.SHIPMENT_ITEMS_ROLE_MID) > 0;
            else
                result = (ShipmentItemRoleList.get(0) & ClientTrackData.SHIPMENT_ITEMS_ROLE_MID) > 0;
        }
        return result;
    }

    /**
     * Tests the LAST bit on entry 0; a null or empty list gives false.
     */
    public Boolean isShipmentItemLast() {
        boolean result = false;
        if (ShipmentItemRoleList != null && ShipmentItemRoleList.size() != 0) {
            result = (ShipmentItemRoleList.get(0) & ClientTrackData.SHIPMENT_ITEMS_ROLE_LAST) > 0;
        }
        return result;
    }

    /**
     * Tests the FIRST bit on the final entry; a null or empty list gives false.
     */
    public Boolean isShipmentItemFirst() {
        boolean result = false;
        if (ShipmentItemRoleList != null && ShipmentItemRoleList.size() != 0) {
            result = (ShipmentItemRoleList.get(ShipmentItemRoleList.size() - 1) & ClientTrackData.SHIPMENT_ITEMS_ROLE_FIRST) > 0;
        }

        return result;
    }

    public String getShortStartPosName() {
        // Reuses ClientRecData's address shortening so tracks and records show names alike.
        return ClientRecData.getShortAddress(StartPosName);
    }

    public String getShortStopPosName() {
        return ClientRecData.getShortAddress(StopPosName);
    }

    @Override
    public long getId() {
        return TrackId;
    }

    /**
     * Only the start position is checked against the extremes. The stop latitude matters only in
     * the both-zero case, so StartPosLat 0 with StopPosLat 5 still passes.
     */
    public boolean hasValidPosition() {
        // extreme latitude/longitude values and a zero start and stop latitude count as invalid
        return !((StartPosLat == 90000000)
                || (StartPosLat == -90000000)
                || (StartPosLon == 180000000)
                || (StartPosLon == -180000000)
                || (StartPosLat == 0 && StopPosLat == 0));
    }

    @Override
    public boolean meetsCondition(CharSequence constraint) {
        // Filters on the start name only, case-insensitively; StartPosName must be non-null.
        return StartPosName.toUpperCase().contains(constraint.toString().toUpperCase());
    }

    @Override
    public String toString() {
        // Builds a prefix like "[3, 7] " from realized ids. The loop leaves a trailing ", " that
        // the substring removes, and an empty or null list gives no prefix.
        String realizedIdsPrefix = "";
        if (RealizedShipmentItemIds != null && RealizedShipmentItemIds.size() > 0) {
            realizedIdsPrefix = realizedIdsPrefix +  "[";
            for (int realizedId : RealizedShipmentItemIds) {
                realizedIdsPrefix = realizedIdsPrefix + realizedId + ", ";
            }
            realizedIdsPrefix = realizedIdsPrefix.substring(0, realizedIdsPrefix.length() - 2) + "] ";
        }
        // StartTime and StopTime must be non-null; the private and company flags append labels.
        return realizedIdsPrefix +
                StartTime.toString() + " - " + StopTime.toString() +
                ", IsStop: " + IsStop + (IsPrivate ? ", Prywatna" : "") + (IsCompany ? ", Firmowa" : "");
    }

    /**
     * Copies every field except the two name-part arrays. The two integer lists get fresh
     * ArrayLists, while DateTime, TimeSpan and String values are shared references.
     */
    public ClientTrackData(ClientTrackData copy) {
        this.TrackId = copy.TrackId;
        this.StartPosName = copy.StartPosName;
        this.StopPosName = copy.StopPosName;
        this.StartTime = copy.StartTime;
        this.StopTime = copy.StopTime;
        this.TrackSectionsCount = copy.TrackSectionsCount;
        this.IsStop = copy.IsStop;
        this.IsShipmentItemRealization = copy.IsShipmentItemRealization;
        // A new list lets the copy's ids change without touching the source; Integer elements are
        // immutable.
        this.RealizedShipmentItemIds = copy.RealizedShipmentItemIds != null ? new ArrayList<>(copy.RealizedShipmentItemIds) : null;
        this.ShipmentItemRoleList = copy.ShipmentItemRoleList != null ? new ArrayList<>(copy.ShipmentItemRoleList) : null;
        this.IsIgnitionOn = copy.IsIgnitionOn;
        this.StopType = copy.StopType;
        this.IsFuelFilling = copy.IsFuelFilling;
        this.FuelFillings = copy.FuelFillings;
        this.IsFuelEmpting = copy.IsFuelEmpting;
        this.FuelEmptings = copy.FuelEmptings;
        this.Distance = copy.Distance;
        this.AvgSpeed = copy.AvgSpeed;
        this.MaxSpeed = copy.MaxSpeed;
        this.FuelUsed = copy.FuelUsed;
        this.WorkingTime = copy.WorkingTime;
        this.DriverName = copy.DriverName;
        this.IsDriver = copy.IsDriver;
        this.StartRecId = copy.StartRecId;
        this.StopRecId = copy.StopRecId;
        this.StartPosLat = copy.StartPosLat;
        this.StartPosLon = copy.StartPosLon;
        this.StopPosLat = copy.StopPosLat;
        this.StopPosLon = copy.StopPosLon;
        this.IsRFIDClick = copy.IsRFIDClick;
        this.RecType = copy.RecType;
        this.StartTrackId = copy.StartTrackId;
        this.StopTrackId = copy.StopTrackId;
        this.RecCount = copy.RecCount;
        this.HighSpeedingRecCount = copy.HighSpeedingRecCount;
        this.HighBrakingRecCount = copy.HighBrakingRecCount;
        this.HighAccelerationRecCount = copy.HighAccelerationRecCount;
        this.HighSideForceRecCount = copy.HighSideForceRecCount;
        this.HighBumpsRecCount = copy.HighBumpsRecCount;
        this.HighRotaRecCount = copy.HighRotaRecCount;
        this.IsMergedTrace = copy.IsMergedTrace;
        this.IsPrivate = copy.IsPrivate;
        this.IsCompany = copy.IsCompany;
        this.IsInputPrivateDataHidden = copy.IsInputPrivateDataHidden;
    }

}
