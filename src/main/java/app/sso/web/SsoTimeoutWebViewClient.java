/*
 * Runs a login attempt in a WebView that must finish quickly: it reports the parsed redirect
 * result to its listener, and any page error, any SSL error or the 10-second timer ends the
 * attempt with a null error. Every path sets finished first, and each reporting callback checks
 * it, so the listener is called at most once and then released. Unlike LoginWebViewClient, it has
 * no controller, shows no error panel and does not override shouldOverrideUrlLoading.
 */
package app.sso.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.account2.AuthorizationHandler;
import app.util.ValueHolder;
import state.StateGenerator;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;

public class SsoTimeoutWebViewClient extends WebViewClient {

    public static final String TAG = SsoTimeoutWebViewClient.class.getSimpleName();
    public LoginListener listener;
    /**
     * This field is read from the shared YJLoginManager instance when the client is built, and it
     * supplies the custom redirect scheme.
     */
    public YJLoginManager loginManager = YJLoginManager.getInstance();
    public boolean finished;


    /**
     * The timer starts when the client is constructed, not when a page loads, so the client should
     * be created just before the load begins. The Handler binds to the constructing thread's
     * looper.
     */
    public SsoTimeoutWebViewClient(LoginListener listener) {
        this.listener = listener;
        this.finished = false;
        Handler handler = new Handler();
        // Fails the login if no result has arrived within 10 seconds.
        Runnable timerExpire = new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                finished = true;
                int currentValue = ValueHolder.current.value;
                finishWithError((String)null);
            }
        };
        handler.postDelayed(timerExpire, 10000);
    }

    /**
     * This method must run at most once, because it clears listener and a second call would
     * dereference null; every caller checks finished first.
     */
    public final void finishWithError(String error) {
        this.finished = true;
        ((AuthorizationHandler) this.listener).onAuthError(error);
        this.listener = null;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Loading stops at the grant endpoint and after the attempt ends, as in
        // LoginWebViewClient, but history is never cleared here.
        if (url.startsWith("https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/grant")) {
            webView.stopLoading();
        }

        if (this.finished) {
            webView.stopLoading();
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        String redirectUri = loginManager.getCustomUriScheme();
        // Success calls onAuthSuccess directly and drops the listener without going through
        // finishWithError; a parse failure goes through finishWithError with the exception's
        // error.
        if (redirectUri != null && url.startsWith(redirectUri)) {
            if (this.finished) {
                return;
            }
            this.finished = true;
            try {
                String state = StateGenerator.getState();
                AuthorizationResult result = LoginActivity.parseAuthorizationResult(Uri.parse(url), redirectUri, state);
                ((AuthorizationHandler) this.listener).onAuthSuccess(result);
                this.listener = null;
            } catch (AuthorizationException e) {
                finishWithError(e.error);
            }
        }
    }

    /**
     * Any error before a result ends the attempt with a null error, whatever the failing URL; in
     * the newer overload, subresource failures count as well.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (this.finished) {
            return;
        }
        finishWithError((String)null);
    }

    /**
     * SSL errors also end the attempt with a null error, and the error type is not inspected.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler hander, SslError error) {
        if (this.finished) {
            return;
        }
        finishWithError((String)null);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (this.finished) {
            return;
        }
        finishWithError((String)null);
    }
}
