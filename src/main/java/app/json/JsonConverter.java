/*
 * Wraps Gson, building a new instance for each call.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonConverter {
    // JSON 有误时返回 null
    public <T> T fromJson(String json, Class<T> type) {
        try {
            // Empty input also yields null from Gson.
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
