/*
 * Holds one timestamped pair of private and non-private distances in metres.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.Date;

public class InputBitPrivateDistancesRow {

    public Date Time;
    public double PrivateDistanceInMeters;
    public double NonPrivateDistanceInMeters;
}
