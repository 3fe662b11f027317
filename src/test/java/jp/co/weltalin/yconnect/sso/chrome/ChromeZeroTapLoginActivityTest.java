package jp.co.weltalin.yconnect.sso.chrome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import api.ApiClient;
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
    /** The Custom Tab's redirect to yj-56nn6://organizerdashboard signs the user in (tokens, then web cookies). */
    @Test
    public void signsInFromTheCustomTabRedirect() throws Exception {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        YJLoginManager manager = YJLoginManager.getInstance();
        manager.initialize(app, "cid", "yj-56nn6://organizerdashboard");
        ApiClient tab = new ApiClient();
        tab.get(AuthUrlBuilder.buildDefaultAuthorizationUri("none", SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN).toString(), null, null);
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(tab.responseHeaders.get("Location")));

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
