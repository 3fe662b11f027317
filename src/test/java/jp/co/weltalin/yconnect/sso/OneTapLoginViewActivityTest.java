package jp.co.weltalin.yconnect.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsResult;

import app.account.AccountStore;
import app.organizer.OrganizerSignInTest;
import jp.co.weltalin.yconnect.YJLoginManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The app's sign-in entry (launchOneTapLogin): the one-tap page of the shared user and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginViewActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        YJLoginManager.getInstance().initialize(app, "cid", "yj-56nn6://organizerdashboard");
        AccountStore.getInstance().clearSharedCredential(app); // another test's sign-in may have left its user shared
        OrganizerSignInTest.bindSharedDataService(app);
    }

    @After
    public void tearDown() {
        OrganizerSignInTest.signOut(app);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private OneTapLoginViewActivity launch() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        YJLoginManager.getInstance().launchOneTapLogin(caller, 200);
        return Robolectric.buildActivity(OneTapLoginViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** Signed in (the ID token shared), the page shows the user; the page's button sends message. */
    private OneTapLoginViewActivity pageAfter(String message) throws Exception {
        OrganizerSignInTest.signIn(app, "cid");
        OneTapLoginViewActivity view = launch();
        for (int i = 0; i < 100 && view.webView == null; i++) {
            idle();
        }
        assertTrue(shadowOf(view.webView).getLastLoadDataWithBaseURL().data.contains("organizer1"));
        JsResult result = new JsResult(r -> { });
        shadowOf(view.webView).getWebChromeClient().onJsAlert(view.webView, null, message, result);
        assertTrue(result.getResult());
        idle();
        return view;
    }

    /** With no user shared by another app it goes on to the sign-in screen. */
    @Test
    public void opensTheSignInScreenWithoutASharedUser() throws Exception {
        OneTapLoginViewActivity view = launch();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(view).getNextStartedActivity();
        }
        assertEquals(OneTapLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** "login" signs the shown user in on the sign-in screen with the shared ID token and snonce. */
    @Test
    public void loginSignsTheSharedUserIn() throws Exception {
        OneTapLoginViewActivity view = pageAfter("login");
        Intent next = shadowOf(view).getNextStartedActivity();
        assertEquals(OneTapLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AccountStore.getInstance().getSharedCredential(app), next.getStringExtra("token"));
        assertEquals(AccountStore.getInstance().getSharedSnonce(app), next.getStringExtra("snonce"));
        assertTrue(view.isFinishing());
    }

    /** "change" opens the account selection; its result closes the page. */
    @Test
    public void changeOpensTheAccountSelection() throws Exception {
        OneTapLoginViewActivity view = pageAfter("change");
        IntentForResult next = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(SelectAccountLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertFalse(view.isFinishing());
        shadowOf(view).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(view.isFinishing());
    }

    /** "delete", confirmed: the shared ID token and the account are deleted, and the sign-in screen opens. */
    @Test
    public void deleteRemovesTheSignInAndAsksAgain() throws Exception {
        OneTapLoginViewActivity view = pageAfter("delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IntentForResult next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(view).getNextStartedActivityForResult();
        }
        assertEquals(OneTapLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(OneTapLoginViewActivity.REQUESTCODE_REQUESTLOGIN, next.requestCode);
        assertNull(AccountStore.getInstance().getSharedCredential(app));
        assertNull(YJLoginManager.getInstance().getAccessToken(app));
    }

    /** Back asks the page whether its settings are open; "true" toggles them, "false" closes the page. */
    @Test
    public void backAsksThePage() throws Exception {
        OneTapLoginViewActivity view = pageAfter("true");
        assertEquals("javascript:tglSetting()", shadowOf(view.webView).getLastLoadedUrl());
        view.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:alert(isSet)", shadowOf(view.webView).getLastLoadedUrl());
        shadowOf(view.webView).getWebChromeClient().onJsAlert(view.webView, null, "false", new JsResult(r -> { }));
        assertTrue(view.isFinishing());
    }
}
