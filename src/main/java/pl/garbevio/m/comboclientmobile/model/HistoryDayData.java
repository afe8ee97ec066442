/*
 * Summarises one object's history for one day: distance, working time, counts, scores, high-event
 * counts and the day's stops. It implements Matchable, using the day's timestamp as the id.
 * meetsCondition never matches. It builds a short route label from the stop cities. For routes
 * with more than three stops, the label keeps the first city, the last city, and one middle stop
 * chosen by duration. A separate selection flag holds UI state.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;

import app.filter.Matchable;

public class HistoryDayData implements Matchable {
    public int ObjId;
    public DateTime Date;
    public double Distance;
    public int WorkingTime;
    public int RecCount;
    public int ShipmentItemsCount;

    public int AlertsCount;
    public ArrayList<Stop> Stops;
    public DateTime StopTime;
    public int WarningsCount;

    public int SummaryNote;
    public int Safety;
    public int Economy;
    public int Suspension;

    public int HighSpeedingRecCount;
    public int HighAccelerationRecCount;
    public int HighBrakingRecCount;
    public int HighRotaRecCount;
    public int HighSideForceRecCount;
    public int HighBumpsRecCount;

    private boolean isSelected;

    /**
     * Copies the middle stops into a new list and sorts that copy by Duration, longest first,
     * leaving the input list untouched. Example: durations [5, 30, 10, 40] keep [30, 10] and sort
     * them to [30, 10]. The subList bounds need at least two stops; with zero or one stop they are
     * invalid and subList throws.
     */
    protected static ArrayList<Stop> sortByValue(ArrayList<Stop> myStops) {
        ArrayList<Stop> stopsTempClone = new ArrayList<>();
        // all stops except the first and the last one
        stopsTempClone.addAll(myStops.subList(1, myStops.size() - 1));
        Collections.sort(stopsTempClone, new Comparator<Stop>() {
            @Override
            public int compare(Stop o1, Stop o2) {
                return Integer.valueOf(o2.Duration).compareTo(Integer.valueOf(o1.Duration));
            }
        });
        return stopsTempClone;
    }

    /**
     * Orders days newest first, because e2 is compared with e1. The comparison needs a non-null
     * Date on both sides.
     */
    public static final Comparator<HistoryDayData> COMPARATOR = new Comparator<HistoryDayData>() {
        public int compare(HistoryDayData e1, HistoryDayData e2) {
            return e2.Date.compareTo(e1.Date);
        }
    };

    public double getAvgSummaryNote() {
        return SummaryNote / 20.0;
    }


    @Override
    public long getId() {
        // Uses the epoch milliseconds of Date as the id. Two entries with the same Date therefore
        // share an id.
        return Date.toDate().getTime();
    }

    @Override
    public boolean meetsCondition(CharSequence constraint) {
        return false;
    }

    /**
     * Walks the middle stops from longest to shortest and returns the first whose City differs
     * from both the first and the last stop's City. If every middle stop shares a city with an
     * end, it falls back to the longest middle stop. Its only caller runs it when there are more
     * than three stops, so the middle list is never empty.
     */
    protected Stop getLongestStopDifferentFromFirstAndLast() {
        ArrayList<Stop> myStops = getStopsSortedByDurationDesc();
        for (Stop stop : myStops) {
            if (!stop.City.equals(Stops.get(0).City) && !stop.City.equals(Stops.get(Stops.size() - 1).City))
                return stop;
        }
        return myStops.get(0);
    }

    /**
     * Builds the route description from stop cities, e.g. Warsaw - ... - Kraków - ... - Gdańsk
     */
    public String getStopNamesString() {
        if (null != Stops && Stops.size() != 0) {
            String stopNames = "";
            // Example with 5 stops A,B,C,D,E where C (index 2) is chosen: index > 1 adds " - ... -
            // " and index 2 < 3 adds " - ... - ", giving "A - ... - C - ... - E". If B (index 1)
            // were chosen, the result would be "A - B - ... - E".
            if (Stops.size() > 3) {
                Stop longestStop = getLongestStopDifferentFromFirstAndLast();
                // The chosen stop comes from Stops itself, so indexOf finds it, matching by
                // equals. The index decides whether stops were skipped on each side.
                int index = Stops.indexOf(longestStop);

                stopNames += Stops.get(0).City;
                if (index > 1) {
                    stopNames += " - ... - ";
                } else
                    stopNames += " - ";

                stopNames += longestStop.City;
                if (index < Stops.size() - 2) {
                    stopNames += " - ... - ";
                } else
                    stopNames += " - ";
                stopNames += Stops.get(Stops.size() - 1).City;

            } else {
                // With one to three stops, every city is joined with " - " and no separator
                // follows the last one.
                for (int i = 0; i < Stops.size(); i++) {
                    stopNames += Stops.get(i).City;
                    if (i != Stops.size() - 1)
                        stopNames += " - ";
                }
            }

            return stopNames;
        } else
            return "";
    }

    protected ArrayList<Stop> getStopsSortedByDurationDesc() {
        return sortByValue(Stops);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
