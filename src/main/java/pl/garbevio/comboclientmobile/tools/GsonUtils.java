package pl.garbevio.comboclientmobile.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import java.lang.reflect.Type;
import java.util.Date;

import pl.garbevio.comboclientmobile.engine.JsonDateDeserializer;
import pl.garbevio.comboclientmobile.engine.JsonDateTimeDeserializer;

/**
 * One shared Gson that reads and writes the server's dates: Joda DateTime through
 * JsonDateTimeDeserializer (written as its ISO toString) and java.util.Date through
 * JsonDateDeserializer.
 */
public class GsonUtils {

    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new JsonDateTimeDeserializer())
            .registerTypeAdapter(Date.class, new JsonDateDeserializer())
            .create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJsonClass(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
