package jp.co.weltalin.yconnect.data.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Account id to account key, in insertion order; stored as JSON. */
public final class AccountKeyMap extends LinkedHashMap<String, String> {
    public AccountKeyMap() {
    }

    public AccountKeyMap(String json) {
        putAllJson(json);
    }

    /** Adds the entries of json; text that is no JSON object adds nothing. */
    public void putAllJson(String json) {
        if (json == null) {
            return;
        }
        try {
            Map<String, String> map = new Gson().fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
            if (map != null) {
                putAll(map);
            }
        } catch (JsonParseException e) {
            // not a map: nothing to add
        }
    }

    /** The account ids. */
    public List<String> getAccountIds() {
        return new ArrayList<>(keySet());
    }

    @Override
    public String toString() {
        return new Gson().toJson(new LinkedHashMap<>(this));
    }
}
