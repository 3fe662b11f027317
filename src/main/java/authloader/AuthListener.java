package authloader;

import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;

/**
 * The outcome of an authorization request: its result, or its error code.
 */
public interface AuthListener {
    void onAuthSuccess(AuthorizationResult result);

    void onAuthError(String error);

    /** The code was exchanged and the tokens saved (AuthLoaderCallbacks). */
    void onTokenSaved();
}
