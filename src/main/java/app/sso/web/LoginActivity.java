/*
 * Provides the parser that turns a redirect URI into an AuthorizationResult, which both WebView
 * clients call, plus an activity whose creation builds a WebView with cookies enabled and timers
 * resumed.
 */
package app.sso.web;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.util.ValueHolder;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;
import oauth.AuthParams;
import oauth.AuthorizationUrlRequest;
import app.compat2.Formatter;

@SuppressLint("SetJavaScriptEnabled")
public class LoginActivity extends FragmentActivity {

    public LoginListener listener;

    public LoginActivity(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * The query is read through AuthorizationUrlRequest with the given client id and state; code
     * and id_token are required, but service_url may be absent and then reaches the result as
     * null. The code check runs first, so a URI missing both reports the code error. Callers here
     * pass the custom redirect scheme as clientId.
     */
    public static AuthorizationResult parseAuthorizationResult (Uri uri, String clientId, String state) throws AuthorizationException {
        AuthParams urlRequest = new AuthorizationUrlRequest(uri, clientId, state);
        String code = urlRequest.params.get("code");
        if (code == null) {
            int currentValue = ValueHolder.current.value;
            throw new AuthorizationException("No authorization code parameter.", "");
        } else {
            String idToken = urlRequest.params.get("id_token");
            if (idToken == null) {
                int currentValue = ValueHolder.current.value;
                throw new AuthorizationException("Not found id_token parameters.", "");
            } else {
                String serviceUrl = urlRequest.params.get("service_url");
                return new AuthorizationResult(code, idToken, serviceUrl);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        Formatter.enableCookies(webView, true);
        webView.resumeTimers();

    }
}
