package jp.co.weltalin.yconnect.core.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request or response headers by name, in the order they were put. Names are looked up without
 * regard to case, as HTTP has them.
 */
public class HttpHeaders extends LinkedHashMap<String, String> {
    @Override
    public String get(Object name) {
        String value = super.get(name);
        if (value == null && name instanceof String) {
            for (Map.Entry<String, String> e : entrySet()) {
                if (e.getKey().equalsIgnoreCase((String) name)) {
                    return e.getValue();
                }
            }
        }
        return value;
    }
}
