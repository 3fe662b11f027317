/*
 * Runs when the shared-data binder completes and logs out the user shown on the one-tap screen,
 * passing a RelaunchLoginCallback that reopens login whatever the logout outcome.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;

import app.sharedservice.CompletionListener;

public class LogoutCallback implements CompletionListener {
    public final LogoutConfirmListener confirmListener;

    public LogoutCallback(LogoutConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onComplete() {
        // The activity, its login manager and the user ID are all reached through
        // confirmListener.chromeClient.
        Context appContext = confirmListener.chromeClient.activity.getApplicationContext();
        confirmListener.chromeClient.activity.loginManager.logoutUser(appContext, confirmListener.chromeClient.userId, new RelaunchLoginCallback(this, appContext));
    }
}
