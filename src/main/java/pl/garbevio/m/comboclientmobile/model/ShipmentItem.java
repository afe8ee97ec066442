/*
 * Describes one stop of a shipment with its position, odometer and time readings, status and
 * recipient, and lets a list filter match it by title. Status holds one of the IsWaiting to
 * IsNotRealized codes (1 to 4), and getId exposes ShipmentItemId to the Matchable interface.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;

import org.joda.time.DateTime;

import app.filter.Matchable;

public class ShipmentItem implements Matchable, Serializable {
    public static final int SPECIAL_ID_BASE = -1;
    public static final int SPECIAL_ID_START = -2;

    public static final int IsWaiting = 1;
    public static final int IsProcessing = 2;
    public static final int IsRealized = 3;
    public static final int IsNotRealized = 4;

    public int ShipmentId;
    public int ShipmentItemId;
    public int CompanyId;
    public int UserId;
    public int PointId;
    public String ExternalShipmentItemId;
    public String Description;
    public String Title;
    public double StartOdometer;
    public double StopOdometer;
    public DateTime StartTime;
    public DateTime StopTime;
    public int Latitude;
    public int Longitude;
    public String Id;
    // Trafienie w Range
    public int Range = 300;
    public int Status;
    public ShipmentRecipient Recipient;
    public int TypeMask;
    public boolean CanBeSetAsCurrentShipmentItem = true;
    public String OptimalRoutePoints;
    public double OptimalRouteDistance;
    public double OptimalRouteTime;
    public int Index;

    @Override
    public boolean meetsCondition(final CharSequence charSequence) {
        // Case-insensitive substring match of the query against Title, so "war" matches "Warsaw
        // Depot", and an empty query matches any title.
        if (this.Title.toUpperCase().contains(charSequence.toString().toUpperCase()))
            return true;
        return false;
    }

    @Override
    public long getId() {
        // The int id widens to the long the interface expects.
        return ShipmentItemId;
    }

}
