package app.update;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import api.ApiClient;
import app.account.AccountStore;
import app.idtoken.IdTokenParser;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import oauth.Token;
import sso.login.AuthUrlBuilder;
import time.Coroutines;

/**
 * The steps of the update to v2 tokens: which accounts already hold a v2 (refresh) token, the
 * silent authorization with the web sign-in cookies, and the check of the new ID token.
 */
public final class UpdateHelper {
    private UpdateHelper() {
    }

    /** Whether the account already holds a refresh token (a v2 token), so it needs no update. */
    public static boolean hasRefreshToken(Context context, String accountId) {
        Token token = AccountStore.getInstance().getAccessToken(context, accountId);
        return token != null && !TextUtils.isEmpty(token.refreshToken);
    }

    /**
     * Requests a silent authorization (prompt=none) with the sign-in cookies and returns where it
     * redirects (the app's redirect URI with code and ID token), or null.
     */
    public static String buildAuthUrl(String snonce, SSOLoginTypeDetail loginTypeDetail, String cookies) {
        YJLoginManager manager = YJLoginManager.getInstance();
        if (TextUtils.isEmpty(manager.extraValue)) {
            manager.extraValue = snonce;
        }
        ApiClient client = new ApiClient();
        HttpHeaders headers = new HttpHeaders();
        headers.put("Cookie", cookies);
        try {
            client.get(AuthUrlBuilder.buildDefaultAuthorizationUri("none", loginTypeDetail).toString(), null, headers);
        } catch (IOException e) {
            return null;
        }
        String location = client.responseHeaders.get("Location");
        return location != null && location.startsWith(manager.getCustomUriScheme()) ? location : null;
    }

    /** Whether the ID token was issued for this client and request (nonce) and has not expired. */
    public static boolean verifyIdToken(String idToken, String clientId, String nonce, String code, String accessToken, String issuer) {
        try {
            new IdTokenParser(idToken).verify(clientId, nonce, Coroutines.currentTimeSeconds());
            return true;
        } catch (IdTokenException e) {
            return false;
        }
    }
}
