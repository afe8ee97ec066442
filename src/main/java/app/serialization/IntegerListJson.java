/*
 * Converts lists of Integer to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class IntegerListJson extends JsonSerializerBase {

    /**
     * The TypeToken keeps the Integer element type that erasure drops.
     */
    private static Type integerListType =
            new TypeToken<ArrayList<Integer>>() {}.getType();

    public static ArrayList<Integer> fromJson(String jsonString) {
        return gson.fromJson(jsonString, integerListType);
    }

    public static String toJson(ArrayList<Integer> integerList) {
        return gson.toJson(integerList);
    }
}
