package useragent;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The user agent the sign-in WebView sends: the system WebView's.
 */
public final class UserAgentHelper {
    private UserAgentHelper() {
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
