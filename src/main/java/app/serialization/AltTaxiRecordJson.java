/*
 * Converts AltTaxiRecord objects to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import pl.garbevio.m.comboclientmobile.model.AltTaxiRecord;

public class AltTaxiRecordJson extends JsonSerializerBase {

    /**
     * Captured once and reused for each parse.
     */
    private static Type altTaxiRecordType =
            new TypeToken<AltTaxiRecord>() {}.getType();

    public static AltTaxiRecord fromJson(String jsonString) {
        return gson.fromJson(jsonString, altTaxiRecordType);
    }

    public static String toJson(AltTaxiRecord altTaxiRecord) {
        return gson.toJson(altTaxiRecord);
    }
}
