package jp.co.weltalin.yconnect.core.ult;

import java.util.Collections;
import java.util.HashMap;

import app.account2.LoginTracker;
import jp.co.weltalin.yconnect.YJLoginManager;

/**
 * Builds the ULT (page and event log) parameters of the SDK's screens and hands login events to
 * the login tracker, when one is set.
 */
public final class YConnectUlt {
    private YConnectUlt() {
    }

    /**
     * The page parameters: the screen, the SDK and whether a user is signed in.
     */
    public static HashMap<String, String> createPageParams(String pageType, boolean loggedIn) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pagetype", pageType);
        params.put("conttype", "yconnect_sdk");
        params.put("sdkver", "6.7.2");
        params.put("status", loggedIn ? "login" : "logout");
        return params;
    }

    /**
     * The page parameters with the screen's state and result.
     */
    public static HashMap<String, String> logScreen(String pageType, boolean loggedIn, String state, String result) {
        HashMap<String, String> params = createPageParams(pageType, loggedIn);
        params.put("state", state);
        params.put("result", result);
        return params;
    }

    public static void sendLoginEvent(String pageType, boolean loggedIn, String loginType, String result) {
        LoginTracker tracker = YJLoginManager.getInstance().getNotification();
        if (tracker != null) {
            tracker.reportEvent(logScreen(pageType, loggedIn, loginType, result), Collections.emptyList());
        }
    }
}
