package jp.co.weltalin.yconnect.sso.chrome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.customtabs.CustomTabsHelper;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sso.login.AuthUrlBuilder;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class ChromeZeroTapLoginActivityTest {
    /** The Custom Tab (the browser stand-in) hands its redirect to yj-56nn6://organizerdashboard back; it signs the user in. */
    @Test
    public void signsInFromTheCustomTabRedirect() throws Exception {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        YJLoginManager manager = YJLoginManager.getInstance();
        manager.initialize(app, "cid", "yj-56nn6://organizerdashboard");
        CustomTabsHelper.getInstance().openUrl(Robolectric.setupActivity(Activity.class), "com.android.chrome",
                AuthUrlBuilder.buildDefaultAuthorizationUri("none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN));
        shadowOf(Looper.getMainLooper()).idle();
        Intent redirect = shadowOf(app).getNextStartedActivity(); // the latest start: the browser's, after the tab's
        assertEquals("yj-56nn6", redirect.getScheme());
        assertEquals("com.android.chrome", shadowOf(app).getNextStartedActivity().getPackage());

        ChromeZeroTapLoginActivity activity = Robolectric.buildActivity(ChromeZeroTapLoginActivity.class, redirect).setup().get();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertTrue(YJLoginManager.hasValidToken(app));
        assertEquals("onLoginSuccess", manager.getLiveData().getValue().get("event"));
    }
}
