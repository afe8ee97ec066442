/*
 * Converts lists of ClientSensorInputData to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import pl.garbevio.m.comboclientmobile.model.ClientSensorInputData;

public class ClientSensorInputDataListJson extends JsonSerializerBase {

    /**
     * The TypeToken keeps the element type that erasure drops, so Gson builds
     * ClientSensorInputData items rather than maps.
     */
    private static Type clientSensorInputDataListType =
            new TypeToken<ArrayList<ClientSensorInputData>>() {}.getType();

    public static ArrayList<ClientSensorInputData> fromJson(String jsonString) {
        return gson.fromJson(jsonString, clientSensorInputDataListType);
    }

    public static String toJson(ArrayList<ClientSensorInputData> sensorInputDataList) {
        return gson.toJson(sensorInputDataList);
    }
}
