/*
 * Converts string-to-string hash maps to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class StringMapJson extends JsonSerializerBase {

    /**
     * The TypeToken keeps both String type arguments, which erasure drops.
     */
    private static Type stringMapType =
            new TypeToken<HashMap<String, String>>() {}.getType();

    public static HashMap<String, String> fromJson(String jsonString) {
        return gson.fromJson(jsonString, stringMapType);
    }

    public static String toJson(HashMap<String, String> stringMap) {
        return gson.toJson(stringMap);
    }
}
