/*
 * Drives one sign-in through the SDK from start to end: it builds an authorization request, gets
 * its redirect through ApiClient, parses the redirect against the stored state, runs the token
 * loader on the returned code, and then refreshes the token and reads the user info. The steps
 * share state kept by YJLoginManager and StateGenerator, so the order matters. The manager is
 * initialized first. The state and nonce stored when the request is built are then used to parse
 * the redirect and to check the token. The tokens the loader stores are what refresh and user info
 * rely on.
 */
package jp.co.weltalin.yconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import api.ApiClient;
import app.account.AccountStore;
import app.sso.web.LoginActivity;
import authloader.AuthLoaderCallbacks;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sso.login.AuthUrlBuilder;
import standin.StandInServers;
import state.StateGenerator;

/** Sign-in through the SDK against the sign-in stand-in: authorization, code exchange, refresh, user info. */
@RunWith(RobolectricTestRunner.class)
public class YJLoginManagerTest {
    /**
     * The same scheme is given to initialize and to both parseAuthorizationResult calls, so the
     * redirect is parsed against the scheme the manager was set up with.
     */
    private static final String SCHEME = "yj-56nn6://organizerdashboard";

    @Test
    public void signsInRefreshesAndReadsUserInfo() throws Exception {
        // Started before any request, because ApiClient.get and the token loader below both send
        // requests to the servers it starts.
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        YJLoginManager manager = YJLoginManager.getInstance();
        manager.initialize(app, "cid", SCHEME);
        // Checked before sign-in so that the later assertTrue can only pass because the loader
        // stored a token.
        assertFalse(YJLoginManager.hasValidToken(app));

        // The authorization request carries the state and nonce it stored; its redirect is checked against them.
        Uri request = AuthUrlBuilder.buildDefaultAuthorizationUri("", SSOLoginTypeDetail.REQUEST_LOGIN);
        assertEquals(StateGenerator.getState(), request.getQueryParameter("state"));
        ApiClient client = new ApiClient();
        // Only the response headers are used: the Location header of this response is taken as the
        // redirect to parse.
        client.get(request.toString(), null, null);
        Uri redirect = Uri.parse(client.responseHeaders.get("Location"));
        try {
            // A state that differs from the one StateGenerator stored must throw
            // AuthorizationException; fail() is reached only if the call returns normally.
            LoginActivity.parseAuthorizationResult(redirect, SCHEME, "another-state");
            fail();
        } catch (AuthorizationException expected) {
        }
        AuthorizationResult result = LoginActivity.parseAuthorizationResult(redirect, SCHEME, StateGenerator.getState());

        // The token step exchanges the code with the PKCE verifier, checks the nonce and stores the tokens.
        Bundle args = new Bundle();
        args.putString("code", result.code);
        args.putString("id_token", result.idToken);
        args.putString("nonce", StateGenerator.getNonce());
        // The loader is run synchronously through loadInBackground. A null result means success
        // and a string result is an error code, as the replay at the end shows with
        // "invalid_grant".
        AsyncTaskLoader<String> loader = (AsyncTaskLoader<String>) new AuthLoaderCallbacks(app, null).onCreateLoader(0, args);
        assertNull(loader.loadInBackground());
        assertTrue(YJLoginManager.hasValidToken(app));
        assertFalse(manager.needsTokenUpdate(app));
        String accessToken = manager.getAccessToken(app);

        // refreshAccessToken returns the new token; the next two checks show it differs from the
        // token issued at sign-in and has replaced it in the store.
        String refreshed = manager.refreshAccessToken(app, manager.getCurrentUserId(app), true);
        assertNotEquals(accessToken, refreshed);
        assertEquals(refreshed, manager.getAccessToken(app));
        assertEquals("Organizer One", manager.fetchUserInfo(app).getName());

        // A replayed code is refused by the token endpoint.
        assertEquals("invalid_grant", loader.loadInBackground());
    }
}
