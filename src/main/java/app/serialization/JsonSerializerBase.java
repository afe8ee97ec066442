/*
 * Shares the GsonUtils Gson instance with the JSON serializer subclasses.
 */
package app.serialization;

import com.google.gson.Gson;

import pl.garbevio.comboclientmobile.tools.GsonUtils;

public abstract class JsonSerializerBase {
    protected static Gson gson = GsonUtils.gson;
}
