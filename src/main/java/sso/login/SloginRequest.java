/*
 * Holds the parameters of one suggest login and performs its two HTTP steps. First it posts the ID
 * token to the slogin endpoint to get a redirect Location, then it requests that location with
 * cookies and collects the cookies returned. isErrorUrl decides which step follows the first, and
 * extractAuthCode reads the code from an error location.
 */
package sso.login;

import android.net.Uri;
import android.text.TextUtils;

import api.ApiClient;

import java.io.IOException;
import java.util.List;

import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;

public class SloginRequest {
    public String idToken;
    public String snonce;
    public String loginType;
    public String redirectUri;
    public String clientId;
    public String sdk;
    public SSOLoginTypeDetail loginTypeDetail;
    public int version;

    public SloginRequest(String idToken, String snonce, String loginType, String redirectUri, String clientId, String sdk, SSOLoginTypeDetail loginTypeDetail, int version) {
        this.idToken = idToken;
        this.snonce = snonce;
        this.loginType = loginType;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
        this.sdk = sdk;
        this.loginTypeDetail = loginTypeDetail;
        this.version = version;
    }

    /**
     * The userAgent argument is sent as the Cookie header, and only when it is non-empty. The
     * result is the cookie list the client gathered from the response.
     */
    public List<String> fetchUrlsWithCookie(String location, String userAgent) throws IOException {
        ApiClient httpClient = new ApiClient();
        HttpHeaders headers = new HttpHeaders();
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("Cookie", userAgent);
        }
        httpClient.get(location, null, headers);
        return httpClient.cookies;
    }

    /**
     * Returns the code query parameter of the location, so one ending in ?code=1234 yields "1234".
     * An empty location, or one without a code parameter, gives null.
     */
    public String extractAuthCode(String sloginLocation) {
        if (TextUtils.isEmpty(sloginLocation)) {
            return null;
        }
        Uri uri = Uri.parse(sloginLocation);
        String errorCode = uri.getQueryParameter("code");
        String error = "ERROR_" + errorCode;

        String errorDescription = "DESCRIPTION_" + errorCode;
        AuthUrlBuilder.getStaticFieldValue(error);
        AuthUrlBuilder.getStaticFieldValue(errorDescription);
        return errorCode;
    }

    public boolean isErrorUrl(String sloginLocation) {
        // A null or empty location also counts as an error, as do the absolute v1 error page and
        // the relative v2 error path.
        return TextUtils.isEmpty(sloginLocation) ||
                sloginLocation.startsWith("https://yjapp.auth.login.weltalin.co.jp/yconnect/v1/slogin_error") ||
                sloginLocation.startsWith("/yconnect/v2/slogin/error");
    }

    public String fetchSloginLocation() throws IOException {
        ApiClient httpConnection = new ApiClient();
        String sloginUrl;
        // Version 1 selects the v1 endpoint, and any other value, including 0 when no version was
        // stored, selects v2.
        if (version != 1) {
            sloginUrl = "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/slogin";
        } else {
            sloginUrl = "https://yjapp.auth.login.weltalin.co.jp/yconnect/v1/slogin";
        }

        HttpParameters params = new HttpParameters();
        params.put("token", idToken);
        params.put("snonce", snonce);
        params.put("login_type", loginType);
        params.put("client_id", clientId);
        // The "a" suffix turns the sdk value LoginLauncher supplies into the same string
        // AuthUrlBuilder sends.
        params.put("sdk", sdk + "a");
        params.put("login_type_detail", loginTypeDetail.value);
        if (!TextUtils.isEmpty(redirectUri)) {
            params.put("redirect_uri", redirectUri);
        }

        httpConnection.post(sloginUrl, params, null);
        return httpConnection.responseHeaders.get("Location");
    }

}
