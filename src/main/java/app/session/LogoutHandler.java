/*
 * Handles the logout outcome for one account and forwards it to an optional callback. On success
 * it clears the account's session, removes the account from the store, and stores the current
 * epoch milliseconds as decimal text under last_logout_time in the YconnectAppLoginData
 * preferences. Only after that does it notify the callback. On failure it only forwards the call.
 * A null callback is allowed on both paths, and the constructor does not keep the YJLoginManager
 * argument.
 */
package app.session;

import app.account.AccountStore;

import android.content.Context;
import android.content.SharedPreferences;

import app.acookie.ErrorCorrectionUtils;

import jp.co.weltalin.yconnect.YJLoginManager;

import logout.LogoutCallback;

public class LogoutHandler implements LogoutCallback {
    public final AccountStore sessionManager;
    public final Context appContext;
    public final String userId;
    public final Context context;
    public final LogoutCallback callback;

    public LogoutHandler(YJLoginManager yjLoginManager, AccountStore sessionManager,
                         Context appContext, String userId, Context context, LogoutCallback callback) {
        this.sessionManager = sessionManager;
        this.appContext = appContext;
        this.userId = userId;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onLogoutFailure() {
        if (callback != null) {
            callback.onLogoutFailure();
        }
    }

    @Override
    public void onLogoutSuccess() {
        sessionManager.clearAccountSession(appContext, userId);
        sessionManager.removeAccount(appContext, userId);

        String now = String.valueOf(System.currentTimeMillis());
        SharedPreferences prefs = context.getSharedPreferences("YconnectAppLoginData", 0);
        ErrorCorrectionUtils.putStringPref(prefs, "last_logout_time", now);

        if (callback != null) {
            callback.onLogoutSuccess();
        }
    }
}
