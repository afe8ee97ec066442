/*
 * Formats and parses Joda DateTime values as ISO-8601 text with milliseconds and offset.
 */
package app.serialization;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class DateTimeJson {

    public static String formatDateTime(DateTime dateTime) {
        if (dateTime != null) {
            return ISODateTimeFormat.dateTime().print(dateTime);
        } else {
            return null;
        }
    }

    /**
     * Null or empty text gives null; malformed text makes Joda throw IllegalArgumentException.
     */
    public static DateTime parseDateTime(String jsonString) {
        if (jsonString != null && jsonString.length() != 0) {
            return ISODateTimeFormat.dateTime().parseDateTime(jsonString);
        } else {
            return null;
        }
    }
}
