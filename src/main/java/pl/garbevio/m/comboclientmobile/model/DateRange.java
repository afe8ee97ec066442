package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;

import l.b.a.b;

public class DateRange implements Serializable
{	
    public b StartTime;
    public b StopTime;
    
    public DateRange()
    {}

    public DateRange(b startTime, b stopTime)
    {
    	StartTime = startTime;
    	StopTime = stopTime;
    }

    public boolean contains(b time)
    {
        return time.o(StartTime) || time.o(StopTime) || (time.e(StartTime) && time.g(StopTime));
    }

    /**
     * Same as contains, but without the o test against StopTime.
     */
    public boolean containsEndExclusive(b time)
    {
        return time.o(StartTime) || (time.e(StartTime) && time.g(StopTime));
    }

    /**
     * Reads both bounds of each range, so every StartTime and StopTime involved must be non-null.
     */
    public boolean intersects(DateRange other)
    {
        return other.StopTime.e(StartTime) && other.StartTime.g(StopTime);
    }
    
    @Override
    public String toString() {
    	return StartTime.toString() + " - " + StopTime.toString();
    }
}
