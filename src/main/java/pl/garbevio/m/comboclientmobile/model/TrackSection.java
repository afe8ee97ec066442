/*
 * Describes one numbered section of a track: whether it is a stop, its optimal distance and time,
 * and the records it holds.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

/**
 * Sekcja trasy.
 */
public class TrackSection {
    public int TrackSectionNo;
    public long TrackId;
    public boolean IsStop;
    public boolean IsStopWithDistance;
    public double OptimalDistanceInMeters;
    public double OptimalTimeInSeconds;
    public ArrayList<ClientRecData> recs;

    /**
     * Flattens the records of all sections into a new list, keeping the section order.
     */
    public static ArrayList<ClientRecData> getRecList(final ArrayList<TrackSection> sectionList) {
        ArrayList<ClientRecData> list = new ArrayList<>();
        for (TrackSection ts : sectionList) {
            // Null sections and sections without records are skipped, so they add nothing to the
            // list.
            if (ts != null && ts.recs != null)
                for (ClientRecData rec : ts.recs)
                    list.add(rec);
        }
        return list;
    }
}
