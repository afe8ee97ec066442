/*
 * Converts lists of ObjStateQuestion to and from JSON with the shared Gson instance.
 */
package app.serialization;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import pl.garbevio.m.comboclientmobile.model.ObjStateQuestion;

public class ObjStateQuestionListJson extends JsonSerializerBase {

    /**
     * The TypeToken keeps the element type that erasure drops, so Gson builds ObjStateQuestion
     * items.
     */
    private static Type objStateQuestionListType =
            new TypeToken<ArrayList<ObjStateQuestion>>() {}.getType();

    public static ArrayList<ObjStateQuestion> fromJson(String jsonString) {
        return gson.fromJson(jsonString, objStateQuestionListType);
    }

    public static String toJson(ArrayList<ObjStateQuestion> objStateQuestionList) {
        return gson.toJson(objStateQuestionList);
    }
}
