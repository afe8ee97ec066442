/*
 * Converts ObjLimitData objects to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import pl.garbevio.m.comboclientmobile.model.ObjLimitData;

public class ObjLimitDataJson extends JsonSerializerBase {

    /**
     * Target type captured once through a TypeToken and reused for each parse.
     */
    private static Type objLimitDataType =
            new TypeToken<ObjLimitData>() {}.getType();

    public static ObjLimitData fromJson(String jsonString) {
        return gson.fromJson(jsonString, objLimitDataType);
    }

    public static String toJson(ObjLimitData objLimitData) {
        return gson.toJson(objLimitData);
    }
}
