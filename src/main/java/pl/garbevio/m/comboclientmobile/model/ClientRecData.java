/*
 * Holds one telemetry record of a tracked object and derives display values from its fields. It is
 * serializable so it can be passed between components. CalcRecState encodes computed event
 * features and is read or changed only through CalcRecStateFeatures. The naming, listing, counting
 * and exceed checks all test the same six features in the same order, and createExceedData bundles
 * the name and the list into a one-record event. Location is a comma-separated address that the
 * address helpers split by position. ActiveInputs holds the numbers of active inputs, queried by
 * isInputActive, isEngineOn and open.
 */
package pl.garbevio.m.comboclientmobile.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.joda.time.DateTime;

import mobile.base.android.app.R;
import app.filter.Matchable;

public class ClientRecData implements Serializable, Matchable {

    public static final int BATTERY_CHARGING_INPUT_NR = 29;
    public long RecId;
    public long ChangeId;
    public int ObjId;
    public int ShipmentId;
    public int ShipmentItemId;
    public int DriverId;
    public String DriverName;
    public long LastShipmentItemChangedRecId;
    public int LastCurrentShipmentItemStatus;
    public long LastChangeInCurrentShipmentItemRecId;
    public DateTime RecTime;
    public DateTime LastValidGpsTime;
    public int GpsStatus;
    public int GpsSatNum;
    public int GpsAccuracy;
    public int Lat;
    public int Lon;
    public int Speed;
    public int Dir;
    public String Location;
    public String City;
    public String Street;
    public String ZipCode;
    public int RoadType;
    public String RoadTypeName;
    /**
     * Starts empty so isInputActive can iterate over a new instance. Because it is a public field
     * and can be replaced, open() still checks it for null.
     */
    public ArrayList<Integer> ActiveInputs = new ArrayList<Integer>();
    public float SensorTemp1;
    public float SensorTemp2;
    public float SensorTemp3;
    public float SensorTemp4;
    public double SensorFuel;
    public String GsmSignalLevel;
    public int SensorRota;
    public float SensorAcc;
    public float InternalTemp;
    public double XForceMinInG;
    public double XForceMaxInG;
    public double YForceMinInG;
    public double YForceMaxInG;
    public double ZForceMinInG;
    public double ZForceMaxInG;
    public double CalcDist;
    public double CalcOdometer;
    public String GroupName;
    public static final int CHECK_ENGINE_INPUT_NR = 53;
    public int Range;
    public boolean IsConnected;
    public boolean IsAlarm;
    public boolean IsAvailable;
    public ArrayList<ClientSensorInputData> SensorDataInputList;
    public int LastRecChangedCounter = 0;
    public short RoadSpeedLimit;
    public int GoogleRoadSpeedLimit;
    public boolean IsSelected;
    public static final int CHARGER_CONNECTED_INPUT_NR = 49;
    /**
     * Read and changed only through the CalcRecStateFeatures helpers in this class, so isExceed,
     * getCalcRecStateFeatures and the event name always agree.
     */
    public byte CalcRecState;
    public String BatteryLevel;
    public int Speeding;
    public int MaxSpeed;
    public AltTaxiRecord ATRec;
    /**
     * Interpreted by isCalcDeleted: 0 and 2 mean not deleted, and any other value means deleted.
     */
    public int CalcDeleted;
    public boolean IsVirtual;
    public static final int POWER_INPUT_NR = 4;
    private static final int DOOR_INPUT_NR = 101;


    /**
     * Appends each active feature's localized name followed by ", ", then cuts at the last comma.
     * Callers need at least one active feature: with none the string is empty, lastIndexOf gives
     * -1 and substring throws.
     */
    private String getEventNameByRecStateFeatures(Context context) {
        String eventName = "";
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcSpeeding)) {
            eventName += context.getString(R.string.overspeed) + ", ";
        }
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcAccelaration)) {
            eventName += context.getString(R.string.acceleration) + ", ";
        }
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcBraking)) {
            eventName += context.getString(R.string.breaking) + ", ";
        }
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcBumps)) {
            eventName += context.getString(R.string.bump) + ", ";
        }
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcSideForce)) {
            eventName += context.getString(R.string.sidefroce) + ", ";
        }
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcRota)) {
            eventName += context.getString(R.string.tacho) + ", ";
        }
        // Example: with speeding and bumps active the text is "overspeed-name, bump-name, ", and
        // cutting at the last comma leaves "overspeed-name, bump-name".
        return eventName.substring(0, eventName.lastIndexOf(','));
    }

    private boolean isLatAndLonValid() {
        return Lat != 0 && Lon != 0;
    }

    /**
     * Builds an event covering this record alone, so start and stop time, id and record are all
     * this one. The event id is the negated RecId, so RecId 1500 gives -1500. It carries the same
     * precondition as getEventNameByRecStateFeatures.
     */
    public ClientSimpleEventData createExceedData(Context context) {
        ClientSimpleEventData data = new ClientSimpleEventData();
        data.NewEventRecId = -RecId;

        data.StartTime = data.StopTime = RecTime;
        data.StartRecId = data.StopRecId = RecId;
        data.StartRec = data.StopRec = this;
        // Takes the larger of the two speeds: Speed 80 and MaxSpeed 95 give 95.
        data.GpsSpeed = Math.max(Speed, MaxSpeed);
        data.Lat = this.Lat;
        data.Lon = this.Lon;
        data.ObjId = this.ObjId;
        data.RoadSpeedLimit = RoadSpeedLimit;
        data.DisplayedEventName = getEventNameByRecStateFeatures(context);
        data.EventTypes = getCalcRecStateFeatures();
        data.IsChecked = true;
        data.StartSensorRota = this.SensorRota;

        return data;
    }

    public void disableCalcRecStateFeature(CalcRecStateFeatures feature) {
        // Stores the returned value, so later calls to isExceed and getCalcRecStateFeatures no
        // longer report the removed feature.
        CalcRecState = CalcRecStateFeatures.DisableCalcRecStateFeature(CalcRecState, feature);
    }

    public double getAccelerationForce() {
        // The maximum X force is returned as is, with its sign kept, while braking below uses the
        // magnitude of the minimum X force.
        return this.XForceMaxInG;
    }

    public double getBrakingForce() {
        return Math.abs(this.XForceMinInG);
    }

    public double getBumpsForce() {
        // Larger magnitude of the two Z extremes: min -1.4 and max 0.9 give 1.4.
        return Math.max(Math.abs(this.ZForceMinInG), Math.abs(this.ZForceMaxInG));
    }

    /**
     * Uses the same order as getEventNameByRecStateFeatures, so list positions line up with the
     * parts of the displayed name.
     */
    public ArrayList<CalcRecStateFeatures> getCalcRecStateFeatures() {
        ArrayList<CalcRecStateFeatures> result = new ArrayList<CalcRecStateFeatures>();
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(this.CalcRecState, CalcRecStateFeatures.CalcSpeeding))
            result.add(CalcRecStateFeatures.CalcSpeeding);
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(this.CalcRecState, CalcRecStateFeatures.CalcAccelaration))
            result.add(CalcRecStateFeatures.CalcAccelaration);
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(this.CalcRecState, CalcRecStateFeatures.CalcBraking))
            result.add(CalcRecStateFeatures.CalcBraking);
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(this.CalcRecState, CalcRecStateFeatures.CalcBumps))
            result.add(CalcRecStateFeatures.CalcBumps);
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(this.CalcRecState, CalcRecStateFeatures.CalcSideForce))
            result.add(CalcRecStateFeatures.CalcSideForce);
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(this.CalcRecState, CalcRecStateFeatures.CalcRota))
            result.add(CalcRecStateFeatures.CalcRota);

        return result;
    }

    @Override
    public long getId() {
        return RecId;
    }

    public double getSideForce() {
        // Same rule as bumps, applied to the Y axis: min -0.3 and max 0.5 give 0.5.
        return Math.max(Math.abs(this.YForceMinInG), Math.abs(this.YForceMaxInG));
    }

    /**
     * Converts only when SensorFuel exactly equals Range/1000.0, giving an amount per 100 units of
     * trackLen. Example: Range 45000 and SensorFuel 45.0 with trackLen 300 give 15.0. Any other
     * value is returned raw. A trackLen of 0 yields an infinite or NaN double rather than an
     * exception.
     */
    public double getStandarizedSensorFuel(double trackLen) {
        if (SensorFuel == Range / 1000.0)
            return (SensorFuel / trackLen * 100);
        else
            return SensorFuel;
    }

    public String getVoivodshipFromAddress() {
        if (TextUtils.isEmpty(Location))
            return "";

        // Parts are not trimmed, so "PL, Region, City" yields " Region" with its leading space.
        // String.split drops trailing empty parts, so "PL,Region," has only two parts and returns
        // "".
        String[] splitted = Location.split(",");
        if (splitted.length >= 3) {
            return splitted[1];
        }
        return "";
    }

    public String getCityFromAddress() {
        if (TextUtils.isEmpty(Location))
            return "";

        String[] splitted = Location.split(",");
        // Index 2 needs at least three parts. Fewer parts give "", never a shorter fallback.
        if (splitted.length >= 3) {
            return splitted[2];
        }
        return "";
    }

    public String getStreetFromAddress() {
        if (TextUtils.isEmpty(Location))
            return "";

        String[] splitted = Location.split(",");
        if (splitted.length >= 4) {
            return splitted[3];
        }
        return "";
    }

    public String getCountryFromAddress() {
        if (TextUtils.isEmpty(Location))
            return "";

        String[] splitted = Location.split(",");
        // A non-empty Location always splits into at least one part unless it consists only of
        // commas.
        if (splitted.length > 0) {
            return splitted[0];
        }
        return "";
    }

    /**
     * Unlike the other address helpers, this one does not check for null, so Location must be
     * non-null.
     */
    public String getMultiLineAddress() {
        String[] lines = Location.trim().split(" ");
        final StringBuilder multiLinedAddress = new StringBuilder();
        {
            for (int i = 0; i < lines.length; i++) {
                // Each word after the first starts a new line unless it begins with a digit.
                // Digit-led words and empty tokens from double spaces join with a space, so "Main
                // Street 12" becomes "Main\nStreet 12".
                if (i > 0 && lines[i].length() > 0 && !Character.isDigit(lines[i].charAt(0)))
                    multiLinedAddress.append("\n").append(lines[i]);
                else if (i > 0)
                    multiLinedAddress.append(" ").append(lines[i]);
                else
                    multiLinedAddress.append(lines[i]);
            }
        }
        return multiLinedAddress.toString();
    }

    public String getTwoLinesAddress() {
        if (TextUtils.isEmpty(Location))
            return "";

        String[] splitted = Location.split(",");

        // Four parts give "A, B,\nC, D". Parts keep their own spacing, and a Location with five or
        // more parts falls through to "".
        if (splitted.length == 4) {
            return splitted[0] + ", " + splitted[1] + ",\n" + splitted[2] + ", " + splitted[3];
        } else if (splitted.length == 3) {
            return splitted[0] + ", " + splitted[1] + ",\n" + splitted[2];
        } else if (splitted.length == 2) {
            return splitted[0] + ", " + splitted[1];
        } else if (splitted.length == 1) {
            return splitted[0];
        }
        return "";
    }

    /**
     * Drops the first two parts when there are more than two and the third is non-empty. It then
     * trims and joins the rest with ", " and removes a trailing "(...)". Example: "PL, Region,
     * City, Main 5 (km 3)" gives "City, Main 5 " with a space left before the removed parenthesis.
     */
    public static String getShortAddress(String address) {
        if (TextUtils.isEmpty(address))
            return "";

        String[] splitted = address.split(",");
        // An empty third part, as in "PL,Region,,Main", keeps all parts, so nothing is dropped.
        if (splitted.length > 2 && !splitted[2].isEmpty()) {
            String[] newSplitted = new String[splitted.length - 2];
            for (int i = 0; i < splitted.length; i++)
                if (i - 2 >= 0)
                    newSplitted[i - 2] = splitted[i];
            splitted = newSplitted;
        }

        String shortAddress = "";
        for (int i = 0; i < splitted.length; i++) {
            shortAddress += splitted[i].trim() + ", ";
        }
        // Trimming removes the space after the final separator, so the endsWith(",") check can see
        // and strip it.
        shortAddress = shortAddress.trim();
        if (shortAddress.length() > 0 && shortAddress.endsWith(","))
            shortAddress = shortAddress.substring(0, shortAddress.length() - 1);

        if (shortAddress.endsWith(")")) {
            // A trailing ")" is expected to have a matching "(". Without one, lastIndexOf returns
            // -1 and substring throws.
            shortAddress = shortAddress.substring(0, shortAddress.lastIndexOf("("));
        }

        return shortAddress;
    }

    public String getShortAddress() {
        return getShortAddress(Location);
    }

    public String getVeryShortAddress() {
        if (TextUtils.isEmpty(Location))
            return "";

        String[] splitted = Location.split(",");

        // With four parts and a street, the result is "city, street", or the street alone when the
        // city part is empty.
        if (splitted.length == 4 && !splitted[3].isEmpty()) {
            String addr = "";
            if (!splitted[2].isEmpty())
                addr = splitted[2] + ", ";
            return addr + splitted[3];
        } else if ((splitted.length == 4 && splitted[3].isEmpty()) ||
                (splitted.length == 3 && !splitted[2].isEmpty())) {
            // Returns the city part untrimmed.
            return splitted[2];
        } else
            return (splitted.length > 0 ? splitted[0] : "") +
                    (splitted.length > 1 ? ", " + splitted[1] : "") +
                    (splitted.length > 2 ? ", " + splitted[2] : "") +
                    (splitted.length > 3 ? ", " + splitted[3] : "");
    }

    public boolean hasLocation() {
        return Location != null && Location.length() > 0;
    }

    public boolean isCalcDeleted() {
        // Example: CalcDeleted 1 means deleted, while 0 or 2 mean not deleted.
        return CalcDeleted != 0 && CalcDeleted != 2;
    }

    public boolean isEngineOn() {
        return isInputActive(6);
    }

    public boolean isExceed() {
        return CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcSpeeding) ||
                CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcAccelaration) ||
                CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcBraking) ||
                CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcBumps) ||
                CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcSideForce) ||
                CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcRota);
    }

    public boolean isGpsValid() {
        // Needs a status at least as good as Valid2d and both coordinates non-zero, so a
        // coordinate of exactly 0 counts as no fix. isGpsValid3d below requires exactly Valid3d.
        return GpsStatus >= PositionValidity.Valid2d.getValue() && isLatAndLonValid();
    }

    public boolean isGpsValid3d() {
        return GpsStatus == PositionValidity.Valid3d.getValue() && isLatAndLonValid();
    }

    public boolean isInputActive(int inputNr) {
        for (Integer nr : ActiveInputs) {
            // Unboxes each entry for an int comparison, and duplicates in the list make no
            // difference.
            if (nr == inputNr)
                return true;
        }
        return false;
    }

    public boolean isMultiExceed() {
        int count = 0;

        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcSpeeding)) {
            count++;
        }
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcAccelaration)) {
            count++;
        }
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcBraking)) {
            count++;
        }
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcBumps)) {
            count++;
        }
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcSideForce)) {
            count++;
        }
        if (CalcRecStateFeatures.IsCalcRecStateFeatureActive(CalcRecState, CalcRecStateFeatures.CalcRota)) {
            count++;
        }

        // True only when two or more of the six features are active at once.
        return count > 1;
    }

    public boolean isSignificantlyDifferent(ClientRecData rec) {
        // Compares only the record id, the three status flags and the ATRec presence or equality.
        // Position, sensor and address changes under the same RecId do not count as significant.
        return RecId != rec.RecId || IsConnected != rec.IsConnected ||
                IsAlarm != rec.IsAlarm || IsAvailable != rec.IsAvailable ||
                (ATRec == null && rec.ATRec != null) || (ATRec != null && rec.ATRec == null) ||
                (ATRec != null && rec.ATRec != null && !ATRec.equals(rec.ATRec));
    }

    public boolean open() {
        // contains autoboxes DOOR_INPUT_NR and relies on Integer equality, so it matches the same
        // way as isInputActive.
        return ActiveInputs != null && ActiveInputs.contains(DOOR_INPUT_NR);
    }

    @Override
    public String toString() {
        return this.ObjId + ", " + this.RecTime;
    }

    // Inherited from Matchable
    @Override
    public boolean meetsCondition(CharSequence s) {
        // The text is ignored, so no record ever meets a text condition.
        return false;
    }
}
