package jp.co.weltalin.android.psmorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import java.time.Duration;

import api.ApiClient;
import app.account.AccountStore;
import app.organizer.EventMap;
import app.organizer.OrganizerSignInTest;
import jp.co.weltalin.yconnect.sso.AccountManagementActivity;
import jp.co.weltalin.yconnect.sso.AccountManagementWebActivity;
import jp.co.weltalin.yconnect.sso.IssueCookieActivity;
import jp.co.weltalin.yconnect.sso.OneTapLoginActivity;
import oauth.Token;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServers;
import storage.PreferenceStore;

/** The organizer's jobs from the launcher, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class OrganizerJobsTest {
    private Application app;

    @Before
    public void setUp() {
        StandInServers.start();
        app = RuntimeEnvironment.getApplication();
        OrganizerSignInTest.bindSharedDataService(app);
    }

    @After
    public void reset() {
        // Static state: the next test starts with no user type and without this test's account or shared user.
        CameraPermissionActivity.userType = null;
        System.clearProperty("standin.offline");
        System.clearProperty("standin.moreEvents");
        OrganizerSignInTest.signOut(app);
        AccountStore.getInstance().clearSharedTokenKey(app);
    }

    /** Taps the organizer button of a fresh launcher screen. */
    private MainActivity tapOrganizer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The first start shows the intro: its two pages are tapped through.
        main.findViewById(R.id.topImage).performClick();
        main.findViewById(R.id.topImage2).performClick();
        main.findViewById(R.id.organizer_button).performClick();
        return main;
    }

    /** Signs in through the SDK's screens; the sign-in page's redirect is handed to the WebView's client. */
    private void signIn(MainActivity main) throws Exception {
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, login.requestCode);
        Activity view = Robolectric.buildActivity(Class.forName(login.intent.getComponent().getClassName()).asSubclass(Activity.class), login.intent).setup().get();
        ShadowActivity.IntentForResult screen = null;
        for (int i = 0; i < 100 && screen == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            screen = shadowOf(view).getNextStartedActivityForResult();
        }
        OneTapLoginActivity page = Robolectric.buildActivity(OneTapLoginActivity.class, screen.intent).setup().get();
        WebView webView = page.loginFlow.getWebView();
        ApiClient client = new ApiClient();
        client.get(shadowOf(webView).getLastLoadedUrl(), null, null);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, client.responseHeaders.get("Location"), null);
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(view).receiveResult(screen.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).receiveResult(login.intent, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
    }

    /** Opens the sign-in redirect the launcher starts, and waits until the dashboard has the organizer. */
    private OrganizerDashboardActivity openRedirect(MainActivity main) throws Exception {
        Intent redirect = shadowOf(main).getNextStartedActivity();
        redirect.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(redirect, 0).activityInfo.name));
        assertEquals(OrganizerDashboardActivity.class.getName(), redirect.getComponent().getClassName());
        OrganizerDashboardActivity dashboard = Robolectric.buildActivity(OrganizerDashboardActivity.class, redirect).setup().get();
        for (int i = 0; i < 200 && dashboard.masterOrganizerGuid == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dashboard;
    }

    /** Organizer sign-in from the launcher: tokens and the organizer's id are stored; the redirect opens the dashboard; a second tap goes straight there. */
    @Test
    public void organizerSignsInAndOpensTheDashboard() throws Exception {
        MainActivity main = tapOrganizer();
        signIn(main);
        OrganizerDashboardActivity dashboard = openRedirect(main);
        assertEquals("ORG0001", PreferenceStore.open(app, "xml_organizer").getString("master_organizer_guid_key", ""));

        // Signed in, the first tap on Android 10+ issues the web sign-in cookies, then opens the dashboard; later taps go straight there.
        MainActivity second = issueCookies();
        assertEquals("ORG0001", openRedirect(second).masterOrganizerGuid);
        Intent next = shadowOf(tapOrganizer()).getNextStartedActivity();
        assertEquals(OrganizerDashboardActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A signed-in organizer's tap: the cookie step runs, and ends by opening the dashboard. */
    private MainActivity issueCookies() throws InterruptedException {
        MainActivity main = tapOrganizer();
        ShadowActivity.IntentForResult step = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IssueCookieActivity.class.getName(), step.intent.getComponent().getClassName());
        IssueCookieActivity cookie = Robolectric.buildActivity(IssueCookieActivity.class, step.intent).setup().get();
        waitFor(cookie::isFinishing);
        shadowOf(main).receiveResult(step.intent, shadowOf(cookie).getResultCode(), shadowOf(cookie).getResultIntent());
        return main;
    }

    /** After the sign-in's cookie step, the account screen's device list loads its page once with those cookies: no new sign-in. */
    @Test
    public void devicePageLoadsWithTheSignInCookies() throws Exception {
        MainActivity main = tapOrganizer();
        signIn(main);
        openRedirect(main);
        issueCookies();
        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        account.findViewById(R.id.appsso_textview_device_list).performClick();
        ShadowActivity.IntentForResult list;
        do {
            list = shadowOf(account).getNextStartedActivityForResult();
        } while (list.requestCode != 100);
        shadowOf(account).clearNextStartedActivities();
        AccountManagementWebActivity page = Robolectric.buildActivity(AccountManagementWebActivity.class, list.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("https://account.edit.site.example/manage_auth_device",
                shadowOf((WebView) page.findViewById(R.id.appsso_webview)).getLastLoadedUrl());
    }

    /** Signs in from the launcher; the dashboard once its first list is in. */
    private OrganizerDashboardActivity signedInDashboard() throws Exception {
        MainActivity main = tapOrganizer();
        signIn(main);
        OrganizerDashboardActivity dashboard = openRedirect(main);
        waitFor(() -> !dashboard.events.isEmpty() && !dashboard.loadingDialog.isShowing());
        return dashboard;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The dashboard: facility rows, 0/1/2 selected, reception of several and of one, the QR overlay and its mail, the ended
     * tab's event with its order summary; from the menu the settings with the signed-in id, and the list refresh.
     */
    @Test
    public void dashboardSelectsEventsAndOpensReception() throws Exception {
        OrganizerDashboardActivity dashboard = signedInDashboard();
        assertEquals(4, dashboard.events.size());
        View row = dashboard.listAdapter.getView(0, null, dashboard.eventListView);
        assertEquals("F001", text(row, R.id.text_event_card_id));
        assertEquals(View.GONE, row.findViewById(R.id.table_ticket_sales).getVisibility());

        View start = dashboard.findViewById(R.id.btn_start_multi_checkin);
        start.performClick();
        assertEquals("受付管理の対象が選択されていません。", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.check_box_dashboard).performClick();
        start.performClick();
        assertEquals("受付する対象を２つ以上選択してください。", ShadowToast.getTextOfLatestToast());
        dashboard.listAdapter.getView(1, null, dashboard.eventListView).findViewById(R.id.check_box_dashboard).performClick();
        start.performClick();
        Intent several = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(OrganizerReceptionActivity.class.getName(), several.getComponent().getClassName());
        assertEquals(2, ((EventMap) several.getSerializableExtra("checked_event_info_list_map")).events.size());
        row.findViewById(R.id.partylist_manage_layout).performClick();
        Intent one = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(1, ((EventMap) one.getSerializableExtra("checked_event_info_list_map")).events.size());

        row.findViewById(R.id.assistant_qr_layout).performClick();
        waitFor(() -> dashboard.findViewById(R.id.assistant_qr_relative_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.assistant_qr_relative_layout).getVisibility());
        dashboard.findViewById(R.id.share_mail_layout).performClick();
        Intent mail = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("https://tickets.example/main/appli/launch?acode=AC2001&t=a"));
        // Without a mail app the tap does nothing.
        shadowOf(app).checkActivities(true);
        try {
            dashboard.findViewById(R.id.share_mail_layout).performClick();
        } finally {
            shadowOf(app).checkActivities(false);
        }

        dashboard.findViewById(R.id.event_tab_right).performClick();
        waitFor(() -> !dashboard.events.isEmpty() && !dashboard.loadingDialog.isShowing() && dashboard.events.get(0).ticketCount > 0);
        row = dashboard.listAdapter.getView(0, null, dashboard.eventListView);
        assertEquals(1, dashboard.events.size());
        assertEquals("E1000", text(row, R.id.text_event_card_id));
        assertEquals("2 /2人 6,000", text(row, R.id.ticket_buy_num_text) + " " + text(row, R.id.total_count_text) + " "
                + text(row, R.id.ticket_order_price_text));

        shadowOf(dashboard).clickMenuItem(R.id.setting_pulldown);
        dashboard.popupMenu.getContentView().findViewById(R.id.popup_acount_info).performClick();
        assertEquals(OrganizerSettingActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // The id they show: the account's user info (read there through the application context the screens keep
        // statically, an earlier test's when tests share a sandbox).
        AccountStore store = AccountStore.getInstance();
        assertEquals("organizer1", store.getUserInfo(app, store.getCurrentAccountId(app)).getNickname());

        // The menu's list refresh fetches the first tab again: with 9 more events, a page of 10 and the row that loads
        // the next page; with the network down it says so.
        System.setProperty("standin.moreEvents", "true");
        shadowOf(dashboard).clickMenuItem(R.id.setting_pulldown);
        View refresh = dashboard.popupMenu.getContentView().findViewById(R.id.popup_update_eventlist);
        refresh.performClick();
        waitFor(() -> dashboard.footerView != null && !dashboard.loadingDialog.isShowing());
        assertFalse(dashboard.permanentMode);
        assertEquals(12, dashboard.events.size());
        ListView list = dashboard.eventListView;
        list.performItemClick(dashboard.footerView, list.getCount() - 1, 0);
        waitFor(() -> dashboard.footerView == null);
        assertEquals(13, dashboard.events.size());
        assertEquals(0, list.getFooterViewsCount());
        System.setProperty("standin.offline", "true");
        refresh.performClick();
        String offline = "イベントリストの取得に失敗しました。ネットワークの接続を確認してください。";
        waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
    }

    /** An expired access token is refreshed before the assistant QR code is asked for; a refused refresh asks for sign-in again. */
    @Test
    public void expiredTokenIsRefreshedAndARefusedRefreshAsksForSignIn() throws Exception {
        OrganizerDashboardActivity dashboard = signedInDashboard();
        AccountStore store = AccountStore.getInstance();
        String id = store.getCurrentAccountId(app);
        Token old = store.getAccessToken(app, id);
        store.saveAccessToken(app, id, new Token(old.accessToken, 1, old.refreshToken));
        View qr = dashboard.listAdapter.getView(0, null, dashboard.eventListView).findViewById(R.id.assistant_qr_layout);
        qr.performClick();
        waitFor(() -> dashboard.findViewById(R.id.assistant_qr_relative_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.assistant_qr_relative_layout).getVisibility());
        assertNotEquals(old.accessToken, dashboard.accessToken);
        assertEquals(dashboard.accessToken, store.getAccessToken(app, id).accessToken);

        store.saveAccessToken(app, id, new Token(dashboard.accessToken, 1, "revoked"));
        qr.performClick();
        waitFor(() -> store.getCurrentAccountId(app) == null);
        ShadowActivity.IntentForResult login;
        do {
            login = shadowOf(dashboard).getNextStartedActivityForResult();
        } while (login.requestCode != 200);
        assertEquals("リフレッシュトークンの取得に失敗しました。\n再度ログイン処理が必要です。", ShadowToast.getTextOfLatestToast());
        assertNull(store.getCurrentAccountId(app));
    }
}
