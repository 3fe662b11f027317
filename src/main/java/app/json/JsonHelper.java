package app.json;

import com.google.gson.Gson;

/** JSON of the SDK's stored beans (user info, FIDO log list). */
public final class JsonHelper {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }
}
