/*
 * Converts lists of ClientSensorData to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import pl.garbevio.m.comboclientmobile.model.ClientSensorData;

public class ClientSensorDataListJson extends JsonSerializerBase {

    /**
     * The TypeToken keeps the element type that erasure drops, so Gson builds ClientSensorData
     * items.
     */
    private static Type clientSensorDataListType =
            new TypeToken<ArrayList<ClientSensorData>>() {}.getType();

    public static ArrayList<ClientSensorData> fromJson(String jsonString) {
        return gson.fromJson(jsonString, clientSensorDataListType);
    }

    public static String toJson(ArrayList<ClientSensorData> sensorDataList) {
        return gson.toJson(sensorDataList);
    }
}
