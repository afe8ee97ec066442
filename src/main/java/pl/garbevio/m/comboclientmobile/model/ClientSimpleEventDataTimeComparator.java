/*
 * Orders event records by StartTime and uses StopTime as a tie-breaker. Both records must have a
 * StartTime.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.Comparator;

public class ClientSimpleEventDataTimeComparator implements Comparator<ClientSimpleEventData> {

    @Override
    public int compare(ClientSimpleEventData o1, ClientSimpleEventData o2) {
        int c;
        c = o1.StartTime.compareTo(o2.StartTime);
        // The tie-break needs both StopTimes, so equal starts with one null StopTime compare as 0.
        if (c == 0 && o1.StopTime != null && o2.StopTime != null) {
            c = o1.StopTime.compareTo(o2.StopTime);
        }
        return c;
    }

    @Override
    public boolean equals(Object object) {
        return this == object;
    }
}
