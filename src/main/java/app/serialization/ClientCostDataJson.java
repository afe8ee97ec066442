/*
 * Converts ClientCostData objects to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import pl.garbevio.m.comboclientmobile.model.ClientCostData;

public class ClientCostDataJson extends JsonSerializerBase {

    /**
     * Captured once and reused for each parse.
     */
    private static Type clientCostDataType =
            new TypeToken<ClientCostData>() {}.getType();

    public static ClientCostData fromJson(String jsonString) {
        return gson.fromJson(jsonString, clientCostDataType);
    }

    public static String toJson(ClientCostData clientCostData) {
        return gson.toJson(clientCostData);
    }
}
