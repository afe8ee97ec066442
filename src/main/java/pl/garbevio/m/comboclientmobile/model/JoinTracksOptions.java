/*
 * Holds the settings for joining tracks. Each flag and number has a default, so a new instance is
 * usable without setup. The two input-number lists start empty but non-null.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

public class JoinTracksOptions {

    public boolean GlueStopsWithStopsWithEngine = false;
    public boolean UseStopWithEngine = true;
    public boolean UsePrivateHours = false;
    public boolean AddBeginingStop = true;
    public boolean AddBeginingStopIfRequiredAfterGlue = false;
    public boolean AddFinalStop = false;
    /**
     * Defaults to 3. No unit is shown in this model.
     */
    public int PauseLength = 3;
    public boolean DriverChangeDivideTrace = true;
    public boolean ShowStops = true;
    public boolean SetShipmentItemRealization = true;
    public boolean GlueBetweenShipmentItemRealization = true;
    public boolean SumDistanceOnGluedStops = true;
    public ArrayList<Integer> TraceStopDeciderInputNumberSet = new ArrayList<>();
    public ArrayList<Integer> TraceDividerInputNumberSet = new ArrayList<>();
    public boolean SetIsPrivateCompanyViaInputBit = false;
}
