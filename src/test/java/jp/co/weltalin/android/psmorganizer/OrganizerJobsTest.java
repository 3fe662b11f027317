package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import api.ApiClient;
import app.account.AccountStore;
import jp.co.weltalin.yconnect.sdk.SharedDataService;
import jp.co.weltalin.yconnect.sso.IssueCookieActivity;
import jp.co.weltalin.yconnect.sso.OneTapLoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import standin.StandInServers;
import storage.PreferenceStore;

/** The organizer's jobs from the launcher, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class OrganizerJobsTest {
    private Application app;

    @Before
    public void setUp() {
        StandInServers.start();
        app = RuntimeEnvironment.getApplication();
        // The host's part: binding the app's own shared-data service gives its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SharedDataService.class),
                Robolectric.setupService(SharedDataService.class).onBind(null));
    }

    @After
    public void reset() {
        // Static state: the next test starts with no user type and without this test's account or shared user.
        CameraPermissionActivity.userType = null;
        AccountStore store = AccountStore.getInstance();
        store.removeAccount(app, store.getCurrentAccountId(app));
        store.clearSharedCredential(app);
        store.clearSharedTokenKey(app);
    }

    /** Taps the organizer button of a fresh launcher screen. */
    private MainActivity tapOrganizer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The first start shows the intro: its two pages are tapped through.
        main.findViewById(R.id.topImage).performClick();
        main.findViewById(R.id.topImage2).performClick();
        main.findViewById(R.id.organizer_button).performClick();
        return main;
    }

    /** Signs in through the SDK's screens; the sign-in page's redirect is handed to the WebView's client. */
    private void signIn(MainActivity main) throws Exception {
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, login.requestCode);
        Activity view = Robolectric.buildActivity(Class.forName(login.intent.getComponent().getClassName()).asSubclass(Activity.class), login.intent).setup().get();
        ShadowActivity.IntentForResult screen = null;
        for (int i = 0; i < 100 && screen == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            screen = shadowOf(view).getNextStartedActivityForResult();
        }
        OneTapLoginActivity page = Robolectric.buildActivity(OneTapLoginActivity.class, screen.intent).setup().get();
        WebView webView = page.loginFlow.getWebView();
        ApiClient client = new ApiClient();
        client.get(shadowOf(webView).getLastLoadedUrl(), null, null);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, client.responseHeaders.get("Location"), null);
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(view).receiveResult(screen.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).receiveResult(login.intent, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
    }

    /** Opens the sign-in redirect the launcher starts, and waits until the dashboard has the organizer. */
    private OrganizerDashboardActivity openRedirect(MainActivity main) throws Exception {
        Intent redirect = shadowOf(main).getNextStartedActivity();
        redirect.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(redirect, 0).activityInfo.name));
        assertEquals(OrganizerDashboardActivity.class.getName(), redirect.getComponent().getClassName());
        OrganizerDashboardActivity dashboard = Robolectric.buildActivity(OrganizerDashboardActivity.class, redirect).setup().get();
        for (int i = 0; i < 200 && dashboard.masterOrganizerGuid == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dashboard;
    }

    /** Organizer sign-in from the launcher: tokens and the organizer's id are stored; the redirect opens the dashboard; a second tap goes straight there. */
    @Test
    public void organizerSignsInAndOpensTheDashboard() throws Exception {
        MainActivity main = tapOrganizer();
        signIn(main);
        OrganizerDashboardActivity dashboard = openRedirect(main);
        assertEquals("ORG0001", PreferenceStore.open(app, "xml_organizer").getString("master_organizer_guid_key", ""));

        // Signed in, the first tap on Android 10+ issues the web sign-in cookies; later taps go straight to the dashboard.
        Intent next = shadowOf(tapOrganizer()).getNextStartedActivity();
        assertEquals(IssueCookieActivity.class.getName(), next.getComponent().getClassName());
        IssueCookieActivity cookie = Robolectric.buildActivity(IssueCookieActivity.class, next).setup().get();
        for (int i = 0; i < 200 && !cookie.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cookie.isFinishing());
        next = shadowOf(tapOrganizer()).getNextStartedActivity();
        assertEquals(OrganizerDashboardActivity.class.getName(), next.getComponent().getClassName());
    }
}
