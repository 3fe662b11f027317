package url;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A URL split into its base (scheme, host and path) and its query parameters.
 */
public class ParsedUrl {
    public final String url;
    public final String baseUrl;
    public final Map<String, String> params = new HashMap<>();

    public ParsedUrl(String url) {
        this.url = url;
        Uri uri = Uri.parse(url);
        int query = url.indexOf('?');
        baseUrl = query < 0 ? url : url.substring(0, query);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
    }
}
