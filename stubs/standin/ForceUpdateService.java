// Stands in for the force-update notice server: https://force-update.example/prod/android/app.json.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers a JSON array of notices. With the system property standin.forceUpdate=notice it holds one notice that
 * applies to this build (any versionCode, SDK 24 and up, shown from an hour ago for a year); otherwise it is empty.
 * A notice: updateId, displayCondition {sdk {min, max, list}, versionCode {min, max, list}, time {start, end} (epoch
 * ms)}, title, message, buttons [{label, url, type "link" | "dismiss"}]. The X-Area-Type header tells the area the
 * request comes from: standin.area (e.g. GDPR) stands for the device's area, which loopback can't tell.
 */
final class ForceUpdateService {

    private ForceUpdateService() {
    }

    static void handle(StandInServers.Call call) throws Exception {
        if (!call.path.equals("/prod/android/app.json")) {
            call.send(404, "text/plain", "not found");
            return;
        }
        JSONArray notices = new JSONArray();
        if ("notice".equals(System.getProperty("standin.forceUpdate"))) {
            long now = System.currentTimeMillis();
            notices.put(new JSONObject().put("updateId", "update-" + now / 86400000)
                    .put("displayCondition", new JSONObject().put("sdk", new JSONObject().put("min", 24))
                            .put("time", new JSONObject().put("start", now - 3600000L).put("end", now + 365L * 86400000)))
                    .put("title", "Update required")
                    .put("message", "A new version of the app is available. Please update to continue.")
                    .put("buttons", new JSONArray().put(new JSONObject().put("label", "Update")
                            .put("url", "market://details?id=jp.co.weltalin.android.psmorganizer").put("type", "link"))
                            .put(new JSONObject().put("label", "Later").put("type", "dismiss"))));
        }
        if (System.getProperty("standin.area") != null) {
            call.addHeader("X-Area-Type", System.getProperty("standin.area"));
        }
        call.send(200, "application/json", notices.toString());
    }
}
