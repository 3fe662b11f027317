/*
 * Drives the in-app login WebView: it watches for the custom redirect scheme, parses the
 * authorization result and ends the flow through the controller, and decides which URLs stay in
 * the WebView and which go to other apps. Load failures and SSL errors switch the screen to the
 * controller's error panel. Once the redirect is handled, the controller's finished flag makes
 * later callbacks stop loading or return early, so the listener is told only once.
 */
package app.sso.web;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;

import app.util.ValueHolder;
import state.StateGenerator;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;
import network.NetworkUtil;
import url.ParsedUrl;

public class LoginWebViewClient extends WebViewClient {

    public final LoginController controller;


    public LoginWebViewClient(LoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Clearing history after these verification pages finish keeps back navigation from
        // returning to them.
        if (url.startsWith("https://login.weltalin.co.jp/config/login_verify2") || url.startsWith("https://carrier.login.weltalin.co.jp/softbank/confirmation/yid")) {
            view.clearHistory();
        }

        if (url.startsWith("https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/grant")) {
            view.stopLoading();
        }

        if (this.controller.finished) {
            view.stopLoading();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // This method and shouldOverrideUrlLoading both handle the redirect. Whichever runs first
        // sets finished, so the other returns early and the result is parsed and reported once.
        String redirectUri = this.controller.loginManager.getCustomUriScheme();
        if (redirectUri != null && url.startsWith(redirectUri)) {
            if (this.controller.finished) {
                return;
            }
            this.controller.finished = true;
            try {
                // The expected state comes from StateGenerator, and the redirect scheme is passed
                // as the clientId argument.
                String state = StateGenerator.getState();
                Uri uri = Uri.parse(url);
                AuthorizationResult result = LoginActivity.parseAuthorizationResult(uri, redirectUri, state);
                LoginController.notifyResult(this.controller, result);
                return;
            } catch (AuthorizationException e) {
                this.controller.finishWithError(e.error);
                return;
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (this.controller.finished) {
            return;
        }

        // Connectivity picks the panel: when connected the code is 999, the unknown-error text,
        // and when disconnected it is 0, the not-connecting text.
        boolean isNetworkAvailable = NetworkUtil.isConnected(this.controller.activity.getApplicationContext());

        int errorCodeVal;
        errorCodeVal = isNetworkAvailable ? 999 : 0;

        LoginController.showError(this.controller, errorCodeVal);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // SslError type 4 shows panel code 2, the invalid-date text with a button to date
        // settings; any other SSL error shows code 0, the not-connecting panel. This callback does
        // not check finished.
        if (error.hasError(4)) {
            LoginController.showError(this.controller, 2);
        } else {
            LoginController.showError(this.controller, 0);
        }

        // Message 2 is the same message the chrome client sends at 100 percent progress.
        Handler progressHandler = this.controller.state;
        progressHandler.sendMessage(progressHandler.obtainMessage(2));
    }

    /**
     * Returning true keeps the WebView from loading the URL, so once the flow is finished every
     * navigation is blocked.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (this.controller.finished) {
            return true;
        }

        String redirectUri = this.controller.loginManager.getCustomUriScheme();
        // The redirect is consumed here and never loaded, whether parsing succeeds or throws.
        if (redirectUri != null && url.startsWith(redirectUri)) {
            int tag = LoginController.ERROR_NONE;
            int currentValue = ValueHolder.current.value;
            this.controller.finished = true;

            try {
                String state = StateGenerator.getState();
                Uri uri = Uri.parse(url);
                AuthorizationResult result = LoginActivity.parseAuthorizationResult(uri, redirectUri, state);
                LoginController.notifyResult(this.controller, result);
            } catch (AuthorizationException e) {
                this.controller.finishWithError(e.error);
            }

            return true;
        } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                LoginController.openUrl(this.controller, url);
                return true;
            } catch (ActivityNotFoundException e) {
                this.controller.finished = true;
                int tag = LoginController.ERROR_NONE;
                int currentValue = ValueHolder.current.value;
                LoginController.showError(this.controller, 1);
                return super.shouldOverrideUrlLoading(view, url);
            }
        } else {
            // A web URL stays in the WebView only when its host matches one of the two allowed
            // patterns (the first accepts only https, the second http or https), it has no
            // sp_browser=1 parameter, and it is not the forgot-account page; every other web URL
            // opens externally. For example, an allowed login host with ?sp_browser=1 goes to
            // openUrl.
            ParsedUrl parsedUrl = new ParsedUrl(url);
            boolean openInWebView = true;
            if (!url.matches("https://([\\w-]+\\.)*(login|edit|accounts|id|rdsig|mail)\\.weltalin\\.co\\.jp([:/?#].*)?") && !parsedUrl.url.matches("(http|https)://([\\w-]+\\.)*(whitecloud|softbank)(\\.ne)?\\.jp([:/?#].*)?") || parsedUrl.params.containsKey("sp_browser") && parsedUrl.params.get("sp_browser").equals("1") || parsedUrl.url.startsWith("https://account.edit.weltalin.co.jp/forgot_acct")) {
                openInWebView = false;
            }

            if (openInWebView) {
                // A URL on the passport error path ends the flow with passport_error instead of
                // loading.
                if (parsedUrl.url.startsWith("https://login.weltalin.co.jp/passport/v1/error")) {
                    this.controller.finishWithError("passport_error");
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                LoginController.openUrl(this.controller, url);
                return true;
            }
        }
    }

    /**
     * Unlike the older overload, this one shows the error panel only for main-frame failures, so a
     * failed subresource leaves the page as it is.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (this.controller.finished) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            error.getErrorCode();
        }

        int tag = LoginController.ERROR_NONE;
        Objects.toString(request.getUrl());
        int currentValue = ValueHolder.current.value;

        if (request.isForMainFrame()) {
            boolean isNetworkAvailable = NetworkUtil.isConnected(this.controller.activity.getApplicationContext());

            int errorCodeVal;
            errorCodeVal = isNetworkAvailable ? 999 : 0;

            LoginController.showError(this.controller, errorCodeVal);
        }
    }
}
