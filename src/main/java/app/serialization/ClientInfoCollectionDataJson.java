/*
 * Converts ClientInfoCollectionData objects to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import pl.garbevio.m.comboclientmobile.model.ClientInfoCollectionData;

public class ClientInfoCollectionDataJson extends JsonSerializerBase {

    /**
     * Target type captured once through a TypeToken and reused for each parse.
     */
    private static Type clientInfoCollectionDataType =
            new TypeToken<ClientInfoCollectionData>() {}.getType();

    public static ClientInfoCollectionData fromJson(String jsonString) {
        return gson.fromJson(jsonString, clientInfoCollectionDataType);
    }

    public static String toJson(ClientInfoCollectionData clientInfoCollectionData) {
        return gson.toJson(clientInfoCollectionData);
    }
}
