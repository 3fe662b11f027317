package jp.co.weltalin.yconnect.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import app.account.AccountStore;
import app.account2.AccountSwitcher;
import app.compat2.Formatter;
import app.organizer.OrganizerSignInTest;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.deeplink.DeepLinkLoginActivity;
import jp.co.weltalin.yconnect.sso.deeplink.ShowUserSelectViewActivity;
import org.json.JSONObject;
import org.junit.After;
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
        OrganizerSignInTest.bindSharedDataService(app);
    }

    /** The account store is kept for the process: the next test starts without this one's account or shared user. */
    @After
    public void signOut() {
        OrganizerSignInTest.signOut(app);
    }

    private static <T extends Activity> T runUntilFinished(Class<T> screen, Intent intent) throws Exception {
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

    /** The user another SDK app shares is signed in on the web (slogin, with the shared snonce), then silently in the app. */
    @Test
    public void zeroTapSignsInTheSharedUser() throws Exception {
        AccountStore.getInstance().clearAccountSession(app, YJLoginManager.getInstance().getCurrentUserId(app));
        YJLoginManager.getInstance().extraValue = null;
        runUntilFinished(ZeroTapLoginActivity.class, new Intent(app, ZeroTapLoginActivity.class));
        assertEquals(AccountStore.getInstance().getSharedSnonce(app), YJLoginManager.getInstance().extraValue);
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

    /** Without a signed-in user, the deep link's token signs its user in on the web (slogin), then silently in the app. */
    @Test
    public void deepLinkSignsInItsUser() throws Exception {
        AccountStore.getInstance().clearAccountSession(app, YJLoginManager.getInstance().getCurrentUserId(app));
        assertFalse(YJLoginManager.hasValidToken(app));
        Intent link = new Intent(app, DeepLinkLoginActivity.class)
                .putExtra("dlToken", AccountStore.getInstance().getSharedCredential(app)).putExtra("snonce", "s1");
        runUntilFinished(DeepLinkLoginActivity.class, link);
        assertTrue(YJLoginManager.hasValidToken(app));
        assertEquals(SSOLoginTypeDetail.DEEP_LINK_LOGIN, lastEvent().get("login_type_detail"));
    }

    /** A deep link whose token names another user (other2) than the signed-in one. */
    private DeepLinkLoginActivity deepLinkForAnotherUser() throws Exception {
        String[] jwt = AccountStore.getInstance().getSharedCredential(app).split("\\.");
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8)).put("yid", "other2");
        String otherToken = jwt[0] + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "." + jwt[2];
        Intent link = new Intent(app, DeepLinkLoginActivity.class).putExtra("dlToken", otherToken).putExtra("snonce", "s1");
        DeepLinkLoginActivity deepLink = Robolectric.buildActivity(DeepLinkLoginActivity.class, link).setup().get();
        return deepLink;
    }

    /** A deep link for another user asks which one to use (the chooser page); keeping the current one ends there. */
    @Test
    public void deepLinkForAnotherUserAsksAndKeepsTheCurrentOne() throws Exception {
        DeepLinkLoginActivity deepLink = deepLinkForAnotherUser();
        Intent ask = shadowOf(deepLink).getNextStartedActivityForResult().intent;
        assertEquals("other2", ask.getStringExtra("yid_src"));

        ShowUserSelectViewActivity chooser = Robolectric.buildActivity(ShowUserSelectViewActivity.class, ask).setup().get();
        WebView page = chooser.findViewById(R.id.webview_show_promotion_view);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("other2"));
        shadowOf(page).getWebChromeClient().onJsAlert(page, null, "login_dst", new JsResult(r -> { }));
        assertTrue(chooser.isFinishing());
        shadowOf(deepLink).receiveResult(ask, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        assertTrue(deepLink.isFinishing());
        assertEquals("organizer1", AccountStore.getInstance().getCurrentIdTokenObject(app).yid);
    }

    /** The chooser's page fails to load (cancelled, an empty result): the other user is not signed in, logout is started. */
    @Test
    public void deepLinkForAnotherUserWhoseChooserFailsLogsOut() throws Exception {
        DeepLinkLoginActivity deepLink = deepLinkForAnotherUser();
        Intent ask = shadowOf(deepLink).getNextStartedActivityForResult().intent;
        shadowOf(deepLink).receiveResult(ask, Activity.RESULT_CANCELED, new Intent().putExtras(new Bundle()));

        assertEquals(201, shadowOf(deepLink).getNextStartedActivityForResult().requestCode);
        assertEquals("organizer1", AccountStore.getInstance().getCurrentIdTokenObject(app).yid);
    }
}
