/*
 * Converts lists of CalcRecStateFeatures to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import pl.garbevio.m.comboclientmobile.model.CalcRecStateFeatures;

public class CalcRecStateFeaturesListJson extends JsonSerializerBase {

    /**
     * The TypeToken keeps the element type that erasure drops, so Gson builds CalcRecStateFeatures
     * items.
     */
    private static Type calcRecStateFeaturesListType =
            new TypeToken<ArrayList<CalcRecStateFeatures>>() {}.getType();

    public static ArrayList<CalcRecStateFeatures> fromJson(String jsonString) {
        return gson.fromJson(jsonString, calcRecStateFeaturesListType);
    }

    public static String toJson(ArrayList<CalcRecStateFeatures> calcRecStateFeaturesList) {
        return gson.toJson(calcRecStateFeaturesList);
    }
}
