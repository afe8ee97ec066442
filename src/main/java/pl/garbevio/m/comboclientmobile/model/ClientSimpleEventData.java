/*
 * Holds one vehicle event record and answers questions about it for display and filtering. An
 * event counts as an exceed or an alarm depending only on NewEventRecId. Its kind is read from the
 * RuleType character code, while the *Exceed checks look for a feature in the EventTypes list.
 * Matchable's getId and meetsCondition let a text filter select records, and TIME_COMPARATOR
 * orders them by time.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

import org.joda.time.DateTime;

import app.filter.Matchable;

public class ClientSimpleEventData implements Matchable {
    public long NewEventRecId;
    public String PosName;
    public DateTime StartTime;

    /**
     * Lat and Lon are plain ints; hasCoordinates treats the pair 0,0 as "no position", so a
     * genuine point at exactly 0,0 would read as missing.
     */
    public int Lat;
    public int Lon;

    public DateTime StopTime;
    public DateTime LastCheckTime;

    public boolean IsChecked;

    public boolean IsArchived;

    public ClientRecData StartRec;

    public DateTime LastChange;

    public String LastCheckUserName;
    public int Owner;
    public int UserId;
    public String ObjName;
    public int ObjId;
    public String EventName;
    public String DisplayedEventName;
    public int StartSensorRota;
    public boolean IsSelected;
    public long ChangeId;
    public boolean IsCorridorInside;

    public char RuleType;
    public int Action;
    public char AnalogConditionValueRelation;
    public int RuleId;

    public ArrayList<CalcRecStateFeatures> EventTypes;
    public String EventExternalName;
    public int EventSpeed;
    public int RoadSpeedLimit;
    public int GpsSpeed;
    public long StartRecId;
    public long StopRecId;
    public ClientRecData StopRec;
    public DbEventData dbEventData;
    public boolean HasRuleAreas;

    @Override
    public long getId() {
        return NewEventRecId;
    }

    /**
     * True when either coordinate is non-zero, for example Lat 0 and Lon 5 still counts as having
     * coordinates.
     */
    public boolean hasCoordinates() {
        return Lat != 0 || Lon != 0;
    }

    public boolean isAccelerationEvent() {
        return RuleType == '2';
    }

    /**
     * Each *Exceed check returns false when EventTypes is null and ignores RuleType, so an event
     * can be of one rule kind yet flag another feature.
     */
    public boolean isAccelerationExceed() {
        return EventTypes != null && EventTypes.contains(CalcRecStateFeatures.CalcAccelaration);
    }

    public boolean isAreaEvent() {
        return RuleType == 'C';
    }

    public boolean isBrakingEvent() {
        return RuleType == '3';
    }

    public boolean isBrakingExceed() {
        return EventTypes != null && EventTypes.contains(CalcRecStateFeatures.CalcBraking);
    }

    public boolean isBumpsEvent() {
        return RuleType == '5';
    }

    public boolean isBumpsExceed() {
        return EventTypes != null && EventTypes.contains(CalcRecStateFeatures.CalcBumps);
    }

    /**
     * Confirmation depends only on StopTime being set, not on IsChecked.
     */
    public boolean isConfirmed() {
        return StopTime != null;
    }

    /**
     * Zero or negative ids count as exceeds; toString labels every other record "Alarm".
     */
    public boolean isExceed() {
        return NewEventRecId <= 0;
    }

    public boolean isParking() {
        return RuleType == '7';
    }

    public boolean isRotaEvent() {
        return RuleType == 'R';
    }

    public boolean isRotaExceed() {
        return EventTypes != null && EventTypes.contains(CalcRecStateFeatures.CalcRota);
    }

    public boolean isSideEvent() {
        return RuleType == '4';
    }

    public boolean isSideForceExceed() {
        return EventTypes != null && EventTypes.contains(CalcRecStateFeatures.CalcSideForce);
    }

    /**
     * Speed and speeding events share RuleType 'S' and differ only by relation 'M' versus 'X'; any
     * other relation makes both return false.
     */
    public boolean isSpeedEvent() {
        return RuleType == 'S' && AnalogConditionValueRelation == 'M';
    }

    public boolean isSpeedingEvent() {
        return RuleType == 'S' && AnalogConditionValueRelation == 'X';
    }

    public boolean isSpeedingExceed() {
        return EventTypes != null && EventTypes.contains(CalcRecStateFeatures.CalcSpeeding);
    }

    @Override
    public boolean meetsCondition(CharSequence charSequence) {
        return EventName.toUpperCase().contains(charSequence.toString().toUpperCase())
                || (ObjName != null && ObjName.toUpperCase().contains(charSequence.toString().toUpperCase()));
    }

    @Override
    public String toString() {
        return (isExceed() ? "Exceed" : "Alarm")
                + ", newEventRecId: " + NewEventRecId
                + ", isChecked: " + IsChecked;
    }

    /**
     * Shared instance; the comparator keeps no state.
     */
    public static final ClientSimpleEventDataTimeComparator TIME_COMPARATOR = new ClientSimpleEventDataTimeComparator();
}
