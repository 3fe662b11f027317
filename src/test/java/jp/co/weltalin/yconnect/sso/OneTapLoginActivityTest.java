/*
 * Runs OneTapLoginActivity and PromotionLoginActivity until they finish, and checks that each one
 * has signed the user in: RESULT_OK, a valid token and an onLoginSuccess event on the manager's
 * LiveData. Before any screen is built, setUp starts StandInServers, initializes the
 * YJLoginManager singleton with the client ID and scheme used in the other SDK tests, and binds
 * the shared-data service. The shared-user case first gets an ID token through a prompt=none
 * authorization request and then passes it in the intent.
 */
package jp.co.weltalin.yconnect.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import api.ApiClient;
import app.organizer.OrganizerSignInTest;
import jp.co.weltalin.android.psmorganizer.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import sso.login.AuthUrlBuilder;
import standin.StandInServers;

/** The sign-in screen against the sign-in stand-in; the WebView stand-in loads its page. */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginActivityTest {
    private Application app;
    private YJLoginManager manager;

    @Before
    public void setUp() {
        StandInServers.start();
        app = RuntimeEnvironment.getApplication();
        manager = YJLoginManager.getInstance();
        manager.initialize(app, "cid", "yj-56nn6://organizerdashboard");
        OrganizerSignInTest.bindSharedDataService(app);
    }

    /**
     * Returns the Location header of a GET to page; signsInTheSharedUserWithoutAsking takes the ID
     * token from the query of this redirect.
     */
    private static String redirectOf(String page) throws Exception {
        ApiClient client = new ApiClient();
        client.get(page, null, null);
        return client.responseHeaders.get("Location");
    }

    /**
     * Polls at most 100 times, 50 ms apart (about 5 seconds), and idles the main looper each time
     * so that results posted to it are delivered. It stops as soon as the activity is finishing,
     * then checks the result code, the token and the last LiveData event.
     */
    private void waitForSignIn(OneTapLoginActivity activity) throws Exception {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(YJLoginManager.hasValidToken(app));
        assertEquals("onLoginSuccess", manager.getLiveData().getValue().get("event"));
    }

    /** The promotion page: its display time is kept; "login" opens the promotion's sign-in, whose result closes it. */
    @Test
    public void promotionPageSignsInThroughItsLoginButton() throws Exception {
        // An empty CustomizeViewInfo is enough: the page loaded without it still holds the login
        // button's alert('login') call.
        Intent start = new Intent(app, ShowPromotionViewActivity.class).putExtra("customViewInfo", new CustomizeViewInfo());
        ShowPromotionViewActivity promotion = Robolectric.buildActivity(ShowPromotionViewActivity.class, start).setup().get();
        assertTrue(shadowOf(promotion.webView).getLastLoadDataWithBaseURL().data.contains("alert('login')"));
        // Showing the page writes its display time into the "YconnectAppLoginData" preferences.
        assertTrue(app.getSharedPreferences("YconnectAppLoginData", 0).contains("login_promotion_dialog_display_time"));
        // Calls the WebChromeClient's onJsAlert directly with "login", as the page's button would;
        // the JsResult's listener does nothing.
        shadowOf(promotion.webView).getWebChromeClient().onJsAlert(promotion.webView, null, "login", new JsResult(r -> { }));
        ShadowActivity.IntentForResult next = shadowOf(promotion).getNextStartedActivityForResult();
        assertEquals(PromotionLoginActivity.class.getName(), next.intent.getComponent().getClassName());

        // The promotion's sign-in is built from the intent the promotion started for a result, so
        // it runs with exactly the extras the promotion gave it.
        PromotionLoginActivity login = Robolectric.buildActivity(PromotionLoginActivity.class, next.intent).setup().get();
        waitForSignIn(login);
        assertEquals(SSOLoginTypeDetail.PROMOTION_LOGIN, manager.getLiveData().getValue().get("login_type_detail"));
        // The authorization URL loaded in the sign-in WebView carries
        // login_type_detail=app_promotion.
        assertEquals("app_promotion", Uri.parse(shadowOf((WebView) login.findViewById(R.id.appsso_webview_authorization))
                .getLastLoadedUrl()).getQueryParameter("login_type_detail"));
        // Delivering RESULT_OK for that intent is what finishes the promotion page.
        shadowOf(promotion).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(promotion.isFinishing());
    }

    /** Without a shared user the screen shows the sign-in page; its redirect signs the user in. */
    @Test
    public void signsInOnTheSignInPage() throws Exception {
        OneTapLoginActivity activity = Robolectric.buildActivity(OneTapLoginActivity.class).setup().get();
        waitForSignIn(activity);
    }

    /** With a shared ID token the user is signed in on the web (slogin cookies), then silently in the app. */
    @Test
    public void signsInTheSharedUserWithoutAsking() throws Exception {
        // With prompt "none" the authorization endpoint issues an ID token without showing a
        // sign-in page; redirectOf takes it from the redirect.
        String page = AuthUrlBuilder.buildDefaultAuthorizationUri("none", SSOLoginTypeDetail.REQUEST_LOGIN).toString();
        String sharedIdToken = Uri.parse(redirectOf(page)).getQueryParameter("id_token");
        Intent intent = new Intent(app, OneTapLoginActivity.class).putExtra("token", sharedIdToken).putExtra("snonce", "s1");
        OneTapLoginActivity activity = Robolectric.buildActivity(OneTapLoginActivity.class, intent).setup().get();
        waitForSignIn(activity);
        WebView webView = activity.findViewById(R.id.appsso_webview_authorization);
        // When a token is given, the screen makes its own authorization request with prompt=none.
        assertEquals("none", Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("prompt"));
    }
}
