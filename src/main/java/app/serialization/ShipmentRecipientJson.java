/*
 * Converts ShipmentRecipient objects to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import pl.garbevio.m.comboclientmobile.model.ShipmentRecipient;

public class ShipmentRecipientJson extends JsonSerializerBase {

    /**
     * Target type captured once through a TypeToken and reused for each parse.
     */
    private static Type shipmentRecipientType =
            new TypeToken<ShipmentRecipient>() {}.getType();

    public static ShipmentRecipient fromJson(String jsonString) {
        return gson.fromJson(jsonString, shipmentRecipientType);
    }

    public static String toJson(ShipmentRecipient shipmentRecipient) {
        return gson.toJson(shipmentRecipient);
    }
}
