package pl.cysavo.pda.android.shared.data;

import java.util.Comparator;

/**
 * Orders tracks by the start time of their track data, ties broken by the stop time.
 */
public class ClientTrackDataExtendedTimeComparator implements Comparator<ClientTrackDataExtended> {

    @Override
    public int compare(ClientTrackDataExtended o1, ClientTrackDataExtended o2) {
        int c = o1.clientTrackData.StartTime.compareTo(o2.clientTrackData.StartTime);
        if (c == 0 && o1.clientTrackData.StopTime != null && o2.clientTrackData.StopTime != null) {
            c = o1.clientTrackData.StopTime.compareTo(o2.clientTrackData.StopTime);
        }
        return c;
    }
}
