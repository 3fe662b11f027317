/*
 * Exercises the logout dialog screen and the screens it starts. Before each test the user is
 * signed in with client ID cid and the shared-data service is bound, and after it the user is
 * signed out. The positive button starts the logout screen for request code 200, and the test
 * checks the token, the cookies and the LiveData event. The neutral button starts the account
 * selection for code 201, and the test follows its sign-in page to success. Both tests close the
 * dialog screen by handing the child's result back.
 */
package jp.co.weltalin.yconnect.sso.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import app.compat2.Formatter;
import app.organizer.OrganizerSignInTest;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.SelectAccountLoginActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The logout dialog and the logout screen it starts, against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogoutInvisibleActivityTest {
    private Application app;
    private YJLoginManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = YJLoginManager.getInstance();
        // Signing in first gives a current account with an access token, which the first test
        // checks before logging out.
        OrganizerSignInTest.signIn(app, "cid");
        OrganizerSignInTest.bindSharedDataService(app);
    }

    @After
    public void tearDown() {
        OrganizerSignInTest.signOut(app);
    }

    /** Opens the dialog, taps a button; the screen the dialog starts with its request code. */
    private IntentForResult tap(ShowLogoutDialogActivity dialogActivity, int button) {
        // Idles so pending main-looper work, such as showing the dialog, runs before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles again so the click's effects, including the start for result, are done before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(dialogActivity).getNextStartedActivityForResult();
    }

    /** Logout from the dialog: the logout screen logs the current account out of the app and the web, reports it; both close. */
    @Test
    public void logsOutTheCurrentAccount() {
        assertNotNull(manager.getAccessToken(app));
        // Both cookies are set so hasNCookie is true before logout; the later false result then
        // shows that logout cleared them.
        Formatter.setCookies(app, new ArrayList<>(Arrays.asList("Y=v", "_n=v")));
        assertTrue(Formatter.hasNCookie(app));
        // setup with a Bundle builds the screen as if restored from saved state, and
        // onLogoutClicked on it must still start the logout screen with code 200.
        ShowLogoutDialogActivity recreated = Robolectric.buildActivity(ShowLogoutDialogActivity.class).setup(new Bundle()).get();
        recreated.onLogoutClicked(); // the logout button of the dialog restored with it
        assertEquals(200, shadowOf(recreated).getNextStartedActivityForResult().requestCode);
        // A second, freshly created screen takes the normal path through a real dialog tap.
        ShowLogoutDialogActivity dialogActivity = Robolectric.buildActivity(ShowLogoutDialogActivity.class).setup().get();
        IntentForResult started = tap(dialogActivity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(200, started.requestCode);

        // The logout screen completes inside setup: it is already finishing without any looper
        // idling or polling.
        LogoutInvisibleActivity activity = Robolectric.buildActivity(LogoutInvisibleActivity.class, started.intent).setup().get();

        assertTrue(activity.isFinishing());
        assertNull(manager.getAccessToken(app));
        assertFalse(Formatter.hasNCookie(app));
        assertEquals("onLogoutSuccess", manager.getLiveData().getValue().get("event"));
        // The result handed back is RESULT_CANCELED with no data, and the dialog screen still
        // finishes.
        shadowOf(dialogActivity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(dialogActivity.isFinishing());
    }

    /** Another account from the dialog: the account selection's sign-in page signs the user in; the dialog closes. */
    @Test
    public void signsInWithAnotherAccount() throws Exception {
        ShowLogoutDialogActivity dialogActivity = Robolectric.buildActivity(ShowLogoutDialogActivity.class).setup().get();
        // The neutral button is the other-account choice; it starts the selection screen with code
        // 201.
        IntentForResult started = tap(dialogActivity, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(201, started.requestCode);

        SelectAccountLoginActivity select = Robolectric.buildActivity(SelectAccountLoginActivity.class, started.intent).setup().get();
        for (int i = 0; i < 100 && !select.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(select.isFinishing());
        assertEquals("onLoginSuccess", manager.getLiveData().getValue().get("event"));
        // The login type detail in the event map tells this apart from a plain sign-in.
        assertEquals(SSOLoginTypeDetail.LOGIN_ANOTHER_ACCOUNT, manager.getLiveData().getValue().get("login_type_detail"));
        // The last URL the WebView loaded must ask for account selection through
        // prompt=select_account.
        assertEquals("select_account", Uri.parse(shadowOf(select.loginFlow.getWebView()).getLastLoadedUrl())
                .getQueryParameter("prompt"));
        // Passes the selection screen's own result code back, with no data, to close the dialog
        // screen.
        shadowOf(dialogActivity).receiveResult(started.intent, shadowOf(select).getResultCode(), null);
        assertTrue(dialogActivity.isFinishing());
    }
}
