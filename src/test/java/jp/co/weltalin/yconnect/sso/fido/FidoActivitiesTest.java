package jp.co.weltalin.yconnect.sso.fido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import api.ApiClient;
import app.account.AccountStore;
import app.compat2.Formatter;
import app.organizer.OrganizerSignInTest;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.AccountManagementActivity;
import jp.co.weltalin.yconnect.sso.AccountManagementWebActivity;
import jp.co.weltalin.yconnect.sso.LoginResult;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import sso.login.AuthUrlBuilder;
import standin.StandInServers;

/**
 * FIDO registration and sign-in from their screens, the setting screen and the promotion, against the sign-in stand-in. The
 * device's authenticator is the Play services stand-in: the intent of the PendingIntent it hands out is its result.
 */
@RunWith(RobolectricTestRunner.class)
public class FidoActivitiesTest {
    private static final String SERVICE_URL = "https://tickets.example/main/";
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        app = RuntimeEnvironment.getApplication();
        YJLoginManager.getInstance().initialize(app, "cid", "yj-56nn6://organizerdashboard");
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        // the shared-data service the FIDO log is pushed to binds to this app's own service
        OrganizerSignInTest.bindSharedDataService(app);
        // signed in: the app holds the user's ID token and the site's login cookies
        String page = AuthUrlBuilder.buildDefaultAuthorizationUri("none", SSOLoginTypeDetail.REQUEST_LOGIN).toString();
        String idToken = Uri.parse(redirectOf(page)).getQueryParameter("id_token");
        AccountStore.getInstance().saveCurrentAccountId(app, "ORG0001");
        AccountStore.getInstance().saveIdToken(app, "ORG0001", idToken);
        ApiClient session = new ApiClient();
        session.get(redirectOf("https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/slogin?token=" + idToken + "&snonce=" + YJLoginManager.getInstance().extraValue), null, null);
        Formatter.setCookies(app, session.cookies);
    }

    private static String redirectOf(String page) throws Exception {
        ApiClient client = new ApiClient();
        client.get(page, null, null);
        String location = client.responseHeaders.get("Location");
        return location.startsWith("/") ? Uri.parse(page).buildUpon().encodedPath("").encodedQuery(null).build() + location : location;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Hands the authenticator's result back; the WebView stand-in follows the hidden authorization page; the screen's result. */
    private LoginResult runToResult(Activity activity) throws Exception {
        ShadowActivity screen = shadowOf(activity);
        idleUntil(() -> screen.getLastIntentSenderRequest() != null || activity.isFinishing());
        ShadowActivity.IntentSenderRequest request = screen.getLastIntentSenderRequest();
        if (request != null) {
            Intent authenticatorResult = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
            screen.callOnActivityResult(request.requestCode, Activity.RESULT_OK, authenticatorResult);
            idleUntil(activity::isFinishing);
        }
        return LoginResult.Companion.fromIntent(screen.getResultIntent());
    }

    /** Runs the screen the parent started for the request code and hands its result back to the parent. */
    private void runChild(Activity parent, int requestCode) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        Activity child = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        runToResult(child);
        shadowOf(child).clearNextStartedActivities(); // the authenticator's
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private LoginResult register() throws Exception {
        Intent intent = FidoRegisterActivity.Companion.createIntent(app, SERVICE_URL, true);
        return runToResult(Robolectric.buildActivity(FidoRegisterActivity.class, intent).setup().get());
    }

    @Test
    public void registersThenSignsIn() throws Exception {
        assertEquals(SERVICE_URL, ((LoginResult.Success) register()).serviceUrl);

        Intent intent = FidoSignActivity.Companion.createIntent(app, SERVICE_URL, true, "login");
        LoginResult signedIn = runToResult(Robolectric.buildActivity(FidoSignActivity.class, intent).setup().get());
        assertEquals(SERVICE_URL, ((LoginResult.Success) signedIn).serviceUrl);

        // a second registration: the device already holds the key, and the failure keeps the session to go on from
        FidoRegisterException again = (FidoRegisterException) ((LoginResult.Failure) register()).error;
        assertTrue(again.isRegisterInvalidState());
        assertNotNull(again.session);
    }

    /** The setting screen: its sign attempt finds no key here, its button registers one; back from the device list, yes re-checks. */
    @Test
    public void accountManagementRegistersThisDevice() throws Exception {
        AccountManagementActivity screen = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        runChild(screen, 102);
        Button setting = screen.findViewById(R.id.appsso_button_setting);
        TextView status = screen.findViewById(R.id.appsso_textview_setting_status);
        assertEquals(View.VISIBLE, setting.getVisibility());

        setting.performClick();
        runChild(screen, 101);
        assertEquals("設定済み", status.getText().toString());
        assertEquals(View.GONE, setting.getVisibility());

        status.setText("");
        screen.findViewById(R.id.appsso_textview_device_list).performClick();
        ShadowActivity.IntentForResult list = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AccountManagementWebActivity.class.getName(), list.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(list.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 設定を更新しますか？
        shadowOf(Looper.getMainLooper()).idle();
        runChild(screen, 102);
        assertEquals("設定済み", status.getText().toString());
    }

    /** The promotion: its setting button registers this device, the completion's next hands the service URL back. */
    @Test
    public void promotionRegistersThisDevice() throws Exception {
        Intent start = new Intent(app, FidoPromotionActivity.class).putExtra("service_url", SERVICE_URL);
        FidoPromotionActivity screen = Robolectric.buildActivity(FidoPromotionActivity.class, start).setup().get();
        screen.findViewById(R.id.appsso_promotion_setting).performClick();
        runChild(screen, 100);

        screen.findViewById(R.id.appsso_promotion_completion_next).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(SERVICE_URL, shadowOf(screen).getResultIntent().getStringExtra("service_url"));
    }
}
