/*
 * Runs login with a different account through a web authorization flow. onPostCreate builds an
 * AuthorizationHandler with "select_account" and LOGIN_ANOTHER_ACCOUNT, passes it the service URL
 * extra and starts it. The flow reports back through onCancel2, onServiceUrl and onError, and each
 * of these finishes the activity via finishWithResult with different flags.
 */
package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import app.account2.SsoLoginActivity;
import app.account2.AuthorizationHandler;

/**
 * 別のアカウントでのログイン処理を行うActivityです。ログイン画面を開いて、認証処理を実施します。
 *
 */
public class SelectAccountLoginActivity
        extends SsoLoginActivity
{
    public AuthorizationHandler loginFlow;

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loginFlow = new AuthorizationHandler(this, this, "select_account", SSOLoginTypeDetail.LOGIN_ANOTHER_ACCOUNT);
        // getStringExtra returns null when the extra is absent, so extraParam may be null.
        loginFlow.extraParam = getIntent().getStringExtra("jp.co.weltalin.yconnect.EXTRA_SERVICE_URL");
        loginFlow.authorize();
    }

    @Override
    public SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.LOGIN_ANOTHER_ACCOUNT;
    }

    @Override
    public void onCancel2() {
        finishWithResult(true, true, null);
    }

    @Override
    public void onServiceUrl(String serviceUrl) {
        // RESULT_OK is set explicitly only on this success path.
        setResult(RESULT_OK);
        finishWithResult(true, true, serviceUrl);
    }

    @Override
    public void onError(final YJLoginException error) {
        finishWithResult(true, false, null);
    }

    /**
     * 端末のBackキーが押されたときにWebがBackできるなら、Webを1つ戻します。
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back steps through the login page's web history first; only when there is no history
        // does the key reach the default handling.
        WebView webView = loginFlow.getWebView();
        if (webView != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
