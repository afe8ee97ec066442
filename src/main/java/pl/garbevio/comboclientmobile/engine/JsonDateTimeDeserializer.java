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

/**
 * Deserializer for date-time values with multiple date formats
 */
public class JsonDateTimeDeserializer implements JsonDeserializer<l.b.a.b>, JsonSerializer<l.b.a.b> {
    /**
     * Same patterns and order as JsonDateDeserializer. The first one that parses the input wins.
     */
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
    public l.b.a.b deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        l.b.a.b date = null;
        String string = json.getAsString();
        // Handle milliseconds time
        if (string.contains("(") && string.contains(")")) {
            // Same "(millis)" form: the digits between the first "(" and the last ")" are read as
            // epoch milliseconds.
            string = string.substring(string.indexOf('(') + 1, string.lastIndexOf(')'));
            return new l.b.a.b(Long.parseLong(string));
        }

        for (String format : FORMATS) {
            try {
                // The raw input is parsed here, without the "Z" replacement. An
                // IllegalArgumentException from this call moves on to the next pattern.
                date = l.b.a.c0.a.b(format).d(json.getAsString());
                Log.d("JsonDateDeserializer", "Used format: " + format);
                break;
            } catch (IllegalArgumentException ignored) {
            }
        }

        if (date == null) {
            throw new JsonParseException("Unparseable date: \"" + json.getAsString()
                    + "\". Supported formats: \n" + Arrays.toString(FORMATS));
        }
        return date;
    }

    @Override
    public JsonElement serialize(l.b.a.b src, Type typeOfSrc, JsonSerializationContext context) {
        // A null value is written as an empty string rather than JSON null. Otherwise the value's
        // toString() text is written, not one of FORMATS.
        return new JsonPrimitive(src != null ? src.toString() : "");
    }
}
