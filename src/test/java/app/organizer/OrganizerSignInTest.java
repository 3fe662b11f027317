package app.organizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.loader.content.AsyncTaskLoader;

import api.ApiClient;
import app.account.AccountStore;
import app.mode.AppMode;
import app.sso.web.LoginActivity;
import authloader.AuthLoaderCallbacks;
import jp.co.weltalin.android.psmorganizer.CameraPermissionActivity;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sdk.SharedDataService;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import sso.login.AuthUrlBuilder;
import standin.StandInServers;
import state.StateGenerator;
import storage.PreferenceStore;

/** The sign-in redirect into an organizer screen: the organizer is read from getUserInfo and kept in xml_organizer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SingleEntryApplication.class)
public class OrganizerSignInTest {
    private static final String SCHEME = "yj-56nn6://organizerdashboard";

    /** Signs in through the sign-in stand-in with the SDK's own loader (code exchange with PKCE and nonce); the loader's answer. */
    public static String signIn(Context app, String clientId) throws Exception {
        StandInServers.start();
        YJLoginManager.getInstance().initialize(app, clientId, SCHEME);
        ApiClient client = new ApiClient();
        client.get(AuthUrlBuilder.buildDefaultAuthorizationUri("", SSOLoginTypeDetail.REQUEST_LOGIN).toString(), null, null);
        AuthorizationResult result = LoginActivity.parseAuthorizationResult(
                Uri.parse(client.responseHeaders.get("Location")), SCHEME, StateGenerator.getState());
        Bundle args = new Bundle();
        args.putString("code", result.code);
        args.putString("id_token", result.idToken);
        args.putString("nonce", StateGenerator.getNonce());
        return ((AsyncTaskLoader<String>) new AuthLoaderCallbacks(app, null).onCreateLoader(0, args)).loadInBackground();
    }
    /** The account store is kept for the process: the next test starts without the signed-in account or shared user. */
    public static void signOut(Context app) {
        AccountStore store = AccountStore.getInstance();
        store.removeAccount(app, store.getCurrentAccountId(app));
        store.clearSharedCredential(app);
    }

    /** The host's part: binding the app's own shared-data service gives its binder. */
    public static void bindSharedDataService(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SharedDataService.class),
                Robolectric.setupService(SharedDataService.class).onBind(null));
    }

    /** The stand-in sign-in service signs everyone in as this organizer. */
    private static final String ORGANIZER = "ORG0001";

    public static class Host extends OrganizerLoginBase {
        boolean completed;

        @Override
        public void onLoginComplete() {
            completed = true;
        }
    }

    /** The user type is static: the next test starts with none. */
    @After
    public void resetUserType() {
        CameraPermissionActivity.userType = null;
    }

    @Test
    public void redirectReadsTheOrganizer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "cid");

        CameraPermissionActivity.userType = AppMode.ORGANIZER;
        Host host = Robolectric.buildActivity(Host.class, new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEME))).setup().get();
        for (int i = 0; i < 200 && !host.completed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertTrue(host.completed);
        assertEquals(ORGANIZER, host.masterOrganizerGuid);
        assertTrue(host.organizerRegistered);
        assertEquals(YJLoginManager.getInstance().getAccessToken(app), host.accessToken);
        assertEquals(ORGANIZER, PreferenceStore.open(app, "xml_organizer").getString("master_organizer_guid_key", ""));
    }
}
