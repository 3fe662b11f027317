/*
 * Handles the positive button of the delete-login dialog by starting a SharedDataBinder, whose
 * completion callback, LogoutCallback, performs the logout.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.DialogInterface;

import app.sharedservice.SharedDataBinder;

public class LogoutConfirmListener implements DialogInterface.OnClickListener {
    public final OneTapLoginChromeClient chromeClient;

    public LogoutConfirmListener(OneTapLoginChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        // The button index is not checked.
        new SharedDataBinder(chromeClient.activity.getApplicationContext()).start(new LogoutCallback(this));
    }
}
