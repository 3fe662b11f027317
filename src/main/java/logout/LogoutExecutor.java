package logout;

import android.content.Context;

import app.compat2.Formatter;

/**
 * Logs the device out of the web sign-in: the login cookies are dropped from the WebView cookie
 * store, then the callback is told.
 */
public final class LogoutExecutor {
    private LogoutExecutor() {
    }

    public static void run(Context context, LogoutCallback callback, boolean silent) {
        Formatter.clearLoginCookies(context.getApplicationContext());
        callback.onLogoutSuccess();
    }
}
