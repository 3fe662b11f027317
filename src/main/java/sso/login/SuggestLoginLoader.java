/*
 * Runs the slogin exchange off the main thread. It returns "success" when the exchange yields
 * cookies, the code from an error redirect, or null otherwise. Its fields copy the request
 * parameters from the Bundle plus the site cookies read at construction, and loadInBackground
 * passes them to a new SloginRequest.
 */
package sso.login;

import android.annotation.SuppressLint;
import android.content.Context;

import app.compat2.Formatter;

import java.io.IOException;
import java.util.List;

import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;

import androidx.loader.content.AsyncTaskLoader;

import app.util.BitmapUtils;

@SuppressLint("SetJavaScriptEnabled")
public class SuggestLoginLoader extends AsyncTaskLoader {
    public Context context;
    public String idToken;
    public String snonce;
    public String loginType;
    public String redirectUri;
    public String clientId;
    public String sdk;
    public SSOLoginTypeDetail loginTypeDetail;
    public int version;
    public String userAgent;

    public SuggestLoginLoader(Context context, String idToken, String snonce, String loginType,
                              String redirectUri, String clientId, String sdk,
                              SSOLoginTypeDetail loginTypeDetail, int version) {
        super(context);
        this.context = context;
        this.idToken = idToken;
        this.snonce = snonce;
        this.loginType = loginType;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
        this.sdk = sdk;
        this.loginTypeDetail = loginTypeDetail;
        this.version = version;
        this.userAgent = Formatter.getSiteCookies(context);
    }

    @Override
    public void onStartLoading() {
        // forceLoad on every start means no result is cached, so each start reruns the network
        // calls.
        forceLoad();
    }

    @Override
    public Object loadInBackground() {
        String result = null;

        SloginRequest request = new SloginRequest(idToken, snonce, loginType, redirectUri, clientId, sdk, loginTypeDetail, version);
        boolean isErrorUrl;
        String sloginLocation = null;
        try {
            // An IOException leaves the location null, which isErrorUrl treats as an error, so the
            // result becomes extractAuthCode(null), that is null.
            sloginLocation = request.fetchSloginLocation();
        } catch (IOException ignore) {
        }

        isErrorUrl = request.isErrorUrl(sloginLocation);
        if (isErrorUrl) {
            result = request.extractAuthCode(sloginLocation);
        } else {
            List<String> urlHistories;
            try {
                urlHistories = request.fetchUrlsWithCookie(sloginLocation, userAgent);
            } catch (IOException ignored) {
                return result;
            }

            // Cookies are stored and success reported only when the follow-up request returned at
            // least one cookie; otherwise the result stays null.
            if (!BitmapUtils.isListEmpty(urlHistories)) {
                Formatter.setCookies(context, urlHistories);
                result = "success";
            }
        }
        return result;
    }
}
