package oauth;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;

/**
 * The parameters of an authorization redirect (query and fragment). The redirect must be to the
 * expected redirect URI and carry the state of the request; an error response becomes an
 * AuthorizationException.
 */
public class AuthParams {
    public final Map<String, String> params = new HashMap<>();

    public AuthParams(Uri redirect, String redirectUri, String expectedState) throws AuthorizationException {
        if (redirect == null || redirectUri == null || !redirect.toString().startsWith(redirectUri)) {
            throw new AuthorizationException("invalid_redirect_uri", "The redirect is not to " + redirectUri + ".");
        }
        for (String name : redirect.getQueryParameterNames()) {
            params.put(name, redirect.getQueryParameter(name));
        }
        String fragment = redirect.getEncodedFragment();
        if (fragment != null) {
            Uri fragmentParams = Uri.parse("?" + fragment);
            for (String name : fragmentParams.getQueryParameterNames()) {
                params.put(name, fragmentParams.getQueryParameter(name));
            }
        }
        String error = params.get("error");
        if (error != null) {
            throw new AuthorizationException(error, params.get("error_description"));
        }
        if (expectedState == null || !expectedState.equals(params.get("state"))) {
            throw new AuthorizationException("invalid_state", "The state does not match the request.");
        }
    }
}
