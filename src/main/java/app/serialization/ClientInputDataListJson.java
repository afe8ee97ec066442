/*
 * Converts lists of ClientInputData to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import pl.garbevio.m.comboclientmobile.model.ClientInputData;

public class ClientInputDataListJson extends JsonSerializerBase {

    /**
     * The TypeToken keeps the element type that erasure drops, so Gson builds ClientInputData
     * items.
     */
    private static Type clientInputDataListType =
            new TypeToken<ArrayList<ClientInputData>>() {}.getType();

    public static ArrayList<ClientInputData> fromJson(String jsonString) {
        return gson.fromJson(jsonString, clientInputDataListType);
    }

    public static String toJson(ArrayList<ClientInputData> clientInputDataList) {
        return gson.toJson(clientInputDataList);
    }
}
