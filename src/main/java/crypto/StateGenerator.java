/*
 * Pulls the quoted name="value" parameters out of an authentication challenge into a map.
 */
package crypto;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a WWW-Authenticate challenge (Bearer error="...", error_description="...").
 */
public final class StateGenerator {
    private static final Pattern PARAM = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private StateGenerator() {
    }

    public static Map<String, String> parseAuthenticateHeader(String header) {
        Map<String, String> params = new HashMap<>();
        Matcher m = PARAM.matcher(header);
        // For example, Bearer error="invalid_token", error_description="expired" gives two
        // entries. The scheme and unquoted values are skipped, and a repeated name keeps its last
        // value.
        while (m.find()) {
            params.put(m.group(1), m.group(2));
        }
        return params;
    }
}
