/*
 * Tests BrowserSyncActivity: after a confirmation dialog it opens a sign-in page in a Custom Tab,
 * then reads the outcome from a redirect to its own URI scheme that carries a nonce and a code.
 * Each test starts signed in, with the _n cookie set and a browser installed. Afterwards the
 * cached browser package is cleared and the current account removed, because both outlive a single
 * test. The first test runs the whole round trip. The second feeds redirects directly in through
 * onNewIntent and checks the toast shown for each code.
 */
package jp.co.weltalin.yconnect.sso.browsersync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import app.account.AccountStore;
import app.compat2.Formatter;
import app.customtabs.CustomTabsHelper;
import app.organizer.OrganizerSignInTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserSyncActivityTest {
    /**
     * Robolectric sets up the application before the test object is created, so it can already be
     * used in field initializers such as the start intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A Custom Tabs browser on the device: the browser stand-in opens its tabs. */
    public static void installBrowser(Application app) {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.android.chrome";
        browser.versionName = "120.0.6099.43";
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Installing the package makes the package manager list it, with its versionName.
        packages.installPackage(browser);
        ComponentName tabs = new ComponentName(browser.packageName, "CustomTabsService");
        packages.addServiceIfNotPresent(tabs);
        String action = "android.support.customtabs.action.CustomTabsService";
        // A service with the Custom Tabs action filter is what marks the package as supporting
        // tabs when services are queried for that action.
        packages.addIntentFilterForService(tabs, new IntentFilter(action));
        // Lets a bindService call for that action and package connect to the registered service,
        // with a null binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(tabs.getPackageName()), tabs, null);
    }

    private final Intent start = new Intent(app, BrowserSyncActivity.class).putExtra("browsersync_urischeme", "yj-56nn6://browsersync");

    @Before
    public void signIn() throws Exception {
        OrganizerSignInTest.signIn(app, "cid");
        Formatter.setCookies(app, new ArrayList<>(List.of("_n=1"))); // the site's login cookie of the app's web sign-in
        installBrowser(app);
    }

    @After
    public void reset() {
        CustomTabsHelper.cachedPackageName = null;
        AccountStore store = AccountStore.getInstance();
        // Removes the account that signIn made current, so the next test's sign-in starts from an
        // empty store.
        store.removeAccount(app, store.getCurrentAccountId(app));
    }

    /** Yes on the prompt: the service token, the sign-in page in a Custom Tab, its redirect back with the nonce and code 12000. */
    @Test
    public void signsTheBrowserInAndComesBack() throws Exception {
        ActivityController<BrowserSyncActivity> controller = Robolectric.buildActivity(BrowserSyncActivity.class, start).setup();

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent redirect = null;
        // Polls at most 200 times, 25 ms apart, and skips started activities that are not the
        // redirect, such as the Custom Tab, until an intent with the yj-56nn6 scheme appears.
        for (int i = 0; i < 200 && redirect == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            redirect = next != null && "yj-56nn6".equals(next.getScheme()) ? next : null;
        }
        assertTrue(controller.get().chromeLaunched);
        assertEquals(controller.get().nonce, redirect.getData().getQueryParameter("nonce"));
        // The redirect resolves to BrowserSyncActivity itself, so it comes back to the screen that
        // opened the tab.
        assertEquals(BrowserSyncActivity.class.getName(), app.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);

        // Replays the return from the tab: stop, onNewIntent with the redirect, restart, start and
        // resume. Within that sequence the screen finishes and shows its success toast.
        controller.pause().stop().newIntent(redirect).restart().start().resume();
        assertTrue(controller.get().isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("でブラウザーにログインしました"));
    }

    /** The redirect's nonce must be the screen's (else 不正な操作); 12001/12002 are signed in already, 13xxx/14xxx failed. */
    @Test
    public void redirectCodes() {
        // Three cases: a code for a browser that is already signed in, a failure code, and the
        // success code 12000 with a wrong nonce, which must give the invalid-operation message
        // instead of success.
        String[][] cases = {{"12001", "すでにブラウザーでログイン中です"}, {"14001", "ブラウザーのログインに失敗しました"}, {"12000", "不正な操作が行われました"}};
        for (String[] c : cases) {
            ActivityController<BrowserSyncActivity> controller = Robolectric.buildActivity(BrowserSyncActivity.class, start).setup();
            // Only the last case, recognised by its expected message, sends a nonce other than the
            // screen's own.
            String nonce = c[1].startsWith("不正") ? "other" : controller.get().nonce;
            // Each case builds a fresh activity with its own nonce; pause, newIntent and resume
            // deliver the redirect as if it arrived while the screen was open.
            controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yj-56nn6://browsersync?nonce=" + nonce + "&code=" + c[0]))).resume();
            assertTrue(controller.get().isFinishing());
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
