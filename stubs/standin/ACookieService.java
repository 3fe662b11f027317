// Stands in for the A-cookie lookup server (its production and debug hosts): /v2/acookie/lookup and /v2/acookie/elookup.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Issues an A-cookie per device: the cookie sent back in the header ending in -A-Cookie (or the one of the pre_id in
 * the header ending in -A-Cookie-Pre-ID) is kept, anything else gets a new one. lookup answers response_code 20000,
 * elookup (with a live bearer token of the sign-in stand-in) 20010; a missing or expired token gets HTTP 401 with
 * response_code 40100.
 */
final class ACookieService {

    private static final Map<String, String> PRE_IDS = new HashMap<>(); // pre_id -> cookie value
    private static final Map<String, String> VALUES = new HashMap<>(); // cookie value -> pre_id

    private ACookieService() {
    }

    static synchronized void handle(StandInServers.Call call) throws Exception {
        boolean signedIn = call.path.equals("/v2/acookie/elookup");
        if (!signedIn && !call.path.equals("/v2/acookie/lookup")) {
            call.json(404, new JSONObject().put("response_code", 40400).put("message", "Not Found").put("status", 404));
            return;
        }
        if (signedIn && SignInService.userOf(call.bearer()) == null) {
            call.json(401, new JSONObject().put("response_code", 40100).put("message", "invalid access token").put("status", 401));
            return;
        }
        String value = call.headerEndingIn("-A-Cookie");
        if (value == null || !VALUES.containsKey(value)) {
            value = PRE_IDS.get(String.valueOf(call.headerEndingIn("-A-Cookie-Pre-ID")));
        }
        if (value == null) {
            value = StandInServers.random(24);
            String preId = StandInServers.random(12);
            VALUES.put(value, preId);
            PRE_IDS.put(preId, value);
        }
        long expire = System.currentTimeMillis() / 1000 + 24 * 3600;
        String setCookie = "A=" + value + "; Domain=.weltalin.co.jp; Path=/; Max-Age=31536000; Secure";
        JSONObject acookie = new JSONObject().put("name", "A").put("value", value)
                .put("webview", new JSONArray().put(setCookie).toString()).put("pre_id", VALUES.get(value));
        call.json(200, new JSONObject().put("response_code", signedIn ? 20010 : 20000).put("message", "OK").put("status", 200)
                .put("expire", expire).put("acookie", acookie.toString()));
    }
}
