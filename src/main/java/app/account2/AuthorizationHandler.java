/*
 * Drives an authorization page in a WebView and turns its outcome into LoginCallback calls.
 * authorize makes sure YJLoginManager holds a snonce in extraValue, fetching shared data first
 * when it is empty, then builds the authorization URI and passes it to loadAuthPage. With mode
 * "none" the page loads in a hidden WebView behind SsoTimeoutWebViewClient; any other mode shows a
 * WebView set up through a LoginController. The page reports back through onAuthSuccess or
 * onAuthError. Success starts a loader with the nonce, code and ID token, and its onTokenSaved
 * callback ends the flow with a service URL or a cancel.
 */
package app.account2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import app.sharedservice.FetchCallback;
import app.sharedservice.SharedDataFetcher;
import app.sso.web.ListenerAdapter;
import app.sso.web.LoginActivity;
import app.sso.web.LoginController;
import app.sso.web.LoginListener;
import app.sso.web.LoginWebChromeClient;
import app.sso.web.LoginWebViewClient;
import app.sso.web.SsoTimeoutWebViewClient;
import app.util.ValueHolder;
import authloader.AuthListener;
import authloader.AuthLoaderCallbacks;
import app.compat2.Formatter;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.LinearLayoutWithListener;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.YJLoginException;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;
import app.model.SharedData;
import sso.login.AuthUrlBuilder;
import state.StateGenerator;
import useragent.UserAgentHelper;

public class AuthorizationHandler implements LoginListener, AuthListener {
    public FragmentActivity activity;
    public Context context;
    /**
     * Receives progress, error and result calls; onAuthError sets it to null, after which no
     * further calls reach it.
     */
    public LoginCallback listener;
    public AuthorizationResult authorizationResult;
    /**
     * Read each time the authorization URI is built, so it must be set before authorize is called;
     * it is passed as is, null included.
     */
    public String extraParam;
    public final String mode;
    public final SSOLoginTypeDetail loginType;
    /**
     * Set only by the visible-page branch of loadAuthPage, so it stays null in mode "none".
     */
    public LoginController authWebView;
    /**
     * Set only in mode "none"; both onAuthSuccess and onAuthError clear its listener.
     */
    public LoginActivity webController;

    public AuthorizationHandler(FragmentActivity activity, LoginCallback listener, String mode, SSOLoginTypeDetail loginType) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.listener = listener;
        this.mode = mode;
        this.loginType = loginType;
    }

    /**
     * 認証WebView起動
     */
    public void authorize() {
        YJLoginManager loginManager = YJLoginManager.getInstance();
        // A null or empty extraValue triggers an asynchronous shared-data fetch first; otherwise
        // the URI is built at once.
        if (TextUtils.isEmpty(loginManager.extraValue)) {
            new SharedDataFetcher(context).start(new FetchCallback() {
                @Override
                public void onFetched(SharedData sharedData) {
                    // The snonce is stored only when present, but the page loads either way, even
                    // when the fetch gives null or an empty snonce.
                    if (sharedData != null && !TextUtils.isEmpty(sharedData.snonce)) {
                        YJLoginManager.getInstance().extraValue = sharedData.snonce;
                    }
                    loadAuthPage(AuthUrlBuilder.buildAuthorizationUriWithService(
                            mode, loginType, extraParam
                    ));
                }
            }, 0);
        } else {
            loadAuthPage(AuthUrlBuilder.buildAuthorizationUriWithService(
                    mode, loginType, extraParam
            ));
        }
    }

    /**
     * 認証WebView起動
     */
    public void loadAuthPage(Uri uri) {
        // Mode "none" loads the page without showing it: the WebView is set to GONE and the
        // outcome arrives through the timeout client.
        if ("none".equals(mode)) {
            webController = new LoginActivity(this);
            activity.setContentView(R.layout.appsso_webview_authorization);
            SsoTimeoutWebViewClient client = new SsoTimeoutWebViewClient(webController.listener);
            WebView view = (WebView) activity.findViewById(R.id.appsso_webview_authorization);
            // Without the WebView in the layout no page can load, so the flow ends at once with
            // onAuthError(null).
            if (view == null) {
                int value = ValueHolder.current.value;
                ((AuthorizationHandler) webController.listener).onAuthError(null);
            } else {
                view.setWebViewClient(client);
                view.setWebChromeClient(new WebChromeClient());
                view.getSettings().setJavaScriptEnabled(true);
                view.clearCache(true);
                view.getSettings().setUserAgentString(UserAgentHelper.getUserAgent(activity));
                view.setVisibility(View.GONE);
                view.loadUrl(uri.toString());
            }
        } else {
            // The progress dialog is hidden before the visible page replaces the content view.
            if (listener != null) {
                listener.onHideProgress();
            }
            authWebView = new LoginController(activity);
            authWebView.listener = this;
            authWebView.activity.setContentView(R.layout.appsso_webview_authorization);
            authWebView.loginManager = YJLoginManager.getInstance();
            authWebView.finished = false;
            uri.toString();
            int value = ValueHolder.current.value;
            WebView view = (WebView) authWebView.activity.findViewById(R.id.appsso_webview_authorization);
            authWebView.webView = view;
            // Each missing view ends the flow through finishWithError with a null error.
            if (view == null) {
                int errorValue = ValueHolder.current.value;
                authWebView.finishWithError(null);
            } else {
                Formatter.enableCookies(view, true);
                LinearLayoutWithListener layout = (LinearLayoutWithListener) authWebView.activity.findViewById(R.id.appsso_expandable_layout);
                authWebView.layout = layout;
                if (layout == null) {
                    int errorValue = ValueHolder.current.value;
                    authWebView.finishWithError(null);
                } else {
                    // Rotate events from the expandable layout go to the controller through
                    // ListenerAdapter.
                    layout.setRotateListener(new ListenerAdapter(authWebView));
                    Formatter.enableCookies(authWebView.webView, true);
                    authWebView.webView.resumeTimers();
                    authWebView.webView.requestFocus(View.FOCUS_DOWN);
                    authWebView.webView.getSettings().setUseWideViewPort(false);
                    authWebView.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                    authWebView.webView.getSettings().setBuiltInZoomControls(false);
                    authWebView.webView.getSettings().setSaveFormData(false);
                    authWebView.webView.getSettings().setDomStorageEnabled(true);
                    authWebView.webView.setWebViewClient(new LoginWebViewClient(authWebView));
                    authWebView.webView.setWebChromeClient(new LoginWebChromeClient(authWebView));
                    authWebView.webView.getSettings().setUserAgentString(UserAgentHelper.getUserAgent(authWebView.activity));
                    authWebView.webView.getSettings().setJavaScriptEnabled(true);
                    authWebView.webView.clearCache(true);
                    authWebView.webView.requestFocus(View.FOCUS_DOWN);
                    authWebView.webView.getSettings().setUseWideViewPort(false);
                    // Loading comes last, after the clients, user agent and JavaScript are set, so
                    // the first page already runs with them.
                    authWebView.webView.loadUrl(uri.toString());
                }
            }
        }
    }

    @Override
    public void onAuthSuccess(AuthorizationResult result) {
        int value = ValueHolder.current.value;
        // Detaches the hidden controller from this handler once a result is in.
        if (webController != null) {
            webController.listener = null;
        }
        // Only the visible flow shows progress again, to cover the token exchange; in mode "none"
        // loadAuthPage never hid it.
        if (!"none".equals(mode)) {
            if (listener != null) {
                listener.onShowProgress();
            }
        }

        // Kept for onTokenSaved, which reads its serviceUrl when the loader finishes.
        authorizationResult = result;

        Bundle bundle = new Bundle();
        String nonce;
        // The nonce is read under the StateGenerator class lock and sent along with the code and
        // ID token.
        synchronized (StateGenerator.class) {
            nonce = StateGenerator.nonce;
        }
        bundle.putString("nonce", nonce);
        bundle.putString("code", authorizationResult.code);
        bundle.putString("id_token", authorizationResult.idToken);

        AuthLoaderCallbacks callbacks = new AuthLoaderCallbacks(context, this);
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        // Uses loader id 0: if a loader with that id already exists for this activity,
        // LoaderManager keeps it and ignores this bundle.
        loaderManager.initLoader(0, bundle, callbacks);
    }

    @Override
    public void onAuthError(String error) {
        int value = ValueHolder.current.value;
        if (webController != null) {
            webController.listener = null;
        }

        // エラー時処理を呼び出す。
        YJLoginException e = new YJLoginException(error, "failed to authorization.");
        if (listener != null) {
            listener.onError(e);
        }

        // Dropping both references releases the activity, and onTokenSaved then sends nothing.
        listener = null;
        activity = null;
    }

    /**
     * The tokens of the code exchange are saved: the login ends with the page's service URL, or without one.
     */
    @Override
    public void onTokenSaved() {
        if (listener != null) {
            // A missing result and an empty serviceUrl both end in onCancel2; for example,
            // serviceUrl "" gives onCancel2, while any non-empty URL goes to onServiceUrl.
            String serviceUrl = authorizationResult == null ? null : authorizationResult.serviceUrl;
            if (TextUtils.isEmpty(serviceUrl)) {
                listener.onCancel2();
            } else {
                listener.onServiceUrl(serviceUrl);
            }
        }
    }

    /**
     * Returns the visible flow's WebView, or null before loadAuthPage or in mode "none".
     */
    public WebView getWebView () {
        if (authWebView != null) {
            return authWebView.webView;
        }
        return null;
    }
}
