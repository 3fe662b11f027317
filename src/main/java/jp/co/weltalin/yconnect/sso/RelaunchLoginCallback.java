/*
 * Receives the outcome of the logout started by LogoutCallback. On success and on failure alike it
 * starts OneTapLoginActivity from the one-tap view activity under REQUESTCODE_REQUESTLOGIN, so the
 * view closes when that login returns.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.content.Intent;

public class RelaunchLoginCallback implements logout.LogoutCallback {
    public final Context context;
    public final LogoutCallback logoutCallback;

    public RelaunchLoginCallback(LogoutCallback logoutCallback, Context context) {
        this.logoutCallback = logoutCallback;
        this.context = context;
    }

    @Override
    public void onLogoutFailure() {
        Intent intent = new Intent(context, OneTapLoginActivity.class);
        // The activity is reached through the callback chain, so the result returns to
        // OneTapLoginViewActivity.onActivityResult.
        logoutCallback.confirmListener.chromeClient.activity.startActivityForResult(intent, OneTapLoginViewActivity.REQUESTCODE_REQUESTLOGIN);
    }

    @Override
    public void onLogoutSuccess() {
        Intent intent = new Intent(context, OneTapLoginActivity.class);
        logoutCallback.confirmListener.chromeClient.activity.startActivityForResult(intent, OneTapLoginViewActivity.REQUESTCODE_REQUESTLOGIN);
    }
}
