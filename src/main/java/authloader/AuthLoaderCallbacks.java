package authloader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import app.account.AccountStore;
import app.account2.AuthorizationHandler;
import app.idtoken.IdTokenParser;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import oauth.CodeExchangeRequest;
import oauth.Token;
import time.Coroutines;

/**
 * The token step of a sign-in: the authorization code is exchanged for tokens (with the PKCE
 * verifier of the request), the ID token is checked against the client and the request's nonce,
 * and the tokens are stored as the current account's. The listener is told onTokenSaved, or
 * onAuthError with the error.
 */
public class AuthLoaderCallbacks implements LoaderManager.LoaderCallbacks<String> {
    public static final String TOKEN_ENDPOINT = "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/token";

    public final Context context;
    public final AuthListener listener;

    public AuthLoaderCallbacks(Context context, AuthListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new TokenLoader(context, args.getString("code"), args.getString("id_token"), args.getString("nonce"));
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String error) {
        if (listener instanceof AuthorizationHandler && ((AuthorizationHandler) listener).activity != null) {
            LoaderManager.getInstance(((AuthorizationHandler) listener).activity).destroyLoader(loader.getId());
        }
        if (error != null) {
            listener.onAuthError(error);
        } else {
            listener.onTokenSaved();
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    /** Returns null when the tokens were stored, else the error code. */
    static final class TokenLoader extends AsyncTaskLoader<String> {
        private final String code;
        private final String idToken;
        private final String nonce;

        TokenLoader(Context context, String code, String idToken, String nonce) {
            super(context);
            this.code = code;
            this.idToken = idToken;
            this.nonce = nonce;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public String loadInBackground() {
            Context context = getContext();
            YJLoginManager manager = YJLoginManager.getInstance();
            String clientId = manager.getClientId();
            try {
                IdTokenParser parsed = new IdTokenParser(idToken);
                parsed.verify(clientId, nonce, Coroutines.currentTimeSeconds());
                CodeExchangeRequest request = new CodeExchangeRequest(context, TOKEN_ENDPOINT, code,
                        manager.getCustomUriScheme(), clientId, manager.extraLabel, "6.7.2");
                request.exchange();
                Token token = request.token;
                long expiresAt = Coroutines.currentTimeSeconds() + token.expiresAt - 60;
                AccountStore store = AccountStore.getInstance();
                store.saveAccessToken(context, parsed.userId, new Token(token.accessToken, expiresAt, token.refreshToken));
                store.saveIdToken(context, parsed.userId, idToken);
                store.saveCurrentAccountId(context, parsed.userId);
                // kept as the shared ID token with the snonce it was issued for, for slogin and the SDK's other apps
                store.setSharedCredential(context, idToken);
                store.saveSharedSnonce(context, manager.extraValue);
                return null;
            } catch (IdTokenException e) {
                return "invalid_id_token";
            } catch (RefreshTokenException e) {
                return e.error;
            }
        }
    }
}
