/*
 * Tests, under Robolectric, how AccountWebViewClient routes URLs and how
 * AccountManagementWebActivity gets through sign-in. The first test feeds URLs straight to
 * shouldOverrideUrlLoading and reads the started intents from the ShadowActivity. The second
 * starts StandInServers and waits for the activity to ask for sign-in. It then runs
 * IssueRefreshTokenActivity until it finishes and hands that activity's result back to the waiting
 * page.
 */
package app.account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.organizer.OrganizerSignInTest;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.AccountManagementWebActivity;
import jp.co.weltalin.yconnect.sso.IssueRefreshTokenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class AccountWebViewClientTest {
    @Test
    public void loginPagesGoToTheRefreshTokenScreenOtherLinksToTheBrowser() {
        AccountManagementWebActivity activity = Robolectric.buildActivity(AccountManagementWebActivity.class).setup().get();
        AccountWebViewClient client = new AccountWebViewClient(activity);
        WebView view = new WebView(activity);
        ShadowActivity shadow = shadowOf(activity);

        // A login URL carrying a .done parameter is taken over by the client and opens the
        // refresh-token screen for a result instead of loading in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(view,
                "https://login.weltalin.co.jp/config/login?.done=https%3A%2F%2Faccount.edit.example%2Fdone"));
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(100, login.requestCode);
        assertEquals(IssueRefreshTokenActivity.class.getName(), login.intent.getComponent().getClassName());
        // Cleared so the next check sees only the intent from the following URL.
        shadow.clearNextStartedActivities();

        // The same login path with a logout query and no .done goes to an outside browser as
        // ACTION_VIEW with the URL unchanged, and still counts as handled.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://login.weltalin.co.jp/config/login?logout=1"));
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://login.weltalin.co.jp/config/login?logout=1", browser.getDataString());

        // A URL such as about:blank is left to the WebView: false is returned and no intent is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertNull(shadow.getNextStartedActivity());
    }

    /** The device page asks for sign-in: the refresh-token screen signs in again, and the page it was left for loads. */
    @Test
    public void devicePageSignsInAgainAndLoadsThePage() throws Exception {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        // The login manager is given a client id and a custom-scheme redirect URI before the
        // activity starts, since the activity starts the sign-in flow by itself.
        YJLoginManager.getInstance().initialize(app, "cid", "yj-56nn6://organizerdashboard");
        OrganizerSignInTest.bindSharedDataService(app);
        AccountManagementWebActivity activity = Robolectric.buildActivity(AccountManagementWebActivity.class).setup().get();
        ShadowActivity.IntentForResult login = null;
        // Polls up to 200 times, 25 ms apart (about 5 s). Each round runs pending main-looper
        // work, because the page's answer arrives in the background and its handling is posted to
        // the main thread.
        for (int i = 0; i < 200 && login == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            login = shadowOf(activity).getNextStartedActivityForResult();
        }
        IssueRefreshTokenActivity refresh = Robolectric.buildActivity(IssueRefreshTokenActivity.class, login.intent).setup().get();
        // Same polling until the refresh-token activity finishes, after which its result code and
        // intent are read.
        for (int i = 0; i < 200 && !refresh.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WebView page = activity.findViewById(R.id.appsso_webview);
        // Loads a different page first, so the final check only passes if the result handling
        // loads the device page again.
        page.loadUrl("about:blank");
        // Delivers the refresh screen's result under the same intent the activity started, as if
        // that screen had returned.
        shadowOf(activity).receiveResult(login.intent, shadowOf(refresh).getResultCode(), shadowOf(refresh).getResultIntent());
        assertEquals("https://account.edit.site.example/manage_auth_device", shadowOf(page).getLastLoadedUrl());
    }
}
