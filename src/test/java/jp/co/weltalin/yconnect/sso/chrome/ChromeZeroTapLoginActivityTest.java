/*
 * Drives the Custom Tabs sign-in end to end under Robolectric. The test fakes an installed browser
 * whose Custom Tabs service binds, starts the starter screen from the sso package, and reads the
 * two activities it started. It then feeds the redirect intent to this package's
 * ChromeZeroTapLoginActivity and polls until that screen signs the user in. An @After hook clears
 * the static CustomTabsHelper fields and signs out, so each test starts without the previous one's
 * browser or account.
 */
package jp.co.weltalin.yconnect.sso.chrome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;

import app.customtabs.CustomTabsHelper;
import app.organizer.OrganizerSignInTest;
import jp.co.weltalin.yconnect.YJLoginManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ChromeZeroTapLoginActivityTest {
    /**
     * The same action string registers the browser's intent filter and keys the faked bindService
     * below, so the two must match.
     */
    private static final String CUSTOM_TABS = "android.support.customtabs.action.CustomTabsService";

    /** The found browser, the session and the account store are kept for the process. */
    @After
    public void forgetTheBrowserAndTheUser() {
        CustomTabsHelper.cachedPackageName = null;
        CustomTabsHelper.instance = null;
        OrganizerSignInTest.signOut(RuntimeEnvironment.getApplication());
    }

    /**
     * The silent sign-in screen binds the browser's Custom Tabs service and opens the authorization in a Custom Tab (the
     * browser stand-in); the tab's redirect to yj-56nn6://organizerdashboard signs the user in.
     */
    @Test
    public void signsInThroughACustomTab() throws Exception {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        YJLoginManager manager = YJLoginManager.getInstance();
        // The redirect URI given here is what the test later expects as the scheme of the redirect
        // intent.
        manager.initialize(app, "cid", "yj-56nn6://organizerdashboard");
        // The host's part: an installed Custom Tabs browser whose service binds.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.android.chrome";
        browser.versionName = "120.0.6099.43";
        packages.installPackage(browser);
        // The service and its filter let a query for the Custom Tabs action find the browser; the
        // bindService mapping then hands back a plain Binder for an intent with that action and
        // package.
        ComponentName service = new ComponentName(browser.packageName, "CustomTabsService");
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(CUSTOM_TABS));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(CUSTOM_TABS).setPackage(browser.packageName), service, new Binder());

        // Fully qualified because this is the starter screen in the sso package, not the
        // same-named class of this test's package used further down.
        jp.co.weltalin.yconnect.sso.ChromeZeroTapLoginActivity starter =
                Robolectric.buildActivity(jp.co.weltalin.yconnect.sso.ChromeZeroTapLoginActivity.class).setup().get();
        // Runs pending main-looper work, including the service connection callback, so the starter
        // can open the tab and finish before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(starter.isFinishing());
        Intent redirect = shadowOf(app).getNextStartedActivity(); // the latest start: the browser's, after the tab's
        assertEquals("yj-56nn6", redirect.getScheme());
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(browser.packageName, tab.getPackage());
        assertTrue(tab.getExtras().getBinder("android.support.customtabs.extra.SESSION") != null); // the connection's session

        // The redirect intent, carrying the yj-56nn6 URI, is given to this package's screen as if
        // the browser had delivered it.
        ChromeZeroTapLoginActivity activity = Robolectric.buildActivity(ChromeZeroTapLoginActivity.class, redirect).setup().get();
        // Polls up to 100 times at 50 ms (about 5 seconds), idling the main looper each round; the
        // sleep gives work outside the looper time to finish.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The loop ends quietly on timeout, so this assertion is what reports a sign-in that never
        // finished.
        assertTrue(activity.isFinishing());
        assertTrue(YJLoginManager.hasValidToken(app));
        // The manager's LiveData holds a map whose event key names the last callback.
        assertEquals("onLoginSuccess", manager.getLiveData().getValue().get("event"));
    }
}
