package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;
import android.text.TextUtils;

import app.account2.AuthorizationHandler;
import app.account2.SsoLoginActivity;
import sso.login.LoginLauncher;
import sso.login.LoginListener;

/**
 * The sign-in screen. With the extras "token" (an ID token shared by another app) and "snonce"
 * it signs in that user without asking (suggest login, then a hidden authorization); without them,
 * or when that fails, it shows the sign-in page.
 */
public class OneTapLoginActivity extends SsoLoginActivity implements LoginListener {
    public AuthorizationHandler loginFlow;

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.REQUEST_LOGIN;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String token = getIntent().getStringExtra("token");
        String snonce = getIntent().getStringExtra("snonce");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(snonce)) {
            LoginLauncher launcher = new LoginLauncher();
            launcher.listener = this;
            launcher.startSuggestLogin(this, token, snonce, getLoginTypeDetail());
        } else {
            authorize("");
        }
    }

    private void authorize(String prompt) {
        loginFlow = new AuthorizationHandler(this, this, prompt, getLoginTypeDetail());
        loginFlow.authorize();
    }

    @Override
    public void onLoginSuccess() {
        authorize("none");
    }

    @Override
    public void onLoginError(String errorCode) {
        authorize("");
    }

    @Override
    public void onServiceUrl(String serviceUrl) {
        setResult(RESULT_OK);
        finishWithResult(true, true, serviceUrl);
    }

    @Override
    public void onError(YJLoginException error) {
        finishWithResult(true, false, null);
    }

    /** signed in, with no service URL to open */
    @Override
    public void onCancel2() {
        setResult(RESULT_OK);
        finishWithResult(true, true, null);
    }

    @Override
    public void onBackPressed() {
        if (loginFlow != null && loginFlow.getWebView() != null && loginFlow.getWebView().canGoBack()) {
            loginFlow.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }
}
