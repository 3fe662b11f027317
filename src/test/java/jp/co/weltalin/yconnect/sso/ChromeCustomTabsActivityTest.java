/*
 * Checks that ChromeCustomTabsActivity opens its EXTRA_URL in a Custom Tab of the installed
 * browser and finishes once it is resumed after the tab. The browser is registered through
 * BrowserSyncActivityTest.installBrowser. CustomTabsHelper's cached package name is cleared after
 * the test so that the next test looks up its browser again.
 */
package jp.co.weltalin.yconnect.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.customtabs.CustomTabsHelper;
import jp.co.weltalin.yconnect.sso.browsersync.BrowserSyncActivityTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChromeCustomTabsActivityTest {
    @After
    public void reset() {
        CustomTabsHelper.cachedPackageName = null;
    }

    /** Dialog 204 of the setting screen opens the device page so: in a Custom Tab; back from the tab, the screen closes. */
    @Test
    public void opensTheUrlInACustomTabAndClosesOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        BrowserSyncActivityTest.installBrowser(app);
        String page = "https://account.edit.weltalin.co.jp/manage_auth_device";
        Intent start = new Intent(app, ChromeCustomTabsActivity.class).putExtra("EXTRA_URL", page);
        ActivityController<ChromeCustomTabsActivity> controller = Robolectric.buildActivity(ChromeCustomTabsActivity.class, start).setup();
        // Idling the main looper runs the work the activity posted during setup, so the tab's
        // intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent tab = shadowOf(app).getNextStartedActivity();
        // The tab is aimed at the package installBrowser registered, and it carries the page as
        // its data.
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals(page, tab.getDataString());
        assertFalse(controller.get().isFinishing());
        // Pausing and resuming again plays the return from the tab; the activity is still open
        // after the first resume and finishing only after this one.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
