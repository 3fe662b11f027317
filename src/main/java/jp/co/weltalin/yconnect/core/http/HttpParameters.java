package jp.co.weltalin.yconnect.core.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query or form parameters by name, in the order they were put.
 */
public class HttpParameters extends LinkedHashMap<String, String> {
    /**
     * The parameters as a URL-encoded query string (a=1&b=2), also the form body of a POST.
     */
    public String refreshUrl() {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> e : entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }
}
