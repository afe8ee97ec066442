/*
 * Converts JSON values to java.util.Date and back for Gson. A value containing parentheses is read
 * as epoch milliseconds. Any other value is tried against each pattern in FORMATS in order, and
 * the first that parses wins. Writing always uses the first pattern.
 */
package pl.garbevio.comboclientmobile.engine;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Deserializer for Date values with multiple date formats
 */
public class JsonDateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {
    /**
     * Order matters because SimpleDateFormat.parse succeeds once a leading part of the text
     * matches. For example, "yyyy-MM-dd" would accept a full timestamp and drop the time, so it
     * sits after every pattern that reads a time.
     */
    private static final String[] FORMATS = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "EEE MMM dd HH:mm:ss z yyyy",
            "MM/dd/yyyy HH:mm:ss aaa",
            "MMM d',' yyyy H:mm:ss a",
            "yyyy-MM-dd",
            "HH:mm:ss",
    };

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Date date = null;
        String string = json.getAsString();
        // Handle milliseconds time
        if (string.contains("(") && string.contains(")")) {
            // Keeps the text between the first '(' and the last ')'. For example,
            // "/Date(1500000000000)/" gives "1500000000000". Text that is not a number there
            // throws NumberFormatException.
            string = string.substring(string.indexOf('(') + 1, string.lastIndexOf(')'));
            return new Date(Long.parseLong(string));
        }
        for (String format : FORMATS) {
            try {
                // Every "Z" becomes "+00:00", and any fractional seconds after a seconds field are
                // cut to three digits. For example, "10:15:30.1234567Z" becomes
                // "10:15:30.123+00:00". Parsing uses the default locale and time zone.
                date = new SimpleDateFormat(format).parse(string.replace("Z", "+00:00")
                        .replaceAll("(:\\d{2}\\.\\d{3})\\d+", "$1"));
                Log.d("JsonDateDeserializer", "Used format: " + format);
                break;
            } catch (ParseException ignored) {
            }
        }

        // Still null only if every pattern threw ParseException.
        if (date == null) {
            throw new JsonParseException("Unparseable date: \"" + json.getAsString()
                    + "\". Supported formats: \n" + Arrays.toString(FORMATS));
        }
        return date;
    }

    @Override
    public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
        // Formats in the default time zone, with an offset such as "+0100".
        SimpleDateFormat formatter = new SimpleDateFormat(FORMATS[0]);
        return new JsonPrimitive(formatter.format(date));
    }
}
