/*
 * Time interval between two Joda instants, with inclusive, end-exclusive and overlap tests; each
 * test needs both bounds set.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;

import org.joda.time.DateTime;

public class DateRange implements Serializable
{	
    public DateTime StartTime;
    public DateTime StopTime;
    
    public DateRange()
    {}

    public DateRange(DateTime startTime, DateTime stopTime)
    {
    	StartTime = startTime;
    	StopTime = stopTime;
    }

    public boolean contains(DateTime time)
    {
        return time.isEqual(StartTime) || time.isEqual(StopTime) || (time.isAfter(StartTime) && time.isBefore(StopTime));
    }

    /**
     * Same as contains, but without the isEqual test against StopTime.
     */
    public boolean containsEndExclusive(DateTime time)
    {
        return time.isEqual(StartTime) || (time.isAfter(StartTime) && time.isBefore(StopTime));
    }

    public boolean intersects(DateRange other)
    {
        // Strict overlap: ranges that only touch, such as 10:00–11:00 and 11:00–12:00, do not
        // intersect, since 11:00 is not before 11:00.
        return other.StopTime.isAfter(StartTime) && other.StartTime.isBefore(StopTime);
    }
    
    @Override
    public String toString() {
    	return StartTime.toString() + " - " + StopTime.toString();
    }
}
