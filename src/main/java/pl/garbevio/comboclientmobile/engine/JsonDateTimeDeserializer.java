/*
 * Converts JSON values to Joda DateTime and back for Gson. A value containing parentheses is read
 * as epoch milliseconds. Any other value is tried against each pattern in FORMATS in order, and
 * the first that parses is kept. Writing does not use FORMATS.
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
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Deserializer for date-time values with multiple date formats
 */
public class JsonDateTimeDeserializer implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {
    private static final String[] FORMATS = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS",
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSS",
            "EEE MMM dd HH:mm:ss z yyyy",
            "MM/dd/yyyy HH:mm:ss aaa",
            "MMM d',' yyyy H:mm:ss a",
            "yyyy-MM-dd",
            "HH:mm:ss",
    };

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        DateTime date = null;
        String string = json.getAsString();
        // Handle milliseconds time
        if (string.contains("(") && string.contains(")")) {
            // Takes the text between the first '(' and the last ')'. For example,
            // "/Date(1500000000000)/" gives 1500000000000 ms. A non-numeric inner text throws
            // NumberFormatException.
            string = string.substring(string.indexOf('(') + 1, string.lastIndexOf(')'));
            return new DateTime(Long.parseLong(string));
        }

        for (String format : FORMATS) {
            try {
                // Parses the original string, with none of the "Z" or fraction rewriting the Date
                // deserializer does. Joda throws IllegalArgumentException unless the whole text
                // fits the pattern, so a date-only pattern cannot swallow a full timestamp.
                date = DateTimeFormat.forPattern(format).parseDateTime(json.getAsString());
                Log.d("JsonDateDeserializer", "Used format: " + format);
                break;
            } catch (IllegalArgumentException ignored) {
            }
        }

        // Still null only when every pattern threw IllegalArgumentException.
        if (date == null) {
            throw new JsonParseException("Unparseable date: \"" + json.getAsString()
                    + "\". Supported formats: \n" + Arrays.toString(FORMATS));
        }
        return date;
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes DateTime.toString(), an ISO 8601 form with offset, rather than any pattern from
        // FORMATS. A null value is written as an empty string.
        return new JsonPrimitive(src != null ? src.toString() : "");
    }
}
