package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.content.Intent;

import logout.LogoutCallback;

/**
 * Success and failure end the same way. The login screen opens under REQUESTCODE_REQUESTLOGIN, and
 * its result closes the one-tap screen.
 */
public class RelaunchLoginCallback implements LogoutCallback {
    public final Context context;
    public final LogoutCallback logoutCallback;

    public RelaunchLoginCallback(LogoutCallback logoutCallback, Context context) {
        this.logoutCallback = logoutCallback;
        this.context = context;
    }

    @Override
    public void onFailure() {
        Intent intent = new Intent(context, OneTapLoginActivity.class);
        logoutCallback.confirmListener.chromeClient.activity.startActivityForResult(intent, OneTapLoginViewActivity.REQUESTCODE_REQUESTLOGIN);
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(context, OneTapLoginActivity.class);
        logoutCallback.confirmListener.chromeClient.activity.startActivityForResult(intent, OneTapLoginViewActivity.REQUESTCODE_REQUESTLOGIN);
    }
}
