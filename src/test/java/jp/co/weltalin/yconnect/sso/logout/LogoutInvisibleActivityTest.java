package jp.co.weltalin.yconnect.sso.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.account.AccountStore;
import jp.co.weltalin.yconnect.YJLoginManager;
import oauth.Token;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutInvisibleActivityTest {
    /** The logout screen logs the current account out, reports it as a login event and closes. */
    @Test
    public void logsOutTheCurrentAccount() {
        Application app = RuntimeEnvironment.getApplication();
        YJLoginManager manager = YJLoginManager.getInstance();
        manager.initialize(app, "cid", "yj-56nn6://organizerdashboard");
        AccountStore store = AccountStore.getInstance();
        store.saveAccessToken(app, "u1", new Token("at", System.currentTimeMillis() / 1000 + 3600, "rt"));
        store.saveCurrentAccountId(app, "u1");
        assertEquals("at", manager.getAccessToken(app));

        LogoutInvisibleActivity activity = Robolectric.buildActivity(LogoutInvisibleActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertNull(manager.getAccessToken(app));
        assertEquals("onLogoutSuccess", manager.getLiveData().getValue().get("event"));
    }
}
