package app.account2;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import api.ApiClient;
import app.compat2.Formatter;
import app.sso.web.LoginActivity;
import authloader.AuthLoaderCallbacks;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sso.login.AuthUrlBuilder;
import standin.StandInServers;
import state.StateGenerator;

@RunWith(RobolectricTestRunner.class)
public class AccountSwitcherTest {
    private static final String SCHEME = "yj-56nn6://organizerdashboard";

    @Test
    public void issuesTheWebLoginCookiesOfTheSignedInUser() throws Exception {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        YJLoginManager.getInstance().initialize(app, "cid", SCHEME);
        ApiClient client = new ApiClient();
        client.get(AuthUrlBuilder.buildDefaultAuthorizationUri("", SSOLoginTypeDetail.REQUEST_LOGIN).toString(), null, null);
        AuthorizationResult result = LoginActivity.parseAuthorizationResult(
                Uri.parse(client.responseHeaders.get("Location")), SCHEME, StateGenerator.getState());
        Bundle args = new Bundle();
        args.putString("code", result.code);
        args.putString("id_token", result.idToken);
        args.putString("nonce", StateGenerator.getNonce());
        assertNull(((AsyncTaskLoader<String>) new AuthLoaderCallbacks(app, null).onCreateLoader(0, args)).loadInBackground());

        AccountSwitcher.Companion.switchAccount(app);

        assertTrue(Formatter.hasNCookie(app));
    }
}
