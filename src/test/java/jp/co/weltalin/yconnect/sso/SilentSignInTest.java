package jp.co.weltalin.yconnect.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import app.account.AccountStore;
import app.account2.AccountSwitcher;
import app.compat2.Formatter;
import app.organizer.OrganizerSignInTest;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sdk.SharedDataService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's silent sign-in, re-sign-in, account switch and cookie screens, started as their callers do, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SilentSignInTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        assertEquals(null, OrganizerSignInTest.signIn(app, "cid"));
        // The host's part: binding the app's own shared-data service gives its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SharedDataService.class),
                Robolectric.setupService(SharedDataService.class).onBind(null));
    }

    static <T extends Activity> T runUntilFinished(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static Map<String, Object> lastEvent() {
        return YJLoginManager.getInstance().getLiveData().getValue();
    }

    /** The user another SDK app shares is signed in on the web (slogin), then silently in the app. */
    @Test
    public void zeroTapSignsInTheSharedUser() throws Exception {
        AccountStore.getInstance().clearAccountSession(app, YJLoginManager.getInstance().getCurrentUserId(app));
        runUntilFinished(ZeroTapLoginActivity.class, new Intent(app, ZeroTapLoginActivity.class));
        assertTrue(YJLoginManager.hasValidToken(app));
        assertEquals("onLoginSuccess", lastEvent().get("event"));
        assertEquals(SSOLoginTypeDetail.ZERO_TAP_LOGIN, lastEvent().get("login_type_detail"));
    }

    /** With the web login cookies, the current account is dropped and signed in again silently. */
    @Test
    public void getTokenSignsInAgainWithTheWebLogin() throws Exception {
        AccountSwitcher.Companion.switchAccount(app);
        String oldToken = YJLoginManager.getInstance().getAccessToken(app);
        runUntilFinished(GetTokenAsyncTaskActivity.class, new Intent(app, GetTokenAsyncTaskActivity.class));
        assertTrue(YJLoginManager.hasValidToken(app));
        assertTrue(!oldToken.equals(YJLoginManager.getInstance().getAccessToken(app)));
        assertEquals(SSOLoginTypeDetail.YCONNECT_LOGIN, lastEvent().get("login_type_detail"));
    }

    /** The cookie screen issues the signed-in user's web login cookies. */
    @Test
    public void issueCookieSetsTheWebLoginCookies() throws Exception {
        assertFalse(Formatter.hasNCookie(app));
        runUntilFinished(IssueCookieActivity.class, new Intent(app, IssueCookieActivity.class));
        assertTrue(Formatter.hasNCookie(app));
    }

    /** Switching to a known account signs it in on the web and reports the switch. */
    @Test
    public void switchAccountReportsTheSwitch() throws Exception {
        String yid = YJLoginManager.getInstance().getCurrentUserId(app);
        runUntilFinished(SwitchAccountActivity.class, new Intent(app, SwitchAccountActivity.class).putExtra("EXTRA_YID", yid));
        assertEquals("onSwitchSuccess", lastEvent().get("event"));
        assertTrue(Formatter.hasNCookie(app));
    }
}
