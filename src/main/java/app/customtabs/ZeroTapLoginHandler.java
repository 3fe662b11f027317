/*
 * Finishes the zero-tap login activity once a login attempt ends. On success it finishes right
 * away. On error it first removes the current account's session and then the account itself, then
 * finishes. The two finishWithResult calls differ only in their second argument, which is true for
 * success and false for error.
 */
package app.customtabs;

import app.account.AccountStore;

import android.content.Context;

import app.account2.SsoLoginActivity;

import jp.co.weltalin.yconnect.sso.chrome.ChromeZeroTapLoginActivity;

import app.util.ValueHolder;

import sso.login.LoginListener;

public class ZeroTapLoginHandler implements LoginListener {
    public final ChromeZeroTapLoginActivity activity;
    public final AccountStore loginHelper;

    public ZeroTapLoginHandler(ChromeZeroTapLoginActivity activity, AccountStore loginHelper) {
        this.activity = activity;
        this.loginHelper = loginHelper;
    }

    @Override
    public void onLoginSuccess() {
        SsoLoginActivity loginActivity = this.activity;
        int initFlag = ChromeZeroTapLoginActivity.DEFAULT_REQUEST_CODE;
        loginActivity.finishWithResult(true, true, null);
    }

    @Override
    public void onLoginError(String message) {
        int initFlag = ChromeZeroTapLoginActivity.DEFAULT_REQUEST_CODE;
        int logLevel = ValueHolder.current.value;
        Context applicationContext = activity.getApplicationContext();
        // A null id skips cleanup and goes straight to finishing.
        String accountId = loginHelper.getCurrentAccountId(activity.getApplicationContext());
        if (accountId != null) {
            // The session is cleared before the account record is removed, and both use the same
            // id.
            loginHelper.clearAccountSession(applicationContext, accountId);
            loginHelper.removeAccount(applicationContext, accountId);
        }
        activity.finishWithResult(true, false, null);
    }
}
