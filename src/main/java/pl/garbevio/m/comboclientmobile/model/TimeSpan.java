/*
 * Holds a duration as component fields and total fields, and formats the components as
 * [days.]hh:mm:ss.
 */
package pl.garbevio.m.comboclientmobile.model;

public class TimeSpan {
    public int Hours;
    public int Days;
    public int Seconds;

    public int Minutes;
    public int Milliseconds;

    public double TotalHours;
    public double TotalDays;

    public double TotalMinutes;

    public double TotalSeconds;
    public long Ticks;
    public double TotalMilliseconds;

    @Override
    public String toString() {
        String result = "";
        // Days appear, with a dot, only when positive. So 1 day 2 h 3 min 4 s prints "1.02:03:04",
        // zero days prints "02:03:04", and any zero or negative part prints as "00".
        result += Days > 0 ? (Days + ".") : "";
        result += Hours > 0 ? String.format("%02d", Hours) : "00";
        result += ":";
        result += Minutes > 0 ? String.format("%02d", Minutes) : "00";
        result += ":";
        result += Seconds > 0 ? String.format("%02d", Seconds) : "00";
        return result;
    }
}
