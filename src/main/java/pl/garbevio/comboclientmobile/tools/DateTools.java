package pl.garbevio.comboclientmobile.tools;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates as the server's query parameters take them.
 */
public class DateTools {

    /**
     * Formats as yyyy-MM-dd'T'HH:mm:ss in the device time zone, with no offset (a "+" would
     * arrive as a space in a query string).
     */
    public static String formatDateTime(DateTime dateTime) {
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").print(dateTime.withZone(DateTimeZone.getDefault()));
    }

    /**
     * The device time zone id, for example "Europe/Warsaw".
     */
    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * The start of the date's day in the device time zone.
     */
    public static Date normalizeDate(Date date) {
        return new DateTime(date).withTimeAtStartOfDay().toDate();
    }

    /**
     * Formats as yyyy-MM-dd in the device time zone.
     */
    public static String formatDate(Date date) {
        return DateTimeFormat.forPattern("yyyy-MM-dd").print(new DateTime(date));
    }
}
