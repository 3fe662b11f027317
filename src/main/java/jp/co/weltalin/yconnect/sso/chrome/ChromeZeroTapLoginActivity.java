/*
 * Completes a Chrome zero-tap login. It parses the authorization response carried in the launching
 * intent's data URI and hands it to an AuthorizationHandler, with this activity as both host and
 * callback target. A parse failure, or an error reported back through onError, ends the activity
 * with finishWithResult(true, false, null). On cancel it retries with a suggest login through
 * LoginLauncher, but only when both a current ID token and the manager's extraValue are non-empty;
 * otherwise it finishes the same way.
 */
package jp.co.weltalin.yconnect.sso.chrome;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.account.AccountStore;

import app.customtabs.ZeroTapLoginHandler;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.YJLoginException;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;

import app.account2.AuthorizationHandler;
import app.account2.SsoLoginActivity;

import state.StateGenerator;

import sso.login.LoginLauncher;

import app.sso.web.LoginActivity;

/**
 * ChromeZeroTap Loginから呼び出されるActivity です
 */
public class ChromeZeroTapLoginActivity extends SsoLoginActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN;
    }

    @Override
    public void onError(YJLoginException error) {
        finishWithResult(true, false, null);
    }

    @Override
    public void onCancel2() {
        AccountStore accountStore = AccountStore.getInstance();
        String idToken = accountStore.getCurrentIdToken(getApplicationContext());
        // Despite the variable's name, this is the manager's extraValue, which
        // DeepLinkLoginActivity may replace with a snonce from shared data.
        String targetSdkVersion = YJLoginManager.getInstance().extraValue;
        if (!TextUtils.isEmpty(idToken) && !TextUtils.isEmpty(targetSdkVersion)) {
            LoginLauncher launcher = new LoginLauncher();
            launcher.listener = new ZeroTapLoginHandler(this, accountStore);
            launcher.startSuggestLogin(
                this, idToken, targetSdkVersion, SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN);
        } else {
            finishWithResult(true, false, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the value is already in place for any use the
        // base class makes of it there.
        reportConfirmation = false;
        super.onCreate(savedInstanceState);

        Uri data = Uri.parse(getIntent().getDataString());
        String state = StateGenerator.getState();

        try {
            String customUriScheme = YJLoginManager.getInstance().getCustomUriScheme();
            // parseAuthorizationResult can throw AuthorizationException for a response it rejects,
            // which is caught below and ends the activity.
            AuthorizationResult result =
                LoginActivity.parseAuthorizationResult(data, customUriScheme, state);
            new AuthorizationHandler(
                this, this, "none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN)
                .onAuthSuccess(result);
        } catch (AuthorizationException e) {
            finishWithResult(true, false, null);
        }
    }
}
