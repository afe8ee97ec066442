package pl.garbevio.comboclientmobile.tools;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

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
}
