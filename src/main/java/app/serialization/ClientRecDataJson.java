/*
 * Converts ClientRecData objects to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import pl.garbevio.m.comboclientmobile.model.ClientRecData;

public class ClientRecDataJson extends JsonSerializerBase {

    /**
     * Captured once and reused for each parse.
     */
    private static Type clientRecDataType =
            new TypeToken<ClientRecData>() {}.getType();

    public static ClientRecData fromJson(String jsonString) {
        return gson.fromJson(jsonString, clientRecDataType);
    }

    public static String toJson(ClientRecData clientRecData) {
        return gson.toJson(clientRecData);
    }
}
