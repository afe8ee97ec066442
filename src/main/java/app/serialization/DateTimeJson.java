package app.serialization;

import l.b.a.b;
import l.b.a.c0.j_2;

public class DateTimeJson {

    public static String formatDateTime(b dateTime) {
        // Null formats as null.
        if (dateTime != null) {
            return j_2.a().h(dateTime);
        } else {
            return null;
        }
    }

    public static b parseDateTime(String jsonString) {
        // Null or empty input returns null without calling the parser.
        if (jsonString != null && jsonString.length() != 0) {
            return j_2.a().d(jsonString);
        } else {
            return null;
        }
    }
}
